/*
 * Launch screen that sets up Firebase, settles the device identifier and then, after a 1.5-second
 * delay, opens the guide, the phone login or the main screen. onCreate builds launchRunnable and
 * posts it at once when a udid is already stored. Otherwise it first goes through
 * checkPhonePermission, and launchRunnable is posted later by loadUdid or by the permission
 * callback. loadUdid also stores the new udid and sends a launch-count request in the background.
 * The Huawei callbacks fetch a push token and then switch on message and notification receipt, all
 * through the shared apiClient.
 */
package com.qualerix.hrm.ui.activity;

import com.qualerix.dianshangbao.AppConfig;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.qualerix.dianshangbao.googlefcm.FcmConfig;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import unnamed.AppInfoUtils;
import unnamed.AppLog;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import unnamed.LogUtils;
import unnamed.StringUtil2;

public class WelcomeActivity extends Activity implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Starting value of udid until onCreate reads the stored one.
     */
    private static String defaultValue = "0";
    private DataManager dataManager;
    private Handler handler = new Handler();
    private ImageView startImage;
    private int openAppCount = 0;
    private String udid = defaultValue;
    private boolean hasChecked = false;
    /**
     * Request code sent with the phone-state permission request and matched again in
     * handlePermissionResult.
     */
    private int phonePermissionRequestCode = 0;
    /**
     * Built in onCreate and posted by whichever path settles the udid; it chooses the next screen
     * and closes this one.
     */
    private Runnable launchRunnable;


    private HuaweiApiClient apiClient;
    private String logTag = "huawei";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, plus translucent status and navigation bars on KitKat and later.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_welcome);

        // FcmConfig.resolve supplies the option values under the keys read below.
        HashMap<String, String> map = FcmConfig.resolve(this);
        if (FirebaseApp.getApps(this).isEmpty()) { // 只使用默认的firebaseapp
            AppLog.warn("fcm_msg", "firebaseapp");
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(map.get("ApiKey"));
            builder.setApplicationId(map.get("ApplicationId"));
            builder.setDatabaseUrl(map.get("DatabaseUrl"));
            builder.setGcmSenderId(map.get("GcmSenderId"));
            builder.setStorageBucket(map.get("StorageBucket"));
            FirebaseOptions options = builder.build();
            // If starting Firebase with the activity context leaves no app registered, a second
            // attempt uses the application context.
            FirebaseApp.initializeApp(this, options);
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(getApplicationContext(), options);
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Logs every extra the launching intent carries under the fcm_msg tag.
            for (String key : bundle.keySet()) {
                AppLog.warn("fcm_msg", "Key: " + key + " Value: " + bundle.get(key));
            }
        }

        dataManager = DataManager.getInstance(getApplicationContext());
        startImage = (ImageView) findViewById(R.id.start_img);
        DensityUtil.SetDisplayMetrics(this);
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                openAppCount = dataManager.getSystemSettingManager().getOpenAppNumbers();
                // A first launch (count 0), or a stored guide version other than "1", opens
                // SplashActivity and records version "1". Example: count 0 becomes 1 and the guide
                // shows; on the next launch the count is 1 and the version is "1", so the else
                // branch runs.
                if (openAppCount == 0 || !dataManager.getSystemSettingManager().getSplashGuidlVersion().equals("1")) {
                    dataManager.getSystemSettingManager().setOpenAppNumbers(
                            openAppCount + 1);
                    dataManager.getSystemSettingManager().setSplashGuidlVersion("1");
                    Intent intent = new Intent(WelcomeActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The open counter goes up on this path too, so every launch adds one.
                    dataManager.getSystemSettingManager().setOpenAppNumbers(openAppCount + 1);
                    //判断登录类型(试用版 or 正常登陆)
                    if (dataManager.getSystemSettingManager().isTasteLogin()
                            || !dataManager.isLogin() || StringUtil2.isBlank(dataManager.getUser().getVisit_id())) {
                        // A trial login, no login, or a user with a blank visit_id ends the
                        // session. The udid held here is saved again after logout, before the
                        // login screen opens.
                        dataManager.logout();
                        dataManager.getSystemSettingManager().setUdid(udid);
                        Intent intent = new Intent(WelcomeActivity.this, NewLoginByPhoneActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                         //判断版本(新 or 老)
                       if (dataManager.getSystemSettingManager().isUseNewVersion()) {
                                   // The new-version flag decides whether MainActivity opens.
                                   Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                   startActivity(intent);
                                   finish();
                         } else {
                                  startActivity(null);
                                  finish();
                          }
                        }
                     }
            }
        };
        // An empty stored udid sends launch through the permission path, which posts
        // launchRunnable later; any other value launches after 1500 ms.
        udid = dataManager.getSystemSettingManager().getUdid();
        if ("".equals(udid)) {
            checkPhonePermission();
        } else {
            handler.postDelayed(launchRunnable, 1500);
        }

    }





    private void loadUdid() {

        // Falls back to DeviceUtils.getUdidByMan when the device udid comes back null or empty.
        udid = DeviceUtils.getUdid(this);
        if (udid == null || "".equals(udid)) {
            udid = DeviceUtils.getUdidByMan();
        }

        // The udid is stored before the stats request and before the launch, so launchRunnable's
        // login branch saves the same value.
        dataManager.getSystemSettingManager().setUdid(udid);
        //请求启动次数统计，统计app的启动次数
        requestLaunchStats(udid);
        handler.postDelayed(launchRunnable, 1500);
    }

    private void checkPhonePermission() {
        /**
         * android 6.0以上还没有获取读取手机状态权限
         */

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back in onRequestPermissionsResult; on this path, launchRunnable is
            // posted only from there.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, phonePermissionRequestCode);
        } else {
            loadUdid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * 权限授权情况处理
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {

        // Other request codes are ignored. Both an empty result (an interrupted request) and a
        // denial continue the launch without loading, so udid keeps the empty value read in
        // onCreate.
        if (requestCode == phonePermissionRequestCode) {
            if (grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意权限后，更新
                    loadUdid();
                } else {//用户拒绝权限，不获取udid，直接继续启动流程
                    handler.postDelayed(launchRunnable, 1500);
                }
            } else {
                handler.postDelayed(launchRunnable, 1500);
            }
        }
    }


    /**
     * Sends one GET on a new thread, carrying the platform, the app version and the udid as round.
     * The response body is not read, and any failure is only printed.
     */
    private void requestLaunchStats(final String round) {

        new Thread(new Runnable() {

            public void run() {

                try {

                    String tmpurl = "http://oa.launch.example/dsb/appApi/app_static/launch?plat_from=" + "and" + "&version=" + AppInfoUtils.getVersion(WelcomeActivity.this)
                            + "&round=" + round;
                    if (tmpurl != null && !"".equals(tmpurl)) {
                        URL url = new URL(AppConfig.url(tmpurl));
                        HttpURLConnection http = (HttpURLConnection) url.openConnection();
                        try {
                            // Asking for identity encoding tells the server not to compress the
                            // response.
                            http.setRequestProperty("Accept-Encoding", "identity");
                            http.connect();
                            long length = http.getContentLength();
                            http.getInputStream().close();
                        } finally {
                            // Runs in finally so the connection is released even when connect or
                            // getInputStream throws.
                            http.disconnect();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }


    @Override
    public void onConnected() {
        AppLog.warn(logTag, "HuaweiApiClient 连接成功");
        // Once connected, the token fetch can run its blocking call.
        fetchPushToken();
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLog.warn(logTag, "HuaweiApiClient 连接断开");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AppLog.warn(logTag, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
        // 判断错误码，用户可以解决时调用resolveError让用户有机会去解决，如升级HMS。
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
            final int errorCode = result.getErrorCode();
            Handler mHandler = new Handler(getMainLooper());
            final Activity activity = this;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(activity, errorCode, 1000);      // 1000为自定义的请求码
                }
            });
        }
    }

    /**
     * 处理resolveError的返回结果，错误解决后重新连接华为移动服务
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the resolution started in onConnectionFailed. A RESULT extra of 0 counts as
        // resolved, and apiClient reconnects only when it is neither connecting nor connected, so
        // no second connect is started.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                int intResult = data.getIntExtra("intent.extra.RESULT", 0);
                if (intResult == 0) {
                    Log.i(logTag, "错误成功解决");      // 错误已经成功解决，可以再请求华为移动服务了。
                    if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                        apiClient.connect();
                    }
                } else if (intResult == 13) {
                    Log.i(logTag, "解决错误过程被用户取消");
                } else if (intResult == 8) {
                    Log.i(logTag, "发生内部错误，重试可以解决");
                } else {
                    Log.i(logTag, "未知返回码");
                }
            } else {
                Log.i(logTag, "调用解决方案发生错误");
            }
        }
    }

    /**
     * 获取push token，成功后开启push消息和通知消息的接收
     */
    private void fetchPushToken() {
        // With no connection, this starts connect and returns; onConnected then calls
        // fetchPushToken again after the client connects.
        if (!apiClient.isConnected()) {
            LogUtils.logWarn(logTag, "获取token失败，原因：HuaweiApiClient未连接");
            apiClient.connect();
            return;
        }
        // 在子线程中同步获取token
        new Thread() {
            public void run() {
                Log.i(logTag, "同步接口获取push token");
                // getToken(...).await() blocks, so it runs on its own thread. A return code of 0
                // enables both message types, and the log notes that the token itself comes later
                // by broadcast.
                if (((TokenResult) HuaweiPush.HuaweiPushApi.getToken(apiClient).await())
                        .getTokenRes().getRetCode() == 0) {
                    Log.i(logTag, "获取push token 成功，等待广播");
                    enableNormalPush(true);
                    enableNotifyPush(true);
                }
            }
        }.start();
    }


    /**
     * 开启和关闭应用接收push消息的开关，参数为true表可以接受push消息，为false表示不可以接收push消息
     * 未连接时重新建立连接
     *
     * @param enable 是否允许应用接收push消息
     */
    private void enableNormalPush(final boolean enable) {
        // A missing connection here starts a reconnect but does not retry the enable call.
        if (!apiClient.isConnected()) {
            Log.i(logTag, "设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            apiClient.connect();        // 重新建立连接
        } else {
            // 如果允许客户接收push消息
            if (enable) {
                Log.i(logTag, "允许应用接收push消息");
            } else { // 如果禁止客户端接收push消息
                Log.i(logTag, "禁止应用接收push消息");
            }
            // 开启或者关闭push消息
            new Thread() {
                public void run() {
                    Log.i(logTag, "开始获取PUSH连接状态");
                    HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(apiClient, enable);
                }
            }.start();
        }
    }

    /**
     * 开启和关闭应用接收push通知消息的开关，参数为true表可以接受push通知消息，为false表示不可以接收push通知消息
     *
     * @param enable 是否允许应用接收PUSH消息
     */
    private void enableNotifyPush(final boolean enable) {
        // Unlike enableNormalPush, a missing connection here only logs and returns, with no
        // reconnect.
        if (!apiClient.isConnected()) {
            Log.i(logTag, "设置是否接收PUSH通知消息失败，原因：HuaweiApiClient未连接");
            return;
        }
        // 如果允许客户接收PUSH消息
        if (enable) {
            Log.i(logTag, "允许应用接收PUSH消息");
        } else {
            // 如果禁止客户端接收PUSH消息
            Log.i(logTag, "禁止应用接收PUSH消息");
        }
        // 开启或者关闭PUSH通知消息
        new Thread() {
            public void run() {
                Log.i(logTag, "开始获取PUSH连接状态");
                HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(apiClient, enable);
            }
        }.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to JPush in step with this activity's lifecycle.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including a launchRunnable still waiting,
        // so a destroyed welcome screen does not open another activity.
        handler.removeCallbacksAndMessages(null);
    }


}
