/*
 * Decides what a scanned QR text should open and starts that screen. Texts without the group
 * marker go to openScanPage: web addresses open in ScanCodeActivity, and everything else is shown
 * in ScanShowActivity. Marker texts are split on commas and read by position through fieldValue;
 * only the type "group" with a room id goes on. A room the user has already joined opens straight
 * away. Otherwise a waiting dialog is shown and the room is joined on a background thread, and the
 * result is posted back to the main thread to close the dialog and either open the chat and
 * announce the join, or show a failure toast.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.GroupChatActivity;
import com.qualerix.dianshangbao.chat.ScanCodeActivity;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.tools.ScanShowActivity;

/**
 * Acts on a scanned QR text outside the scanner screen. Our group codes
 * ("aj_technology,type=group,groupid=..,groupname=..,invitefromname=..") open the group chat,
 * joining the room first when the user is not in it yet; a web address opens in the scan web
 * page; any other text is shown as it is.
 */
public class ScanResultHandler {

    private final Activity activity;
    /**
     * Used to bring the background join result back to the main thread, where dialogs and
     * activities must be handled.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ScanResultHandler(Activity activity) {
        this.activity = activity;
    }

    public void scanDeal(final Activity activity, final String result) {
        // A null or empty scan result shows a failure toast and opens nothing.
        if (result == null || result.length() == 0) {
            ToastUtil.show("扫描失败");
            return;
        }
        // The marker may appear anywhere in the text. Texts without it are treated as a plain
        // scan, not a group code.
        if (!result.contains("aj_technology")) {
            openScanPage(activity, result);
            return;
        }
        // Fields are read by position: index 1 is type, 2 the room id, 3 the group name and 4 the
        // inviter. For example,
        // "aj_technology,type=group,groupid=88,groupname=Team,invitefromname=A" gives type "group"
        // and roomId "88".
        String[] fields = result.split(",");
        final String type = fieldValue(fields, 1);
        final String roomId = fieldValue(fields, 2);
        final String fullName = fieldValue(fields, 3);
        final String ownerName = fieldValue(fields, 4);
        // Codes of any other type, or with no room id, are silently ignored.
        if (!"group".equals(type) || roomId == null) {
            return;
        }
        // When the room is already in the joined list, no network call is needed and no join
        // message is sent.
        if (ChatManager.getIns().getJoinRoomList().contains(roomId)) {
            openGroupChat(activity, roomId, fullName, ownerName, false);
            return;
        }
        WaitingDialogUtil.showWaittingDialog(activity);
        // Joining the room is a network operation, so it runs off the main thread while the
        // waiting dialog is shown.
        new Thread() {
            @Override
            public void run() {
                boolean joined;
                try {
                    // Joins with the user's IM number as nickname and an empty password. Any
                    // exception counts as a failed join.
                    SmackManager.getInstance().joinChatRoom(roomId, DataManager.getInstance(activity).getImNo(), "");
                    joined = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    joined = false;
                }
                // A final copy is needed because the anonymous Runnable can only capture
                // effectively final locals.
                final boolean ok = joined;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WaitingDialogUtil.closeWaittingDialog();
                        if (ok) {
                            openGroupChat(activity, roomId, fullName, ownerName, true);
                        } else {
                            ToastUtil.show("加入群聊失败");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Opens the group chat; after a join by scanning the group is told who joined through whose
     * code.
     */
    private void openGroupChat(Activity activity, String roomId, String fullName, String ownerName, boolean justJoined) {
        // Only a fresh join sends the announcement, which combines the user's name with the
        // inviter's name from the code.
        if (justJoined) {
            GroupChatManager.getIns().sendGroupDeal(roomId, DataManager.getInstance(activity).getUser().getName()
                    + "通过扫描" + ownerName + "的二维码加入群", fullName, true);
        }
        Bundle bundle = new Bundle();
        bundle.putString("avatarurl", "");
        // Falls back to the room id as the title when the code carried no group name.
        bundle.putString("nickName", fullName != null ? fullName : roomId);
        bundle.putString("distance", "");
        bundle.putString("roomid", roomId);
        BaseActivity.show(activity, GroupChatActivity.class, bundle, true);
    }

    private void openScanPage(Activity activity, String text) {
        Bundle bundle = new Bundle();
        // A text containing "http:" or "https:" anywhere is treated as a web address.
        if (text.contains("http:") || text.contains("https:")) {
            bundle.putString("url", text);
            BaseActivity.show(activity, ScanCodeActivity.class, bundle, true);
        } else {
            bundle.putString("scanname", text);
            BaseActivity.show(activity, ScanShowActivity.class, bundle, true);
        }
    }

    /**
     * The part after the first "=" of fields[index], or null when missing.
     */
    private static String fieldValue(String[] fields, int index) {
        // Codes with fewer fields than expected give null rather than an index error.
        if (index >= fields.length) {
            return null;
        }
        // Only the second piece of the split is used; a field with no "=" gives null.
        String[] pair = fields[index].split("=");
        return pair.length > 1 ? pair[1] : null;
    }
}
