/*
 * Adds a progress report to the success and failure callbacks.
 */
package com.my.baselibrary.net;

public interface ProgressCallback<T> extends ResultCallback<T> {

    void finishProgress(float progress);
}
