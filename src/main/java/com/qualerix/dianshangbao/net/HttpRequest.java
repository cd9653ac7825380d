package com.qualerix.dianshangbao.net;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.SimpleRequestTask;

/**
 * Request that runs each call as a {@link SimpleRequestTask} on the AsyncTask pool and reports
 * to the given callback on the UI thread.
 */
public class HttpRequest extends BaseRequest {

    public HttpRequest(Object tag) {
        super(tag);
    }

    @Override
    public <T> void getJson(String url, Map<String, ?> params, Map<String, String> headers, ResponseCallback<T> callback, Class<T> clazz) {
        new SimpleRequestTask<T>(this, "get", callback, url, toText(params), headers, clazz).execute();
    }

    @Override
    public <T> void postJson(String url, Map<String, ?> params, Map<String, String> headers, ResponseCallback<T> callback, Class<T> clazz) {
        new SimpleRequestTask<T>(this, "post", callback, url, toText(params), headers, clazz).execute();
    }

    /**
     * Copies the params with every value as text (null becomes ""), keeping their order.
     */
    private static Map<String, String> toText(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> text = new LinkedHashMap<String, String>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            text.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return text;
    }
}
