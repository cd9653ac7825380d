/*
 * Turns any serializable object into a text string and back, so it can be stored as plain text.
 * serialize writes the object with Java serialization, maps each byte to one character through
 * ISO-8859-1, then URL-encodes that text as UTF-8. deSerialization undoes these steps in reverse
 * order, so the two methods must keep the same pair of charsets.
 */
package com.my.baselibrary.manage.datamanage.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public abstract class DataImpl<T> implements DataSerializeInterface<T> {
    private static String Tag = DataSerializeInterface.class.getSimpleName();

    @Override
    public String serialize(T t) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(t);
        // 将字节流按ISO-8859-1转成字符串后再URL编码
        String encoded = URLEncoder.encode(baos.toString("ISO-8859-1"),"UTF-8");
        oos.close();
        baos.close();
        return encoded;
    }

    @Override
    public T deSerialization(String objectString) throws IOException, ClassNotFoundException{
        // A null string gives back null without reading anything.
        T t = null;
        if (objectString == null) {
            t = null;
        } else {
            /**
             * URL解码后按ISO-8859-1还原字节,再反序列化
             * 关键在String的方法getBytes("iso-8859-1")
             */
            String decoderStr = URLDecoder.decode(objectString,"UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(decoderStr.getBytes("ISO-8859-1"));

            ObjectInputStream ois = new ObjectInputStream(bais);
            // The cast is unchecked because of erasure, so an object of another class only fails
            // later, where the caller uses it as T.
            t = (T) ois.readObject();
            ois.close();
            bais.close();

        }
        return t;
    }
}
