/*
 * Stand-in for cube-sdk's load-more views (the later version with loadMoreError, not on Maven
 * Central): LoadMoreContainer wraps a list and asks its LoadMoreHandler for the next page; the
 * caller answers with loadMoreFinish or loadMoreError, which are passed on to the LoadMoreUIHandler.
 */
package in.srain.cube.views.loadmore;

import android.view.View;

public interface LoadMoreContainer {

    /** Use a plain text footer built in code as load-more view and UI handler. */
    void useDefaultHeader();

    /** Load the next page on reaching the end of the list (true), or only on a click of the footer. */
    void setAutoLoadMore(boolean autoLoadMore);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /** The page asked for has arrived; hasMore tells whether another one may be asked for. */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /** The page asked for failed; a click on the footer tries again. */
    void loadMoreError(int errorCode, String errorMessage);
}
