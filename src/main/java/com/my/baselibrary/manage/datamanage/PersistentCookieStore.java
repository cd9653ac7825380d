/*
 * Keeps OkHttp cookies per request host in memory and mirrors every change to SharedPreferences,
 * so a later process can rebuild the same map. The constructor reads the stored host lists back
 * into the map, add changes the map first and then the matching preference entries, and get reads
 * only the map and drops cookies whose expiry has passed. Each stored cookie goes through Java
 * object serialization and then hex encoding, and decodeCookie reverses those two steps in the
 * opposite order.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie store for CookiesManager that survives restarts. Cookies are grouped by host in memory
 * and each one is also written, serialized through SerializableOkHttpCookies and hex-encoded, to
 * the "CookiePrefsFile" preferences; the host entry lists the names of its cookies.
 */
public class PersistentCookieStore {
    private static final String LOG_TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    /**
     * Separates single-cookie keys from host keys. The constructor relies on it to tell the two
     * apart, so a host whose name began with it would be skipped on reload.
     */
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * Maps each host to its cookies, keyed by token. Entries are added here and by add but never
     * removed, so a host whose cookies were all deleted keeps an empty inner map.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies;
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new HashMap<>();

        // Load every host entry written earlier together with its cookies.
        Map<String, ?> prefsMap = cookiePrefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // Skips single-cookie entries and any value that is not a string, so only host entries
            // remain.
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            // TextUtils.split returns an empty array for an empty string. add writes an empty
            // string after a host's last cookie is removed.
            String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
            for (String name : cookieNames) {
                String encodedCookie = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                if (encodedCookie != null) {
                    // A null result from unreadable data is skipped, so a host with no decodable
                    // cookie gets no map entry. Expired cookies are loaded as well, and get
                    // filters them out.
                    Cookie decodedCookie = decodeCookie(encodedCookie);
                    if (decodedCookie != null) {
                        if (!cookies.containsKey(entry.getKey())) {
                            cookies.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                        }
                        cookies.get(entry.getKey()).put(name, decodedCookie);
                    }
                }
            }
        }
    }

    /**
     * Joining name and domain with "@" keeps same-named cookies of different domains apart under
     * one host. A cookie repeating both replaces the older one.
     */
    private String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    /**
     * Keeps the cookie for url's host, replacing one with the same name and domain. An expired
     * cookie removes the stored one instead.
     */
    public void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        String name = getCookieToken(cookie);

        if (!cookies.containsKey(host)) {
            cookies.put(host, new ConcurrentHashMap<String, Cookie>());
        }
        // An expired cookie removes the stored cookie with its token instead of being kept.
        if (isExpired(cookie)) {
            cookies.get(host).remove(name);
        } else {
            cookies.get(host).put(name, cookie);
        }

        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
        // The host list is rewritten after the map changes, so it never names a removed token,
        // though it can become empty.
        prefsWriter.putString(host, TextUtils.join(",", cookies.get(host).keySet()));
        if (isExpired(cookie)) {
            prefsWriter.remove(COOKIE_NAME_PREFIX + name);
        } else {
            // If encoding fails, encodeCookie returns null, and putString with null acts as
            // remove. The cookie then lives only in memory.
            prefsWriter.putString(COOKIE_NAME_PREFIX + name, encodeCookie(new SerializableOkHttpCookies(cookie)));
        }
        // apply writes in the background, but the map is already updated, so get sees the change
        // at once.
        prefsWriter.apply();
    }

    /**
     * The unexpired cookies stored for url's host; an empty list when there are none.
     */
    public List<Cookie> get(HttpUrl url) {
        ArrayList<Cookie> ret = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                if (!isExpired(cookie)) {
                    ret.add(cookie);
                }
            }
        }
        return ret;
    }

    private boolean isExpired(Cookie cookie) {
        // Both values are milliseconds since the epoch.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private String encodeCookie(SerializableOkHttpCookies cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
            outputStream.close();
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException in encodeCookie", e);
            return null;
        }
        // Hex turns the binary stream into a string that SharedPreferences can hold.
        return byteArrayToHexString(os.toByteArray());
    }

    private Cookie decodeCookie(String cookieString) {
        byte[] bytes = hexStringToByteArray(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
            objectInputStream.close();
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException in decodeCookie", e);
        } catch (ClassNotFoundException e) {
            Log.d(LOG_TAG, "ClassNotFoundException in decodeCookie", e);
        }
        // Null when reading or class lookup failed.
        return cookie;
    }

    private String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Masking to 0..255 drops the sign, and values below 16 get a leading zero so each
            // byte takes two digits: 10 gives "0A" and -1 gives "FF".
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    private byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        // Each pair of digits makes one byte: "0A" gives (0 << 4) + 10 = 10.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
