/*
 * Stand-in for Huawei HMS's PendingResult (not on Maven Central): the answer of an HMS call. In
 * this build every answer is known at once, so await() returns it without blocking.
 */
package com.huawei.hms.support.api.client;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
