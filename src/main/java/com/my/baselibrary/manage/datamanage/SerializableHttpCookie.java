/*
 * Wraps a java.net.HttpCookie, which is not Serializable, so it can travel through Java
 * serialization. Both cookie fields are transient. writeObject writes each attribute as a separate
 * object or primitive, and readObject rebuilds a new cookie from those values into clientCookie.
 * getCookie prefers the rebuilt cookie, so the same accessor works for a freshly wrapped instance
 * and for one read back from a stream.
 */
package com.my.baselibrary.manage.datamanage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {

    /**
     * Fixed so that streams written earlier still match this class; changing it makes those
     * streams unreadable.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * Set only by the constructor. Deserialization does not run that constructor, so on a
     * read-back instance this stays null and clientCookie carries the data.
     */
    private transient final HttpCookie cookie;
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * The field order and types here form the stream format; readObject must consume exactly the
     * same sequence, for example a long for max age and an int for version.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    /**
     * Reads the fields in the same order as writeObject writes them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // HttpCookie has no setter for the name, so name and value go through the constructor and
        // the other attributes are applied afterwards.
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }
}
