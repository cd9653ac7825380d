/*
 * OkHttp cookie jar backed by a PersistentCookieStore built from the application context. Each
 * cookie from a response is added under its URL, and each request gets whatever the store returns
 * for its URL.
 */
package com.my.baselibrary.manage.datamanage;

import com.my.baselibrary.base.BaseApplication;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {

    private final PersistentCookieStore cookieStore;

    public CookiesManager() {
        cookieStore = new PersistentCookieStore(BaseApplication.getContext());
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
