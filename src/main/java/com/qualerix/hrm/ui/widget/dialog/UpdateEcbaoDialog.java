/*
 * Builds a full-screen popup in code: a dimmed background with a centred white box holding a
 * title, a message and two buttons. The window is shown once the given parent view has been posted
 * to. The update button opens the download address in a viewer and records the start in
 * installTag, or shows a toast when the address is empty or no app can open it.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.ui.widget.popupWindow.BasePopWindow;

/**
 * New-version window shown over the given view as soon as it is created. "Update now" hands the
 * download address (update_data) to the system, which downloads the new package, and sets
 * installTag; "Later" closes the window. What closing means (e.g. leaving the app on a forced
 * update) is decided by the dismiss listener of the caller.
 */
public class UpdateEcbaoDialog extends BasePopWindow {

    /** true once the user has started the update from this window. */
    public boolean installTag = false;

    /**
     * Used to start the viewer for the download address and to skip showing the window once the
     * activity is finishing.
     */
    private Activity activity;
    private String downloadUrl;

    public UpdateEcbaoDialog(Activity activity, final View parent, String downloadUrl) {
        super(activity);
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        setContentView(buildContent());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black across the full-screen window, which dims the screen around the box.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Touches outside the content do not close the window.
        setOutsideTouchable(false);
        if (parent != null) {
            // The parent may not be attached yet when the window is made during start-up.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    // showAtLocation needs the parent's window token. Without the token, or with
                    // the activity finishing, the window is never shown.
                    if (!UpdateEcbaoDialog.this.activity.isFinishing() && parent.getWindowToken() != null) {
                        showAtLocation(parent, Gravity.CENTER, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * Converts dp to whole pixels using the screen density; at density 3, dp(20) gives 60 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private View buildContent() {
        LinearLayout outer = new LinearLayout(context);
        // The outer layout fills the window and centres the box inside it.
        outer.setGravity(Gravity.CENTER);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(dp(20), dp(20), dp(20), dp(10));

        TextView title = new TextView(context);
        title.setText("发现新版本");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        box.addView(title);

        TextView message = new TextView(context);
        message.setText("新版本已发布，更新后体验更多功能。");
        message.setTextColor(Color.parseColor("#666666"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, dp(12), 0, dp(16));
        box.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView later = createButton("以后再说", Color.parseColor("#999999"));
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView update = createButton("立即更新", Color.parseColor("#3f8cf4"));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });
        // Each button has zero width and weight 1, so the two split the row evenly, each 44 dp
        // high.
        buttons.addView(later, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(update, new LinearLayout.LayoutParams(0, dp(44), 1));
        box.addView(buttons);

        // The box is 4/5 of the screen width in pixels; a 1080 px wide screen gives an 864 px box.
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        outer.addView(box, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return outer;
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private void startUpdate() {
        // An empty or null address stops here with a toast; installTag stays unchanged and the
        // window stays open.
        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set before the viewer starts, and is cleared again below if no app can
        // handle the address.
        installTag = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            // Needed when the viewer is started as a separate task from a window that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app could open the address, so the update counts as not started.
            installTag = false;
            Toast.makeText(context, "无法打开下载地址", Toast.LENGTH_SHORT).show();
        }
    }
}
