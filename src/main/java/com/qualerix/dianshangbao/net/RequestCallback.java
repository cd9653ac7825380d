package com.qualerix.dianshangbao.net;

/**
 * Callback of the attendance requests; same contract as {@link ResponseCallback}.
 */
public interface RequestCallback<T> extends ResponseCallback<T> {
}
