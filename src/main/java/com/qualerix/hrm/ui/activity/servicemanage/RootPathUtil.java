package com.qualerix.hrm.ui.activity.servicemanage;

import android.content.Context;

import com.my.baselibrary.base.BaseApplication;

import java.io.File;

/**
 * Root directory for the app's keep-alive runtime files: the app's external files directory
 * when external storage is usable, else its internal files directory.
 */
public class RootPathUtil {

    /**
     * Path of the root directory, created if missing.
     */
    public static String createRootPath() {
        Context context = BaseApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null || (!root.exists() && !root.mkdirs())) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }
}
