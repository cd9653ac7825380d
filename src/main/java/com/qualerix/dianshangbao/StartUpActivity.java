/*
 * Splash screen that waits a fixed delay and then sends the user to a next screen chosen from
 * UserCenter's stored login state, finishing itself in every branch. onCreate sets up a
 * full-screen window, records display metrics and the app version code, then schedules a single
 * delayed Runnable on a Handler; onDestroy cancels it so leaving the splash early does not start
 * another screen. Two helpers decode bitmaps, one from every file in a directory and one from a
 * raw resource.
 */
package com.qualerix.dianshangbao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.ui.AppJoinCompanyTwoActivity;
import com.qualerix.dianshangbao.ui.ApplyCompanyActivity;
import com.qualerix.dianshangbao.ui.LoginActivity;
import com.qualerix.dianshangbao.ui.WriteNickNameActivity;
import com.qualerix.dianshangbao.ui.WritePasswordActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserInfoVo;
import com.qualerix.hrm.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.StringJoinUtil;

public class StartUpActivity extends Activity {

    private RelativeLayout navigationLayout;
    private LinearLayout mainLayout;
    private StartUpActivity self;
    private String appVersion = "";
    boolean isStarted = false;
    /**
     * Milliseconds the splash stays up before navigating: 2000 ms, two seconds.
     */
    private long splashDelay = 2000;
    private long navigationDelay = 1500;
    private long pollDelay = 100;
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private List<String> imagePaths = new ArrayList<String>();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature must run before setContentView or Android throws; the exception
            // is caught so a failure only leaves the title and status bars in place.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_start_up);
        mainLayout = (LinearLayout) findViewById(R.id.rl_main);
        navigationLayout = (RelativeLayout) findViewById(R.id.navigation);
        self = this;
        DensityUtil.SetDisplayMetrics(this);
        appVersion = (StringJoinUtil.getAppVersionCode(self) + "");
        startApp();
    }

    private void startApp() {
        scheduleNext();
    }

    public void getLocationImageFile(File myDir) {
        Bitmap bm = null;
        // Each file in myDir is decoded and appended to bitmaps; a file that fails to decode gives
        // null and is skipped.
        for (int i = 0; i < myDir.listFiles().length; i++) {
            File file = myDir.listFiles()[i];
            bm = null;
            try {
                File f = new File(file.getAbsolutePath());
                if (f.exists()) {
                    bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
            if (bm != null)
                bitmaps.add(bm);
        }
    }

    public static Bitmap readBitMap(Context context, int resId) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a 1080x1920 image
            // takes about 4 MB instead of about 8 MB, at the cost of the alpha channel.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // inPurgeable together with inInputShareable lets older Android versions reclaim the
            // pixel memory and decode again later; newer versions ignore these flags.
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            is = context.getResources().openRawResource(resId);
            bm = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removing all pending callbacks stops the delayed navigation from running after this
            // activity is gone, for example when the user leaves during the splash.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void scheduleNext() {
        navigateAfterDelay("", splashDelay);
    }

    private void navigateAfterDelay(String token, long delay) {
        // Kept in a field so onDestroy can cancel the Runnable; created here on the main thread,
        // it also runs the Runnable on the main thread.
        handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // A positive user id means a stored login; zero or less sends the user to
                // LoginActivity.
                if (UserCenter.getIns().getUserId() > 0) {   //已登录用户
                    UserInfoVo userInfoVo = UserCenter.getIns().getUser();
                    // With a visit id other than "0", is_init must equal 2 before the name is
                    // checked; any other is_init value sends the user to WritePasswordActivity
                    // first.
                    if (!userInfoVo.getVisit_id().equals("0")) {
                        if(userInfoVo.getIs_init()==2) {
                        // An initialised user with an empty name goes to WriteNickNameActivity
                        // with action "apply"; with a name set, to MainActivity.
                        if ((TextUtils.isEmpty(userInfoVo.getName()))){
                                Intent intent = new Intent(StartUpActivity.this.self, WriteNickNameActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "apply");
                                intent.putExtras(bundle);
                                self.startActivity(intent);
                                self.finish();
                            }else {
                                Intent intent = new Intent(self,MainActivity.class);
                                self.startActivity(intent);
                                self.finish();
                            }
                        }else{
                                Intent intent = new Intent(self, WritePasswordActivity.class);
                                self.startActivity(intent);
                                self.finish();
                        }
                    } else if (userInfoVo.getVisit_id().equals("0")) {
                        if ((userInfoVo.getApply()) != null) {
                            if (userInfoVo.getApply().getStatus() == 0) {
                                BaseActivity.show(self, ApplyCompanyActivity.class, null);
                                finish();
                            } else {
                                BaseActivity.show(self, AppJoinCompanyTwoActivity.class, null);
                                finish();
                            }
                        } else {
                            BaseActivity.show(self, AppJoinCompanyTwoActivity.class, null);
                            finish();
                        }
                    }
                } else {
                    Intent intent = new Intent(self, LoginActivity.class);
                    self.startActivity(intent);
                    finish();
                }


            }
        };
        handler.postDelayed(r, delay);

    }

    /**
     * Callback that receives a current count and a total count.
     */
    public interface StartCallBackListener {
        public void StartCallBack(int current, int all);
    }
}
