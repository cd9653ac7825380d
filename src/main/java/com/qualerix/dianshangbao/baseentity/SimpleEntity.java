/*
 * Holds a result code and a Gson JsonElement message, with custom Java serialization that stores
 * the message as JSON text.
 */
package com.qualerix.dianshangbao.baseentity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class SimpleEntity implements Serializable{

	/**
	 * Declares the serialized form as two Strings, so msg is written as text rather than as a
	 * JsonElement object.
	 */
	private static final ObjectStreamField[] serialPersistentFields = {
		new ObjectStreamField("code", String.class),
		new ObjectStreamField("msg", String.class)
	};

	private String code;
	private JsonElement msg;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public JsonElement  getMsg() {
		return msg;
	}
	public void setMsg(JsonElement msg) {
		this.msg = msg;
	}
	private void writeObject(ObjectOutputStream out) throws IOException {
		ObjectOutputStream.PutField fields = out.putFields();
		fields.put("code", code);
		// A null message stays null; otherwise toString gives compact JSON, for example {"a":1}.
		fields.put("msg", msg == null ? null : msg.toString());
		out.writeFields();
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		ObjectInputStream.GetField fields = in.readFields();
		code = (String) fields.get("code", null);
		String json = (String) fields.get("msg", null);
		// Parses the stored text back into a JsonElement; a missing or null msg gives null.
		msg = json == null ? null : new JsonParser().parse(json);
	}
}
