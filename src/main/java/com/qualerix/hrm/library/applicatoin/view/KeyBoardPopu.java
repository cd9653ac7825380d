package com.qualerix.hrm.library.applicatoin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.qualerix.hrm.library.applicatoin.adapter.KeyWordAdapter;

import unnamed.ScreenUtil;

/**
 * Bottom popup holding the numeric password keypad: a three-column grid of KeyWordAdapter keys
 * across the full width.
 */
public class KeyBoardPopu extends PopupWindow {

    public KeyBoardPopu(Context context) {
        super(context);
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        // 1px gaps on the grey background draw the key separators.
        grid.setHorizontalSpacing(1);
        grid.setVerticalSpacing(1);
        grid.setBackgroundColor(Color.parseColor("#D2D5DB"));
        grid.setPadding(0, 1, 0, 0);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(new KeyWordAdapter(context));
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Four rows of 54dp keys plus the separators.
        setHeight(ScreenUtil.dp2px(54) * 4 + 4);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D2D5DB")));
        setFocusable(false);
    }
}
