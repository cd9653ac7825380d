package com.my.baselibrary.net;

/**
 * net request result callback
 */
public interface ResultCallback<T> {

    /**
     * 当请求成功时调
     *
     * @param result   success
     * @param fullPath fullPath
     */
    void successful(T result, String fullPath);

    /**
     * 请求数据失败
     *
     * @param errorBean errorBean
     */
    boolean fail(T errorBean, String fullPath);


}
