/*
 * Makes an OkHttp Cookie serializable the same way: both cookie fields are transient, and custom
 * writeObject/readObject store the attributes one by one and rebuild a Cookie through
 * Cookie.Builder. getCookies returns the rebuilt cookie when one exists, otherwise the one passed
 * to the constructor.
 */
package com.my.baselibrary.manage.datamanage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        Cookie bestCookie = cookies;
        if (clientCookies != null) {
            bestCookie = clientCookies;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Goes through getCookies rather than the field because on a deserialized instance the
        // constructor field is null, which lets such an instance be written again.
        Cookie cookies = getCookies();
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // the persistent flag decides whether the expiry is set, since setting it marks the cookie persistent
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie
                .Builder()
                .name(name)
                .value(value);
        builder = persistent ? builder.expiresAt(expiresAt) : builder;

        // hostOnlyDomain makes the rebuilt cookie match only that exact host, while domain() also
        // matches its subdomains, so the flag keeps the original scope.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // The builder only has methods that switch secure and httpOnly on, so a false flag just
        // leaves the builder unchanged.
        builder = secure ? builder.secure(): builder;
        builder = httpOnly ? builder.httpOnly() : builder;

        clientCookies = builder.build();
    }
}
