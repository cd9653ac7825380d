/*
 * Base activity that subclasses extend to get shared setup and a common header bar. onCreate
 * builds a status-bar tint manager and a progress dialog. It also registers the activity with the
 * application object, records it as the current activity, sets up context and inflater, and on API
 * 19 and above makes the status bar translucent. setColor can then paint a colored strip under
 * that bar. The header helpers show, hide or fill protected view fields that this class never
 * assigns, and the static show methods start another activity with its class name under the "id"
 * extra. onDestroy undoes the registration.
 */
package com.qualerix.dianshangbao.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.my.baselibrary.base.BaseApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import unnamed.AppLog;

public abstract class BaseNewActivity extends FinalActivity {

    /**
     * Set in onCreate by casting getApplication(), so the application object must be a
     * BaseApplication or onCreate throws ClassCastException.
     */
    private BaseApplication app;

    private ProgressBar waitBar;
    /**
     * Created in onCreate and handed out by getWaitDialog; it is null if read before onCreate
     * runs.
     */
    private ProgressDialog waitDialog;

    /**
     * Static, so one slot is shared by every subclass; it is null before any instance is created
     * and after the recorded instance is destroyed.
     */
    public static Activity currentActivity;


    public SystemBarTintManager tintManager = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate so that the activity's window already exists.
        tintManager=new SystemBarTintManager(BaseNewActivity.this);
        waitDialog = new ProgressDialog(BaseNewActivity.this);
        app = (BaseApplication) this.getApplication();
        // Static field that holds the most recently created instance of any subclass; onDestroy
        // clears it if it still refers to that instance.
        currentActivity = this;
        // Paired with removeActivity in onDestroy, so the application's list holds only activities
        // that have not been destroyed.
        app.addActivity(this);
        // This is the application context, not the activity; inflater uses the activity so that
        // inflated views get the activity's theme.
        context = this.getApplicationContext();
        inflater = LayoutInflater.from(this);
        try {
            // API 19 is KitKat. The translucent flag lets content draw under the status bar, which
            // setColor then offsets with padding and a colored strip.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lays a view of statusColor over the status bar area and pads the content below it.
     */
    public void setColor(Activity activity, int statusColor) {
             try {
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                      Window window = activity.getWindow();
                      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                     // If the height lookup fails this is null, addView below then throws, and the
                     // catch ends setColor with nothing changed after the flag.
                     View view = createStatusBarView(activity, statusColor);
                      ViewGroup decorView = (ViewGroup) window.getDecorView();
                      decorView.addView(view);
                      ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                      // Assumes the content root's first child is a ViewGroup; fitsSystemWindows
                      // makes it pad by the status bar inset so its content starts below the
                      // strip.
                      ViewGroup contentChild = (ViewGroup) contentView.getChildAt(0);
                      contentChild.setFitsSystemWindows(true);
                      contentChild.setClipToPadding(true);
                  }
             } catch (Exception e) {
                   e.printStackTrace();
             }

        }
        /**
         * Builds a plain View as tall as the platform's status bar and filled with color, or
         * returns null if any step throws.
         */
        private  View createStatusBarView(Activity activity, int color) {
            View statusBarView=null;
               try {
                   // 绘制一个和状态栏一样高的矩形
                 int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                 int	height = activity.getResources().getDimensionPixelSize(resourceId);
                  AppLog.warn("height",resourceId+"---"+height);
                   statusBarView = new View(activity);
                  // Full width and the looked-up pixel height, for example 1080 by 72 on a device
                  // whose status bar is 72 px tall.
                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                   statusBarView.setLayoutParams(layoutParams);
                   statusBarView .setBackgroundColor(color);
                } catch (Exception e) {
                      e.printStackTrace();
                      statusBarView = null;
                  }
               return statusBarView;
   	}

    /**
     * 将当前页面加入图片页面集合
     */
    public void AddPicActivityList() {
        // Adds this activity to a second list on the application, kept apart from the one onCreate
        // adds it to.
        app.addPicActiviy(this);
    }

    /**
     * The header helpers below dereference their view field directly, so that field must be
     * non-null before the helper is called, or it throws NullPointerException.
     */
    public void setBtnBack() {
        backImg.setVisibility(View.VISIBLE);
    }

    public void hideBtnBack() {
        backImg.setVisibility(View.GONE);
    }

    public void hideSoftKeyboard() {
        // getCurrentFocus can be null when no view has focus, and the overload then does nothing.
        hideSoftKeyboard(getCurrentFocus());
    }

    public void hideSoftKeyboard(View keyboardLayout) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a null view there is no window token to pass, so the keyboard is left as it is.
        if (keyboardLayout != null)
            manager.hideSoftInputFromWindow(keyboardLayout.getWindowToken(),
                    0);
    }

    public void hideLeft() {
        leftLayout.setVisibility(View.GONE);
    }

    public void showLeft() {
        leftLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleBack(String text) {

    }

    public void setTitleLeft(int resId) {
        // Resolves the string resource and delegates to the String overload, as the other int
        // overloads below do.
        setTitleLeft(getResources().getString(resId));
    }

    public void setTitleLeft(String text) {

    }

    public void setTitleRight(int resId) {
        setTitleRight(getResources().getString(resId));
    }

    public void setTitleRight(String text) {

    }

    public void setTitleContent(int resId) {
        setTitleContent(getResources().getString(resId));
    }

    public void setTitleContent(String text) {
        // Goes through setViewText, so setting the text also makes the title visible.
        setViewText(titleView, text);
    }

    public void setRightTextContent(String text) {
        setViewText(rightText, text);
    }

    public void setBackTextContent(String text) {
        setViewText(backText, text);
    }

    public void setTitleNum(String text) {

    }

    public void setTitleImg(int resId) {

    }

    public void setCompanyShow() {
        // The company text and the head image are always shown or hidden together.
        companyText.setVisibility(View.VISIBLE);
        headImg.setVisibility(View.VISIBLE);
    }

    public void setCompanyHide() {
        companyText.setVisibility(View.GONE);
        headImg.setVisibility(View.GONE);
    }

    public void setBackShow() {
        backImg.setVisibility(View.VISIBLE);
    }

    public void seBackHide() {
        backImg.setVisibility(View.GONE);
    }

    public void setBack_imgShow() {
        backImg.setVisibility(View.VISIBLE);
    }

    public void setBack_imgHide() {
        backImg.setVisibility(View.GONE);
    }

    public void setSearchShow() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    public void setSearchHide() {
        searchLayout.setVisibility(View.GONE);
    }

    public void setRightShow() {
        rightImg.setVisibility(View.VISIBLE);
    }

    public void setRightShow(int resid) {
        // The image is set before the view becomes visible, so the old image is never shown.
        rightImg.setImageResource(resid);
        rightImg.setVisibility(View.VISIBLE);
    }

    public void setRightHide() {
        rightImg.setVisibility(View.GONE);
    }

    public void setTitleShow() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleHide() {
        titleView.setVisibility(View.GONE);
    }

    public void setRightTextHide() {
        rightText.setVisibility(View.GONE);
    }

    public void setRightTextShow() {
        rightText.setVisibility(View.VISIBLE);
    }

    public void setBack_textShow() {
        backText.setVisibility(View.VISIBLE);
    }

    public void setBack_textHide() {
        backText.setVisibility(View.GONE);
    }

    public void setChat_setHide() {
        chatSetImg.setVisibility(View.GONE);
    }

    public void setChat_setShow() {
        chatSetImg.setVisibility(View.VISIBLE);
    }

    public void setChat_setReplace(int id) {
        // Only swaps the image; visibility is left as it was.
        chatSetImg.setImageResource(id);
    }


    /**
     * Also makes the view visible. A null text is shown as empty.
     */
    private void setViewText(TextView view, String text) {
        view.setVisibility(View.VISIBLE);
        text = text == null ? "" : text;
        view.setText(text);
    }


    public Button getBtnTitleLeft() {
        return null;
    }

    public Button getBtnTitleRight() {
        return null;
    }

    public TextView getTxtTitle() {
        return null;
    }

    public TextView getTxtTitleNum() {
        return null;
    }

    public Button getBtnTitleSelect() {
        return null;
    }

    public View getViewTitle() {
        return null;
    }

    public ProgressBar getWaitBar() {
        return waitBar;
    }

    public ProgressDialog getWaitDialog() {
        return waitDialog;
    }

    public void showToast(String msg) {
        // Uses the base context rather than the activity, and shows for the short duration.
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public BaseApplication getShangwupanlvApplication() {
        return app;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters and clears the static slot before the superclass teardown; the slot is
        // cleared only if it still points here, so a newer activity stays recorded.
        app.removeActivity(this);
        if (currentActivity == this)
            currentActivity = null;
        super.onDestroy();
    }

    public static final void show(Activity context, Class<? extends Activity> activityClass) {
        // Same as passing null extras, so the intent carries only the "id" extra.
        show(context, activityClass, null);
    }

    public static final void show(Activity context, Class<? extends Activity> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("id", activityClass.getCanonicalName());
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity on Android, so
     * this overload adds it for such contexts.
     */
    public static final void show(Context context, Class<? extends Activity> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("id", activityClass.getCanonicalName());
        if (extras != null)
            intent.putExtras(extras);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final void show(Activity context, Class<? extends Activity> activityClass, Bundle extras, boolean newTask) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("id", activityClass.getCanonicalName());
        if (extras != null)
            intent.putExtras(extras);
        // Unlike the Context overload, this adds the new-task flag only when the caller asks for
        // it.
        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final void showForResult(Activity context, Class<? extends Activity> activityClass, Bundle extras, int requestCode, boolean newTask) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("id", activityClass.getCanonicalName());
        if (extras != null)
            intent.putExtras(extras);
        // The result comes back to context's onActivityResult with this requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Holds the application context set in onCreate, not the activity.
     */
    protected Context context;
    protected LayoutInflater inflater;

    /* 标题栏的NEW */
    protected TextView companyText;
    /**
     * None of these header fields is assigned in this class; each must be set before its show,
     * hide or text helper is called.
     */
    protected ImageView chatSetImg;
    protected ImageView backImg;
    protected ImageView rightImg;
    protected RelativeLayout searchLayout;
    protected TextView titleView;
    protected FrameLayout leftLayout;//左上角回退点击视图区域
    protected HeadImgWeight headImg;//左上角头像视图
    protected TextView rightText;
    protected TextView backText;

}
