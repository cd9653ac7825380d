package com.qualerix.hrm.ui.widget.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows: keeps the context for subclasses and makes the window
 * focusable and closable by a tap outside it.
 */
public class BasePopWindow extends PopupWindow {

    protected Context context;

    public BasePopWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
