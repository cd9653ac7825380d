/*
 * Drives a portrait QR scanning screen: it shows a camera preview with an animated scan line,
 * decodes codes through CaptureActivityHandler and CameraManager, and acts on each result. The
 * camera opens only when the camera permission flag is set and a preview surface exists. onResume,
 * surfaceCreated and initCamera decide between them when that happens, and onPause tears the
 * camera down again. Decoded text reaches checkResult, then handleResult and handleScanCode. Codes
 * carrying the app's marker either open or join a group chat, the join going through a background
 * thread and resultHandler. Any other code opens a web page or a plain text view.
 */
package com.ixtarix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualerix.dianshangbao.chat.GroupChatActivity;
import com.qualerix.dianshangbao.chat.ScanCodeActivity;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.tools.ScanShowActivity;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseActivity;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.weidiget.toolbar.CommonToolBarListener;
import com.my.baselibrary.weidiget.toolbar.CommonToolBars;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import unnamed.WaitingDialogUtil;
import unnamed.LogFileUtil;
import unnamed.DebugLogUtil2;
import unnamed.DensityUtil2;
import unnamed.CameraManager;
import unnamed.CaptureActivityHandler;
import unnamed.BeepManager;

public class CapturesActivity extends BaseActivity implements SurfaceHolder.Callback, CommonToolBarListener  {
    /**
     * Holds at most one stream; it plays the sound loaded into soundId each time a code is handled
     * and is released in onDestroy.
     */
    SoundPool soundPool ;
    HashMap<Integer, Integer> soundMap = new HashMap<>();
    /**
     * Receives the last rectangle computed by initCrop; initCrop hands callers a separate Rect
     * with the same bounds.
     */
    private Rect cropRect = null;
    /**
     * True only between surfaceCreated and surfaceDestroyed, so onResume knows whether it can open
     * the camera at once or must wait for the surface callback.
     */
    private boolean hasSurface = false;

    /*请求摄像头的权限*/
    private boolean hasCameraPermission = false;

    private SurfaceHolder surfaceHolder;
    private CameraManager cameraManager;
    private CaptureActivityHandler captureHandler;
    private BeepManager beepManager;
    private SurfaceView surfaceView;
    private RelativeLayout container;
    private RelativeLayout cropView;
    private ImageView scanLine;
    private TranslateAnimation scanAnimation;

    /**
     * Points at this instance so the anonymous Handler and Thread classes can pass the activity to
     * static helpers.
     */
    private CapturesActivity activity;
    private int soundId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captures);
        activity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        initToolbar();
        checkCameraPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        // The callback is still registered only when no surface was ever created; once a surface
        // exists, onResume does not register it again.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
    }



    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera on a surface that does not exist yet.
        hasSurface = false;
        beepManager = new BeepManager(this);

        //开启扫描动画
        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        // The line slides from the top of its parent to 90% of the parent's height in 3 seconds,
        // then jumps back and repeats until onPause clears it.
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
        // Kept so onResume can restart the same animation after onPause has cleared it from the
        // view.
        scanAnimation = animation;

        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);

        // Loading is asynchronous; soundId is only a handle, and playing it before loading ends
        // gives no sound.
        soundId = soundPool.load(this, R.raw.chatmsgsound, 0);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Clearing first means captureHandler is non-null only after openDriver succeeds, so
        // getHandler returns null whenever the camera failed to open.
        captureHandler = null;
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            // A busy camera is only logged; the preview stays empty and the screen stays open.
            Log.e("CapturesActivity", "相机被占用", ioe);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("CapturesActivity", "Unexpected error initializing camera");
            // Any other failure is treated as a missing permission; the dialog finishes the
            // activity whichever way it is dismissed.
            showPermissionDialog();
        }
    }

    /**
     * Created on the thread that builds the activity, so the background join thread uses it to get
     * back onto that thread before touching the UI.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // what 1 is the successful join path: the waiting dialog is closed before the
                    // chat screen opens.
                    WaitingDialogUtil.closeWaittingDialog();
                    try {
                        // The join thread always sets obj on success, so a null obj means the
                        // message came from somewhere else and is ignored.
                        if (msg.obj != null) {
                            Bundle bundle = msg.getData();
                            String roomId = bundle.getString("roomid");
                            String fullname = bundle.getString("fullname");// 群名称
                            String nickname = bundle.getString("uname");// 群主nickname
                            String type = bundle.getString("type");//进群还是打开聊天群窗口
                            joinGroupChat(roomId, fullname, nickname, type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // -1 covers a non-group code, a malformed code and a failed join; the dialog is
                // closed and scanning stays on this screen.
                case -1:
                    WaitingDialogUtil.closeWaittingDialog();
                    break;

            }
        }
    };

    private void handleResult(String result) {
        // The delayed result can arrive after the user has left, so it is dropped once the
        // activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (result.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            handleScanCode(result);
        }

    }

    /**
     * 打开群聊窗口
     * type为1时先发送扫码进群的通知
     */
    private void joinGroupChat(String roomId, String fullname, String nickname, String type) {
        // Type "1" comes only from the fresh-join path and posts an announcement to the room
        // before opening it; type "0" just reopens a room already joined.
        if (type.equals("1")) {
            GroupChatManager.getIns().sendGroupDeal(roomId, DataManager.getInstance(activity).getUser().getName() + "通过扫描" + nickname + "的二维码加入群", fullname, true);
        }
        Bundle bundle = new Bundle();
        bundle.putString("avatarurl", "");
        // Falls back to the room id when the code carried no group name.
        bundle.putString("nickName", fullname != null ? fullname : roomId);
        bundle.putString("distance", "");
        bundle.putString("roomid", roomId);
        com.qualerix.dianshangbao.base.BaseActivity.show(activity, GroupChatActivity.class, bundle, true);
        // Finishing here means going back from the chat skips the scanner.
        finish();
    }

    private void initToolbar() {
        CommonToolBars tool = getCommonToolBar();
        tool.setmListener(this);
        tool.setTitle("二维码扫描");
        tool.showLeftImageView();
    }



    private void handleScanCode(String result) {
        // The sound plays before parsing, so it plays even for codes that are rejected later.
        soundPool.play(soundId, 1f, 1f, 0, 0, 1);

        LogFileUtil.w("scan", result);
        // Every branch below must either close this dialog or leave the screen.
        WaitingDialogUtil.showWaittingDialog(activity);
        //是否是我们生成的二维码
        if (result.contains("aj_technology")) {
            //是我们二维码
            String[] fields = result.split(",");
            // Fields are comma-separated key=value pairs read by position: 1 is the type, 2 the
            // room id, 3 the group name and 4 the owner's name.
            String roomId = fieldValue(fields, 2);
            // A marked code with no usable room id is dropped without feedback, and the screen
            // keeps scanning.
            if (roomId == null) {
                WaitingDialogUtil.closeWaittingDialog();
                return;
            }
            //二维码里面的roomid是否已经在群聊里面了
            //如果在群聊里面直接进
            if (ChatManager.getIns().getJoinRoomList().contains(roomId)) {
                String type = fieldValue(fields, 1);
                if ("group".equals(type)) {
                    String fullame = fieldValue(fields, 3);
                    String uname = fieldValue(fields, 4);
                    //打开群窗口，type为0
                    joinGroupChat(roomId, fullame, uname, "0");
                } else {
                    WaitingDialogUtil.closeWaittingDialog();
                }

            } else {
                //如果不在需要进群
                new Thread() {
                    // The join runs off the UI thread; every outcome, including a parse failure,
                    // ends in a message to resultHandler so the waiting dialog gets closed.
                    public void run() {
                        try {
                            String[] arr = result.split(",");
                            // Unlike fieldValue, these reads index split results directly, so a
                            // missing field or missing '=' throws and falls to the catch that
                            // sends -1.
                            String type = arr[1].split("=")[1];
                            if (type.equals("group")) {//扫描进群二维码
                                String roomid = arr[2].split("=")[1];
                                //注册该群聊
                                SmackManager.getInstance().joinChatRoom(roomid, DataManager.getInstance(CapturesActivity.this.activity).getImNo(), "");
                                //显示群聊界面
                                Message msg = new Message();
                                msg.what = 1;
                                // Set so resultHandler's null check passes; the handler reads the
                                // room data from the bundle, not from obj.
                                msg.obj = result;
                                Bundle bundle = new Bundle();
                                bundle.putString("roomid", arr[2].split("=")[1]);
                                bundle.putString("fullname", arr[3].split("=")[1]);
                                bundle.putString("uname", arr[4].split("=")[1]);
                                bundle.putString("type", "1");//这里是扫码进群
                                msg.setData(bundle);
                                resultHandler.sendMessage(msg);
                            } else {
                                resultHandler.sendEmptyMessage(-1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = -1;
                            resultHandler.sendMessage(msg);
                        }
                    }
                }.start();
            }
        } else {
            //否则就是个二维码，打开给出详情
            openScanPage(result);
        }

    }

    /**
     * Returns the text after the first '=' of fields[index], or null when the index is past the
     * end or the field has no value. For example, "type=group" at index 1 gives "group", a bare
     * "type" gives null, and index 5 of four fields gives null. Text after a second '=' is
     * dropped, so "a=b=c" gives "b".
     */
    private static String fieldValue(String[] fields, int index) {
        if (index >= fields.length) {
            return null;
        }
        String[] pair = fields[index].split("=");
        return pair.length > 1 ? pair[1] : null;
    }

    /**
     * 释放摄像头相关资源
     */
    private void releaseCamera() {
        // Handlers and managers are nulled after release, so a second call does nothing and
        // onResume must build them again.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (beepManager != null) {
            Log.e("CapturesActivity", "releaseCamera: beepManager release");
            beepManager.releaseRing();
            beepManager = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
            cameraManager = null;
        }
    }

    private void openScanPage(String url) {
        // Any text containing an http or https scheme opens in the web page screen; all other text
        // is shown as-is on the detail screen.
        if (url.contains("http:") || url.contains("https:")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            com.qualerix.dianshangbao.base.BaseActivity.show(activity, ScanCodeActivity.class, bundle, true);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("scanname", url);
            com.qualerix.dianshangbao.base.BaseActivity.show(activity, ScanShowActivity.class, bundle, true);
            finish();
        }
    }

    @Override
    public void onPause() {
        // 释放/销毁摄像头 及 Handler
        releaseCamera();
        // The camera is released before the superclass pause so the device is freed while this
        // activity still owns it.
        super.onPause();
        // Hiding the line keeps it from showing frozen in place while the camera is off.
        if (scanLine != null) {
            // 停止扫描线
            scanLine.clearAnimation();
            scanLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the stored animation because clearAnimation in onPause detached it from the
        // view.
        if (scanLine != null && scanAnimation != null) {
            scanLine.setVisibility(View.VISIBLE);
            scanLine.startAnimation(scanAnimation);
        }
        // 有摄像头权限时初始化
        if (!hasCameraPermission) {
            // Without the permission flag nothing camera-related is built, so the preview stays
            // black until a later onResume finds the flag set.
            return;
        }
        surfaceHolder = surfaceView.getHolder();
        // A fresh manager is built on every resume because releaseCamera nulled the previous one.
        cameraManager = new CameraManager(getApplication());
        if (beepManager == null) {
            beepManager = new BeepManager(this);
        }
        // If the surface outlived the pause it will not fire surfaceCreated again, so the camera
        // is opened here; otherwise surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public void checkResult(final String rawResult) {
        // The ring plays first, and the result is handled only after the ring's duration, so
        // navigation does not cut the sound short.
        if (beepManager != null) {
            beepManager.startRing();
        }
        captureHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Trimming means a code made only of whitespace reaches handleResult as empty text
                // and shows the failure toast.
                handleResult(rawResult.trim());
            }
        }, beepManager.getTimeDuration());

    }

    /**
     * Null until initCamera has opened the camera successfully, and null again after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Maps the on-screen scan frame into camera-frame coordinates. Horizontal layout values are
     * scaled by the camera's y resolution over the container width, and vertical ones by its x
     * resolution over the container height. Example: a 720x1280 container, a 1920x1080 camera, and
     * a frame at left 160, top 300, size 400x400 give x=240, y=450 and a 600x600 rect. With no
     * camera manager every result is 0, and the container must already be laid out because its
     * size is a divisor.
     */
    public Rect initCrop() {
        int cameraWidth = 0;
        int cameraHeight = 0;
        if (cameraManager != null) {
            cameraHeight = cameraManager.getCameraResolution().y;
            cameraWidth = cameraManager.getCameraResolution().x;
        }
        // 获取布局中扫描框的位置信息
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int cropLeft = location[0];
        // The window position is moved into the container's coordinate space by subtracting the
        // status bar and the 45 dp toolbar above it.
        int cropTop = location[1] - getStatusBarHeight() - DensityUtil2.dip2px(45);//屏幕上方有一个toolbar高度，所以减去
        DebugLogUtil2.w("scode", getStatusBarHeight() + "-----------" + cropTop);


        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        //获取布局容器的宽高
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        //计算最终的截取的矩形的左上角顶点x坐标
        int x = cropLeft * cameraHeight / containerWidth;
        //计算最终的截取的矩形的左上角顶点y坐标
        int y = cropTop * cameraWidth / containerHeight;
        //计算最终的截取的矩形的宽度
        int width = cropWidth * cameraHeight / containerWidth;
        //计算最终的截取的矩形的高度
        int height = cropHeight * cameraWidth / containerHeight;

        //生成最终的截取的矩形
        cropRect = new Rect(x, y, width + x, height + y);
        return new Rect(x, y, width + x, height + y);
    }

    /********************************
     * SurfaceHolder 的三个回调接口
     ********************************/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; execution continues.
        if (holder == null) {
            Log.e("CapturesActivity", "*** 没有添加SurfaceHolder的Callback");
        }
        // Requiring both the permission flag and no existing surface prevents the camera from
        // being opened twice for one surface.
        if (hasCameraPermission && !hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("CapturesActivity", "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface before opening the
        // camera.
        hasSurface = false;
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
        // Returns false after finishing; the toolbar's handling of the return value is not shown
        // here.
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        return false;
    }

    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult; it
     * is also passed as the op number to checkAppOp below API 23.
     */
    private static final int REQUEST_CODE_CAMERA = 0X1A;

    /**
     * *** 检测/申请 摄像头权限 ***
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the request is asynchronous. hasCameraPermission stays false
            // until the result callback sets it on a grant; a denial finishes the activity.
            int cameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            } else {
                this.hasCameraPermission = true;
            }
        } else {
            // Below API 23 the grant comes from the app-ops mode: allowed sets the flag, ignored
            // shows the dialog, and any other mode leaves the flag false with no prompt.
            int checkOp = checkAppOp(REQUEST_CODE_CAMERA);
            // 允许，有权限
            if (AppOpsManager.MODE_ALLOWED == checkOp) {
                this.hasCameraPermission = true;
            }
            // 被拒绝，无权限，有提示
            else if (AppOpsManager.MODE_IGNORED == checkOp) {
                this.hasCameraPermission = false;
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // An empty result array, which can come from an interrupted request, is treated as
                // a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasCameraPermission = true;
                } else {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * *** 检测指定权限 ***
     */
    private int checkAppOp(int op) {
        // Calls the hidden noteOp(int, int, String) through reflection and returns the mode it
        // reports. The call is not reached below API 19, and a failure of the reflective call ends
        // in the fallback 0, which equals AppOpsManager.MODE_ALLOWED. So on those paths the caller
        // counts the permission as granted.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOps = (AppOpsManager) this
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class c = appOps.getClass();
                Class[] paramTypes = new Class[3];
                paramTypes[0] = int.class;
                paramTypes[1] = int.class;
                paramTypes[2] = String.class;
                Method noteOpMethod = c.getDeclaredMethod("noteOp", paramTypes);
                noteOpMethod.setAccessible(true);
                Object result = noteOpMethod.invoke(appOps, op, Binder.getCallingUid(), getPackageName());
                // A non-Integer return value also ends up as 0.
                Integer mode = 0;
                if (result instanceof Integer) {
                    mode = (Integer) result;
                }
                return mode;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * *** 显示没有权限提示 ***
     */
    private void showPermissionDialog() {
        String tip1 = getString(R.string.permission);
        // The permission string takes two format arguments, both filled with the camera label.
        tip1 = String.format(tip1, getString(R.string.camera), getString(R.string.camera));
        String tip2 = getString(R.string.low_permission, getString(R.string.camera));
        // 弹窗
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.qr_name));
        dialog.setMessage(tip1 + tip2);
        // Both the button and a back-press cancel finish the activity, so the dialog always ends
        // the scanner.
        dialog.setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Reads the platform's internal status bar dimension through reflection. It returns 0 if any
     * step fails, and initCrop then subtracts only the toolbar height.
     */
    private int getStatusBarHeight() {
        Class<?> dimenClass;
        Object dimenInstance;
        Field field;
        int resId;
        int statusBarHeight = 0;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimenInstance = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            resId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resId);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

}
