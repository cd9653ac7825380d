/*
 * Works in two steps: download starts a named background thread that runs downloadPackage, then
 * posts the boolean result to the main thread through BaseApplication.mainHandler. downloadPackage
 * streams the zip straight from the connection and writes each entry as it arrives, so no archive
 * is kept on disk. The listener list is shared state, guarded by the class lock. It decides at
 * posting time whether any screen gets the toast.
 */
package com.qualerix.dianshangbao.chat.service;

import com.qualerix.dianshangbao.AppConfig;
import android.app.Activity;
import android.os.Environment;

import com.my.baselibrary.base.BaseApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.ToastUtil2;

/**
 * Downloads extension smiley packages (a zip holding config.txt, icon.png and the pictures) into
 * <external storage>/dianshangbao/extsmilies/<name>/, where the smiley panels read them. Open chat
 * screens register as listeners; while one is open the result of a download is shown to the user.
 */
public class ExtSmiliesDownloader {

    /**
     * Holds strong references to the activities until removeListener is called, so each
     * addListener needs a matching remove.
     */
    private static final List<Activity> listeners = new ArrayList<Activity>();

    public static synchronized void addListener(Activity activity) {
        if (activity != null && !listeners.contains(activity)) {
            listeners.add(activity);
        }
    }

    public static synchronized void removeListener(Activity activity) {
        listeners.remove(activity);
    }

    private static synchronized boolean hasListener() {
        return !listeners.isEmpty();
    }

    /**
     * Downloads and unpacks the smiley package in the background.
     */
    public static void download(final String name, final String url) {
        new Thread("ExtSmiliesDownloader") {
            @Override
            public void run() {
                final boolean ok = downloadPackage(name, url);
                // The toast needs the main thread. hasListener is checked when the posted task
                // runs, so a screen opened or closed during the download changes the outcome.
                BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasListener()) {
                            ToastUtil2.show(ok ? "表情下载完成" : "表情下载失败");
                        }
                    }
                });
            }
        }.start();
    }

    private static boolean downloadPackage(String name, String url) {
        // The folder is created before any network access, so a failed mkdirs returns false
        // without opening a connection.
        File dir = new File(Environment.getExternalStorageDirectory() + "/dianshangbao/extsmilies/" + name + "/");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        HttpURLConnection connection = null;
        ZipInputStream zip = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
            // Gives 10 seconds to connect and 30 seconds for each read before an exception makes
            // the result false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            InputStream in = new BufferedInputStream(connection.getInputStream());
            zip = new ZipInputStream(in);
            // The trailing separator stops a sibling folder from passing the prefix test. For
            // example, ".../extsmilies/ab2/x.png" starts with ".../extsmilies/ab" but not with
            // ".../extsmilies/ab/".
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // entries may not leave the package folder
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Zips may list a file before, or without, its directory entry, so parent folders
                // are made here.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int read;
                    // zip.read returns -1 at the end of the current entry, not of the whole
                    // archive, so this copies just one file.
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
            // Skipped entries do not count as failure, and an empty archive also ends here with
            // true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    // Closing the zip stream also closes the buffered connection stream it wraps.
                    zip.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
