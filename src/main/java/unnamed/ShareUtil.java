package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.qualerix.hrm.R;

/**
 * Shares the app invitation text through the system share sheet.
 */
public class ShareUtil {

    /**
     * Shares the invitation. platform, when given, is the package of the app to share with;
     * direct sends straight to that app instead of showing the chooser (only with a platform).
     */
    public static void showShare(Context context, String platform, boolean direct) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_friends_share_title));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_friends_share_text));
        if (platform != null && platform.length() > 0) {
            intent.setPackage(platform);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (direct && intent.getPackage() != null) {
                context.startActivity(intent);
            } else {
                Intent chooser = Intent.createChooser(intent, context.getString(R.string.invite_friends_share_title));
                if (!(context instanceof android.app.Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(chooser);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可分享的应用");
        }
    }
}
