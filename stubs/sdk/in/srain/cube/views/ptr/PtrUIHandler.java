/*
 * Stand-in for the ultra-pull-to-refresh load-more fork (not on Maven Central): PtrUIHandler is told
 * of each stage of a pull (reset, prepare, begin, complete) and of every position change, so a
 * header can show them.
 */
package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {

    /** The frame is back at its start position, nothing pulled. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started from the start position. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The handler has been asked to refresh (or load more). */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the frame now moves back. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
