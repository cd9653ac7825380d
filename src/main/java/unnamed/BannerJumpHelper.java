package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.qualerix.dianshangbao.baseentity.AdvertisementEntity;
import com.qualerix.dianshangbao.ui.WebViewActivity;

/**
 * Opens the target of a banner or app tag. Jump type 2 is an app: the installed app is started
 * (at the given activity when there is one), otherwise its download url is opened in the browser.
 * Other jump types open the url in the in-app web page.
 */
public class BannerJumpHelper {

    private static final int JUMP_APP = 2;

    public static void bannerGoTo(AdvertisementEntity ad, Context context) {
        if (ad == null || context == null) {
            return;
        }
        if (ad.getJumpType() == JUMP_APP) {
            if (!launchApp(ad, context) && !TextUtils.isEmpty(ad.getDownloadUrl())) {
                openBrowser(ad.getDownloadUrl(), context);
            }
        } else if (!TextUtils.isEmpty(ad.getDownloadUrl())) {
            WebViewActivity.launch(context, ad.getDownloadUrl(), ad.getTitle());
        }
    }

    /**
     * Starts the app of ad.getPacket(); false when it is not installed or cannot be started.
     */
    private static boolean launchApp(AdvertisementEntity ad, Context context) {
        String packageName = ad.getPacket();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent;
        if (!TextUtils.isEmpty(ad.getActivity())) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, ad.getActivity()));
            if (pm.resolveActivity(intent, 0) == null) {
                intent = pm.getLaunchIntentForPackage(packageName);
            }
        } else {
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void openBrowser(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
