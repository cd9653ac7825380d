package com.my.baselibrary.manage.datamanage;

import com.my.baselibrary.base.BaseApplication;

import java.util.List;

import unnamed.aml;
import unnamed.amm;
import unnamed.ams;

public class CookiesManager implements amm {

    private final PersistentCookieStore cookieStore;

    public CookiesManager() {
        cookieStore = new PersistentCookieStore(BaseApplication.getContext());
    }

    @Override
    public void saveFromResponse(ams url, List<aml> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (aml item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<aml> loadForRequest(ams url) {
        return cookieStore.get(url);
    }
}
