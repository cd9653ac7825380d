/*
 * Stand-in for the panellistlibrary's PanelListLayout (not on Maven Central): the frame of a
 * scrollable table (column header row, row header list and content list), declared in layouts.
 * It lays its children out as a FrameLayout does.
 */
package sysu.zyb.panellistlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanelListLayout extends FrameLayout {

    public PanelListLayout(Context context) {
        super(context);
    }

    public PanelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
