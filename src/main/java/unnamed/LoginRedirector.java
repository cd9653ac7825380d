package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.hrm.ui.activity.NewLoginByPhoneActivity;

/**
 * Sends the user back to the phone login screen when the session is gone (missing or expired
 * token): the stored account data is cleared, the open screens are finished and the login screen
 * starts as a new task.
 */
public class LoginRedirector {

    private static LoginRedirector instance;

    public static synchronized LoginRedirector getInstance() {
        if (instance == null) {
            instance = new LoginRedirector();
        }
        return instance;
    }

    /**
     * @param activity the current screen; when null the application context starts the login
     */
    public void returnToLogin(Activity activity) {
        Context context = activity != null ? activity : BaseApplication.getContext();
        if (context == null) {
            return;
        }
        DataManager.getInstance(context).logout();
        if (BaseApplication.getInstance() != null) {
            BaseApplication.getInstance().finishActivity();
        }
        Intent intent = new Intent(context, NewLoginByPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
