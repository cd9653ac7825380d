package com.my.baselibrary.net;

import java.util.Map;

/**
 * One request of Httpmanagers. It carries the caller's tag so that requests can be cancelled by
 * tag; a cancelled request still runs but no longer calls back.
 */
public interface RequestClient<T> {

    Object getTag();

    /** false stops the result from reaching the callback. */
    void setIsCallBackNeed(boolean isCallBackNeed);

    /** GET url with params as query; the body goes to callback, parsed into clazz when given. */
    void getJson(String url, Map<String, ?> params, Map<String, String> headers, ResultCallback<T> callback, Class<T> clazz);
}
