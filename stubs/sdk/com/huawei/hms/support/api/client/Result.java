/*
 * Stand-in for Huawei HMS's api Result base (not on Maven Central): the value a PendingResult
 * delivers.
 */
package com.huawei.hms.support.api.client;

public abstract class Result {
}
