/*
 * Turns the EditText's right compound drawable into a clear button. init takes that drawable, or a
 * system icon, and removes it until the field both has focus and holds text. The focus listener
 * and the internal TextWatcher keep that rule up to date. onTouchEvent empties the field when an
 * up event lands inside the icon's strip. All three text callbacks are forwarded, unchanged, to
 * the screen's TextWatcherClearEditText when one is set.
 */
package com.qualerix.hrm.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Search field with a clear icon at its right end, shown while the field has focus and text; a
 * tap on the icon empties the field. The icon is the field's right compound drawable, or the
 * system's clear icon when the layout sets none. Text changes are also passed on to the
 * TextWatcherClearEditText set by the screen.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * Kept separately because the icon is taken off the compound drawables whenever it is hidden.
     */
    private Drawable clearDrawable;
    /**
     * Mirrors the last onFocusChange value, because the text watcher only shows or hides the icon
     * while focused.
     */
    private boolean hasFocus;
    /**
     * May stay null; each forwarded callback checks it first.
     */
    private TextWatcherClearEditText textWatcher;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Compound drawables set through setCompoundDrawables need explicit bounds to be drawn;
        // the intrinsic size is used here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Starts hidden, even if the layout set text, until focus arrives.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When unfocused, text changes such as a programmatic setText leave the icon as it
                // is.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Rebuilds the drawables with only the right slot changed, so any left, top or bottom
        // drawables from the layout stay.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon occupies the strip between the total right padding (drawable plus its
            // padding) and the plain right padding; for example, at width 300, total right padding
            // 60 and right padding 10, x must be between 240 and 290.
            boolean onIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onIcon) {
                // Emptying the text fires onTextChanged, which hides the icon while focused.
                setText("");
            }
        }
        // The event still goes to EditText, so the tap also places the cursor and keeps normal
        // behaviour.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored before the visibility check so later text changes know whether they may show the
        // icon.
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    public void setTextWatcherClearEditText(TextWatcherClearEditText textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Receives the field's text changes.
     */
    public interface TextWatcherClearEditText {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
