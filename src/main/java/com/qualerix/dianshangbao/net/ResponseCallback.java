package com.qualerix.dianshangbao.net;

/**
 * Result callback of a text request: the parsed result (when a class was given) and the raw
 * response body.
 */
public interface ResponseCallback<T> {

    /**
     * Called when the request returned a body.
     *
     * @param result parsed result, or the tag/first value given by the sender
     * @param body   raw response body
     */
    void successful(T result, String body);

    /**
     * Called when the request failed.
     *
     * @param result parsed result, or the tag/first value given by the sender
     * @param body   raw response body or message, may be null
     * @return true when the failure was handled
     */
    boolean fail(T result, String body);
}
