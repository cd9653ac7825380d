/*
 * Checks the server for a newer app version, asks the user with a ConfirmDialog2, downloads the
 * APK and opens the package installer. updateSystem parses the response into versionUpdate,
 * updateInfo and updateUrl and reports to the caller. It then prompts when an update exists and
 * the last prompt is old enough. Confirming calls downloadApk, which starts DownloadUtil with
 * either hand or dialogHandler. Both handlers get progress as arg1 downloaded of arg2 total and
 * treat arg1 equal to a nonzero arg2 as done. A boolean preference is true while a download runs.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.my.baselibrary.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.base.VersionChecker;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.ResultCallback;
import com.my.baselibrary.weidiget.DownloadProgressDialog;

import java.io.File;

import org.json.JSONObject;

public class UpdateManager {
    private Context context;
    private DownloadCallback downloadListener;
    private DownloadProgressDialog progressDialog;
    private int type = 0;
    private int pendingFlag = 0;
    private String versionUpdate = "";
    private String updateInfo = "";
    private String updateUrl = "";
    private boolean confirmed = false;

    /**
     * Stores the absolute path of a File sent with what 1 into the update_info preferences, which
     * installApk, isApkExsit and deleteLocalApk read back; what -1 only shows a failure toast.
     */
    private Handler fileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    ToastUtil.show("下载文件失败");
                    break;
                case 1:
                    File file = (File) msg.obj;
                    if (file != null) {
                        String path = file.getAbsolutePath();
                        String[] str = null;
                        String content = "";
                        if (str != null && str.length > 0) {
                            for (int i = 0; i < str.length; i++) {
                                content += str[i] + "\n";
                            }
                        }
                        saveDownloadInfo(path, 1);

                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Both stay null until showNotifacation runs, and hand dereferences them, so hand relies on
     * downloadApk having called it.
     */
    private Notification notification = null;
    private NotificationManager manager = null;
    /**
     * Starts at 100 so the first progress message refreshes the notification; after that only
     * every 101st message does, keeping notify calls rare.
     */
    int sumNoti = 100;
    public Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failure removes notification id 18, the one showNotifacation posted, and clears
            // the in-progress preference.
            if (msg.what == DownloadUtil.FAILED) {
                manager.cancel(18);
                StringUtil.putPreferenceBoolean(BaseApplication.getContext(), "ecbao_version_key", false);
                ToastUtil.show("下载失败");
                return;
            }
            if (sumNoti == 100) {
                setpress2(msg.arg1, msg.arg2);
                manager.notify(18, notification);
                sumNoti = 0;
            } else {
                sumNoti++;
            }
            // arg1 equal to a nonzero arg2 means the whole file arrived; msg.obj then carries the
            // saved file path as a String.
            if (msg.arg2 == msg.arg1 && msg.arg1 != 0) {
                setpress2(msg.arg1, msg.arg2);
                StringUtil.putPreferenceBoolean(BaseApplication.getContext(), "ecbao_version_key", false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File file = new File((String) msg.obj);
                // From API 24 a file URI passed to another app is rejected, so a FileProvider
                // content URI with grant flags is used; getUriForFile throws unless the authority
                // matches a provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(context, "cn.lovexiaoai.myapp.fileprovider", file);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                context.startActivity(intent);

                manager.cancel(18);
            }
        }

        // Sets the bar to down of total and the text to both sizes in megabytes truncated to two
        // decimals, e.g. 5767168 of 10485760 bytes shows 5.5M/10.0M; the change appears only when
        // the notification is posted again.
        public void setpress2(int down, int total) {

            double rede = down * 100 / total;

            notification.contentView.setProgressBar(R.id.progressBar1, total, down, false);

            notification.contentView.setTextViewText(R.id.textView1,
                    (double) ((int) (down / 1024.0 / 1024.0 * 100)) / 100 + "M" + "/"
                            + (double) ((int) (total / 1024.0 / 1024.0 * 100)) / 100 + "M");
        }
    };
    /**
     * Same message protocol as hand, but reports into progressDialog, which downloadApk creates
     * before starting the download; on completion it opens the installer with a plain file URI.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloadUtil.FAILED) {
                progressDialog.dismiss();
                StringUtil.putPreferenceBoolean(BaseApplication.getContext(), "ecbao_version_key", false);
                ToastUtil.show("下载失败");
                return;
            }
            progressDialog.setpress(msg.arg1, msg.arg2);
            if (msg.arg2 == msg.arg1 && msg.arg1 != 0) {
                progressDialog.dismiss();
                StringUtil.putPreferenceBoolean(BaseApplication.getContext(), "ecbao_version_key", false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    };
    /**
     * downloadApk pairs mode 0 with hand and showNotifacation, and mode 1 with progressDialog and
     * dialogHandler.
     */
    private int downloadMode = 0;// progressbar 0, dialog 1

    /**
     * Stores the context, listener and type, then starts a version check with no callback, so only
     * the automatic prompt can follow.
     */
    public void initiate(Context activity, int type, DownloadCallback listener) {
        this.context = activity;
        this.downloadListener = listener;
        this.type = type;
        updateSystem(null);
    }

    public UpdateManager(Context activity) {
        this.context = activity;
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * 检测更新
     */
    public void updateSystem(final UpdateCallback callback) {
        // When no user is stored nothing is requested and no callback fires; the request carries
        // the user's visit id, nick, token and the current message version.
        String messageVersion = DataManager.getInstance(context).getMessageManager().getMessageVersion();
        User user = DataManager.getInstance(context).getUser();
        if(user != null){
            VersionChecker.getIns().appVersionCheck(user.getVisit_id(), user.getNick(), true, messageVersion,
                    user.getToken(), new ResultCallback<String>() {
                        @Override
                        public void successful(String tag, String content) {
                            try {
                                LogUtils.logWarn("update_data", content);
                                if (!TextUtils.isEmpty(content)) {
                                    JSONObject object = new JSONObject(content);
                                    String state = object.optString("state");
                                    // Only the string state 200 counts as success; the data fields
                                    // use getString, so a missing one throws JSONException and
                                    // ends in the catch as requestFail.
                                    if (state.equals("200")) {
                                        JSONObject data = object.getJSONObject("data");
                                        versionUpdate = data.getString("version_update");
                                        updateInfo = data.getString("update_info");
                                        updateUrl = data.getString("update_data");
                                        // The callback hears the result before any prompt; if
                                        // showing the prompt then throws, the catch also calls
                                        // requestFail, so one check can report both.
                                        if (callback != null) {
                                            callback.requestSuccess(checkIsUpdate());
                                        }
                                        // shouldShowUpdateTip runs only when an update exists,
                                        // because it records the current time whenever it returns
                                        // true.
                                        if (checkIsUpdate() && shouldShowUpdateTip()) {
                                            showUpdateTip();
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.requestFail();
                                        }
                                    }
                                } else if (callback != null) {
                                    callback.requestFail();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.requestFail();
                                }
                            }
                        }

                        @Override
                        public boolean fail(String tag, String content) {
                            if (callback != null) {
                                callback.requestFail();
                            }
                            return false;
                        }
                    }, String.class);
        }

    }

    /**
     * Shows nothing unless all three fields from the last check are non-empty. Flag 1 is a forced
     * update whose cancel button finishes every activity and exits the process; any other flag
     * lets cancel just dismiss. In both cases confirm downloads updateUrl.
     */
    public void showUpdateTip() {
        if (!TextUtils.isEmpty(versionUpdate) && !TextUtils.isEmpty(updateInfo) && !TextUtils.isEmpty(updateUrl)) {
            final ConfirmDialog2 dialog = new ConfirmDialog2(context);
            dialog.setListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void confirmListener() {

                    confirmed = true;
                    downloadApk(updateUrl);
                    dialog.dismiss();
                }

                @Override
                public void cancelListener() {
                    if (versionUpdate.equals("1")) {
                        BaseApplication.getInstance().finishAllActivity();
                        System.exit(0);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            if (versionUpdate.equals("1")) {
                String content;
                if (!TextUtils.isEmpty(updateInfo)) {
                    content = updateInfo;
                } else {
                    content = context.getResources().getString(R.string.update_content_force);
                }
                // A | in the update text becomes a line break, e.g. Fix A|Fix B shows on two
                // lines; the four-argument show reuses the listener set above.
                dialog.show(context.getResources().getString(R.string.update_title), content.replace("|", "\n"), context
                        .getResources().getString(R.string.update_cancel), context.getResources().getString(
                        R.string.update_waite_update));
            } else {
                String content;
                if (!TextUtils.isEmpty(updateInfo)) {
                    content = updateInfo;
                } else {
                    content = context.getResources().getString(R.string.update_content_no_force);
                }
                dialog.show(context.getResources().getString(R.string.update_title), content.replace("|", "\n"), context
                        .getResources().getString(R.string.update_waite), context.getResources().getString(
                        R.string.update_waite_update));

            }

        }
    }

    /**
     * Only flags 1 and 2 mean an update exists; the empty initial value, before any successful
     * check, gives false.
     */
    public boolean checkIsUpdate() {
        if (versionUpdate.equals("1") || versionUpdate.equals("2")) {
            return true;
        }
        return false;
    }


    private void downloadApk(String url) {
        String path = DownloadUtil.getDownloadUrl();
        // A null path means no storage is available, so nothing downloads and the preference is
        // left unchanged.
        if (path == null) {
            ToastUtil.show("请插入储存卡");
        } else {
            if (downloadMode == 0) {// progressbar
                DownloadUtil.download(url, path, hand);
                showNotifacation();
            } else {// dialog
                progressDialog = new DownloadProgressDialog(context, R.style.more_dialog, "示例应用新版更新");
                // The dialog cannot be cancelled, so it stays until dialogHandler dismisses it on
                // completion or failure.
                progressDialog.setCancelable(false);
                progressDialog.show();
                DownloadUtil.download(url, path, dialogHandler);
            }
            StringUtil.putPreferenceBoolean(BaseApplication.getContext(), "ecbao_version_key", true);
        }
    }

    /**
     * Opens the installer for the path saved by saveDownloadInfo; an empty stored path or a
     * missing file does nothing.
     */
    public void installApk() {
        String savedApkPath = getSavedApkPath();
        if (savedApkPath == null || "".equals(savedApkPath) || savedApkPath.isEmpty()) {
            return;
        }
        File file = new File(savedApkPath);
        if (file.exists()) {
            installFile(file);
        }
    }

    private void installFile(File file) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the installer start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 保存下载的app信息
     */
    private void saveDownloadInfo(String path, int versionCode) {
        // commit writes synchronously, so a following getSavedApkPath already sees the new path.
        SharedPreferences sp = context.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("path", path);
        editor.putInt("version", versionCode);
        editor.commit();
    }

    private String getSavedApkPath() {
        SharedPreferences sp = context.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        return sp.getString("path", "");
    }

    public boolean isApkExsit() {
        String path = getSavedApkPath();
        // True only when a path is stored and that file still exists; after deleteLocalApk it
        // turns false, though the stored path is kept.
        return path != null && !"".equals(path) && !path.isEmpty() && new File(path).exists();
    }

    public void deleteLocalApk() {
        String path = getSavedApkPath();
        if (path == null || "".equals(path) || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Posts notification id 18 with a custom layout whose bar starts at 0 of 100; hand later
     * rescales the bar to the byte count and cancels this id. Tapping the notification opens the
     * activity named by the class string.
     */
    public void showNotifacation() {
        Intent intent = new Intent();
        String activityClassName = "com.qualerix.dianshangbao.MainActivity";
        intent.setClassName(context, activityClassName);

        notification = new Notification(R.drawable.icon_logo, "示例应用下载更新", System.currentTimeMillis());
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notify_content);
        notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
        notification.contentView.setTextViewText(R.id.textView1, "下载中...");
        notification.contentView.setTextViewText(R.id.textView2, "示例应用更新下载");
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(18, notification);

    }

    /**
     * When more than getMillsByHour(12) milliseconds have passed since the stored time, stores the
     * current time and returns true, so an immediate second call returns false.
     */
    private boolean shouldShowUpdateTip() {
        final long lastShowMills = DataManager.getInstance(context).getSystemSettingManager().getLastShowUpdate();
        long offsetMills = DateFormatUtils.getMillsByHour(12);
        if (System.currentTimeMillis() - lastShowMills > offsetMills) {
            DataManager.getInstance(context).getSystemSettingManager().setLastShowUpdate(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * requestSuccess receives checkIsUpdate's result; requestFail covers a failed request, a
     * non-200 state, empty content and any exception while handling the response.
     */
    public interface UpdateCallback {
        void requestSuccess(boolean update);

        void requestFail();
    }

    public interface DownloadCallback {
        void downloadSuccess(String version);

        void downloadFailed();

        void downResult(String filePath);
    }

    /**
     * Opens the installer for a fixed-name APK in the public Downloads directory, with a
     * FileProvider URI and read grant on API 24 and above and a file URI below.
     */
    public static void install(Context context) {
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "myApp.apk");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.a520wcf.chapter11.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }
}
