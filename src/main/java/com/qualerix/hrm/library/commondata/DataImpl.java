/*
 * Turns any object into a URL-encoded string and back using Java object serialization, for
 * subclasses that keep values as text. serialize writes the object's stream bytes as text, and
 * deSerialization reverses each step in the opposite order.
 */
package com.qualerix.hrm.library.commondata;

import com.my.baselibrary.manage.datamanage.impl.DataSerializeInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public abstract class DataImpl<T> implements DataSerializeInterface<T> {
    private static String Tag = "DataSerializeInterface";

    @Override
    public String serialize(T data) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(data);
        // ISO-8859-1 maps each byte to one char and back without loss, so the raw stream bytes
        // survive the trip through a String. URL-encoding then limits the result to printable
        // characters.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    @Override
    public T deSerialization(String str) throws IOException, ClassNotFoundException {
        T data = null;
        // A null input yields null rather than an exception, which lets a caller pass a missing
        // stored value straight in.
        if (str != null) {
            String redStr = URLDecoder.decode(str, "UTF-8");
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    redStr.getBytes("ISO-8859-1"));
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            data = (T) objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
        }
        return data;
    }

}
