/*
 * Item spacing for a StaggeredGridLayoutManager in either orientation. It estimates which items
 * sit in the final row or column from adapter position alone. itemCount modulo spanCount gives the
 * size of a trailing partial group, and zero means the last group is full. Those last items get
 * the trailing spacing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Item 的 Margin
 * 根据 SpanCount 和 Item 的总数计算 上下 或 左右 是否需要
 *
 * 总是需要设置 Item 的 margin
 */
public class StaggeredGridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    public StaggeredGridSpacingDecoration(int gap, int verticalSpacing) {
        this.horizontalSpacing = gap;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int itemCount = staggeredGridLayoutManager.getItemCount();
        // Example: 7 items over 3 spans gives 1, so only position 6 counts as last; 6 items gives
        // 0, so positions 3 to 5 do.
        int spanLength = itemCount % staggeredGridLayoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {

            LogUtils.logWarn("recyclerView", position + "---" + spanLength);
            if (spanLength == 0 && position > itemCount - staggeredGridLayoutManager.getSpanCount() - 1) {
                outRect.bottom = verticalSpacing;
            } else if (spanLength != 0 && position > itemCount - spanLength - 1) {
                outRect.bottom = verticalSpacing;
            }

            // Right spacing on every item plus left spacing only in span 0 puts one spacing
            // between columns and one at each outer edge.
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            outRect.right = horizontalSpacing;

            if (spanIndex == 0) {
                outRect.left = horizontalSpacing;
            }

            outRect.top = verticalSpacing;
        } else {

            if (spanLength == 0 && position > itemCount - staggeredGridLayoutManager.getSpanCount() - 1) {
                outRect.right = horizontalSpacing;
            } else if (spanLength != 0 && position > itemCount - spanLength - 1) {
                outRect.right = horizontalSpacing;
            }

            // With 3 spans this gives bottom spacing to positions 2, 5, 8 and so on, based on
            // position rather than the view's span index.
            if ((position + 1) % staggeredGridLayoutManager.getSpanCount() == 0) {
                outRect.bottom = verticalSpacing;
            }

            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
        }
    }
}
