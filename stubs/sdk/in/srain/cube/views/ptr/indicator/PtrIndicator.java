/*
 * Stand-in for the ultra-pull-to-refresh load-more fork (not on Maven Central): PtrIndicator holds
 * how far the content is pulled (in pixels, 0 = start position) now and before the last move.
 */
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {

    private int mCurrentPos;
    private int mLastPos;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    /** Moves to pos, keeping the previous position as the last one. */
    public void setCurrentPos(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }
}
