/*
 * Spacing on the left, right and bottom of every item, plus top spacing on the item at position 0,
 * so consecutive items are one spacing apart and the list is framed by one.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SimpleSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
