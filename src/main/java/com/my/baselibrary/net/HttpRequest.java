package com.my.baselibrary.net;

import com.qualerix.dianshangbao.net.HttpCallbacks;

/**
 * Callback types of the library's HTTP requests. File uploads report through
 * HttpResponseCallback, which is the app's HttpCallbacks.ResultCallback (onResponse with the
 * body, onError with the error and its exception) under the library's name.
 */
public class HttpRequest {

    /**
     * Receives the body of a finished request, or the error and the exception behind it. The body
     * type is read from the subclass's type argument.
     */
    public static abstract class HttpResponseCallback<T> extends HttpCallbacks.ResultCallback<T> {
    }
}
