/*
 * Shows activity_keep_live in a window shrunk to 20 by 20 pixels and pinned to the top-right
 * corner of the screen.
 */
package com.qualerix.hrm.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.qualerix.hrm.R;

public class KeepLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_live);

        Window localWindow = getWindow();
        // With RIGHT|TOP gravity the x and y offsets are measured from that corner, so 0 and 0
        // place the window flush against it.
        localWindow.setGravity(Gravity.RIGHT|Gravity.TOP);
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.height = 20;
        localLayoutParams.width = 20;
        //通过WindowManage修改Activity的LayoutParams
        localWindow.setAttributes(localLayoutParams);
    }
}
