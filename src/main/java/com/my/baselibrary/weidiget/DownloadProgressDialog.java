/*
 * Shows a download as a progress bar plus a megabyte text, building its layout in code the first
 * time it is created. Progress can be reported before the views exist. setpress therefore always
 * records the latest values, and onCreate shows them once the views are built; after that,
 * setpress updates the views directly.
 */
package com.my.baselibrary.weidiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Download progress: a title, a horizontal progress bar and the amount done as "1.25M/8.40M".
 * The downloader reports through setpress(downloaded, total) in bytes.
 */
public class DownloadProgressDialog extends Dialog {

    private String title;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Latest values from setpress, kept so that onCreate can show them if they arrive before the
     * views exist.
     */
    private int pendingDown;
    private int pendingTotal;

    public DownloadProgressDialog(Context context, int themeResId, String title) {
        super(context, themeResId);
        this.title = title;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(20), dp(20), dp(20), dp(20));

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(titleView);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(16);
        root.addView(progressBar, barParams);

        progressText = new TextView(getContext());
        progressText.setTextColor(Color.parseColor("#999999"));
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        root.addView(progressText);

        // The content is four fifths of the screen width, for example 864 px on a screen 1080 px
        // wide.
        int width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        setContentView(root, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Shows the last reported values, or 0 of 0 when none have arrived yet.
        showProgress(pendingDown, pendingTotal);
    }

    /** Shows down of total bytes as done. */
    public void setpress(int down, int total) {
        pendingDown = down;
        pendingTotal = total;
        // progressBar stays null until onCreate has run.
        if (progressBar != null) {
            showProgress(down, total);
        }
    }

    private void showProgress(int down, int total) {
        // The bar's max is at least 1, so a total of 0 still gives it a range. A negative down
        // value shows as 0.
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(Math.max(0, down));
        // Converts bytes to MiB with two decimals, with Locale.US keeping a point as the
        // separator: 1310720 bytes gives 1.25 and 8808038 gives 8.40.
        progressText.setText(String.format(Locale.US, "%.2fM/%.2fM", down / 1024f / 1024f, total / 1024f / 1024f));
    }
}
