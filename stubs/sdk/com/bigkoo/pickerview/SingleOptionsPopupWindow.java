/*
 * Stand-in for the bigkoo Android-PickerView library's SingleOptionsPopupWindow (this old version
 * is not on Maven Central): a PopupWindow with one wheel column (a NumberPicker built in code)
 * over a list of strings, and Cancel / OK buttons. OK reports the chosen index as option1 (the
 * second and third options are always 0, there being one column).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class SingleOptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final Context context;
    private final NumberPicker optionPicker;
    private int optionCount = 0;
    private OnOptionsSelectListener optionsSelectListener;

    public SingleOptionsPopupWindow(Context context) {
        super(context);
        this.context = context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        TextView cancelView = barButton("取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView okView = barButton("确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(okView, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        optionPicker = new NumberPicker(context);
        optionPicker.setMinValue(0);
        optionPicker.setMaxValue(0);
        optionPicker.setWrapSelectorWheel(false);
        optionPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.addView(optionPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /** Sets the options of the column (their order gives the reported index). */
    public void setPicker(ArrayList<String> options) {
        optionCount = options == null ? 0 : options.size();
        // The displayed values must be cleared before the range shrinks below their count.
        optionPicker.setDisplayedValues(null);
        optionPicker.setMinValue(0);
        if (optionCount == 0) {
            optionPicker.setMaxValue(0);
            return;
        }
        optionPicker.setMaxValue(optionCount - 1);
        optionPicker.setDisplayedValues(options.toArray(new String[optionCount]));
        optionPicker.setValue(0);
    }

    /** Turns the column to the option at index (clamped to the options there are). */
    public void setSelectOptions(int option1) {
        if (optionCount == 0) {
            return;
        }
        optionPicker.setValue(Math.max(0, Math.min(option1, optionCount - 1)));
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    /** Reports the chosen option (nothing when there are no options) and closes. */
    private void confirm() {
        if (optionCount > 0 && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(optionPicker.getValue(), 0, 0);
        }
        dismiss();
    }

    private TextView barButton(String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setGravity(gravity);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
