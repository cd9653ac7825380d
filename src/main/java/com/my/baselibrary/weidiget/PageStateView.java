/*
 * Switches this frame between its own children and a "no network" notice that it creates only on
 * first need. caseNoNet records each content child's visibility before hiding it, and showNormal
 * puts the recorded values back and hides the notice. The notice is added as a child of this same
 * frame, so both paths skip it when walking the children.
 */
package com.my.baselibrary.weidiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Container that shows either its own content (showNormal) or, instead of it, a "no network"
 * notice (caseNoNet).
 */
public class PageStateView extends FrameLayout {

    private TextView noNetView;

    /**
     * Visibility each content child had before caseNoNet hid it. Weak keys let the entry vanish
     * with a child that is later dropped.
     */
    private final Map<View, Integer> savedVisibility = new WeakHashMap<>();

    public PageStateView(Context context) {
        super(context);
    }

    public PageStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created and added on the first call only; later calls return the same view, so the notice is
     * never added twice.
     */
    private TextView getNoNetView() {
        if (noNetView == null) {
            noNetView = new TextView(getContext());
            noNetView.setText("网络不可用，请检查网络设置");
            noNetView.setTextColor(Color.parseColor("#999999"));
            noNetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            noNetView.setGravity(Gravity.CENTER);
            addView(noNetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return noNetView;
    }

    private void showContent(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != noNetView) {
                if (show) {
                    // Only children with a saved value are changed, so a child added while the
                    // notice was up keeps its own visibility.
                    Integer saved = savedVisibility.remove(child);
                    if (saved != null) {
                        child.setVisibility(saved);
                    }
                } else {
                    // Without this check, a second caseNoNet in a row would save GONE over the
                    // real value, and showNormal could never bring the child back.
                    if (!savedVisibility.containsKey(child)) {
                        savedVisibility.put(child, child.getVisibility());
                    }
                    child.setVisibility(GONE);
                }
            }
        }
    }

    /** Shows the content. */
    public void showNormal() {
        showContent(true);
        // A null notice means caseNoNet never ran, so there is nothing to hide.
        if (noNetView != null) {
            noNetView.setVisibility(GONE);
        }
    }

    /** Hides the content and shows the no-network notice. */
    public void caseNoNet() {
        showContent(false);
        getNoNetView().setVisibility(VISIBLE);
    }
}
