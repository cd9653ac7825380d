package com.qualerix.hrm.library.applicatoin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import unnamed.ScreenUtil;

/**
 * Keys of the numeric password keypad, laid out 1-9, then an empty key, 0 and delete. A tap hands
 * the key's value to the listener set with setListeneing: the digit itself, KEY_DELETE for delete
 * and KEY_EMPTY for the empty key.
 */
public class KeyWordAdapter extends BaseAdapter {

    public static final int KEY_EMPTY = 10;
    public static final int KEY_DELETE = 12;

    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, KEY_EMPTY, 0, KEY_DELETE};

    /**
     * Static, so the last screen that registered receives the key taps of every keypad.
     */
    private static KeyBoardOnItemClickListening listening;

    private Context context;

    public KeyWordAdapter(Context context) {
        this.context = context;
    }

    public static void setListeneing(KeyBoardOnItemClickListening listener) {
        listening = listener;
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key;
        if (convertView == null) {
            key = new TextView(context);
            key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(54)));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            key.setTextColor(Color.parseColor("#333333"));
        } else {
            key = (TextView) convertView;
        }
        final int value = KEYS[position];
        if (value == KEY_DELETE) {
            key.setText("删除");
            key.setBackgroundColor(Color.parseColor("#D2D5DB"));
        } else if (value == KEY_EMPTY) {
            key.setText("");
            key.setBackgroundColor(Color.parseColor("#D2D5DB"));
        } else {
            key.setText(String.valueOf(value));
            key.setBackgroundColor(Color.WHITE);
        }
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listening != null) {
                    listening.setOnItemClickListening(value);
                }
            }
        });
        return key;
    }

    /**
     * Receives the value of each tapped key.
     */
    public interface KeyBoardOnItemClickListening {
        void setOnItemClickListening(int value);
    }
}
