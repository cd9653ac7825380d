package com.qualerix.dianshangbao.net;

import java.util.Map;

/**
 * One request sent through {@link HttpManager}: carries its tag and whether its callback is
 * still wanted (a cancelled request keeps running but no longer reports back).
 */
public abstract class BaseRequest {

    private final Object tag;
    private volatile boolean isCallBackNeed = true;

    public BaseRequest(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setIsCallBackNeed(boolean isCallBackNeed) {
        this.isCallBackNeed = isCallBackNeed;
    }

    public boolean IsCallBackNeed() {
        return isCallBackNeed;
    }

    /**
     * Sends a GET with the params (values as text) appended to the url.
     */
    public abstract <T> void getJson(String url, Map<String, ?> params, Map<String, String> headers, ResponseCallback<T> callback, Class<T> clazz);

    /**
     * Sends the params (values as text) as a form POST.
     */
    public abstract <T> void postJson(String url, Map<String, ?> params, Map<String, String> headers, ResponseCallback<T> callback, Class<T> clazz);
}
