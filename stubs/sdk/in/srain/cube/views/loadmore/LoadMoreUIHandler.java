/*
 * Stand-in for cube-sdk's load-more views (the later version with loadMoreError, not on Maven
 * Central): LoadMoreUIHandler (usually the footer view) is told of each load-more state.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreUIHandler {

    /** A page has been asked for and is loading. */
    void onLoading(LoadMoreContainer container);

    /** A page has arrived; hasMore tells whether another one may follow. */
    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    /** More pages exist and wait for a click (auto load more is off). */
    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
