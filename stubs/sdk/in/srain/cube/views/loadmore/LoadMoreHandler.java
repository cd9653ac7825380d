/*
 * Stand-in for cube-sdk's load-more views (the later version with loadMoreError, not on Maven
 * Central): LoadMoreHandler is asked to load the next page.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
