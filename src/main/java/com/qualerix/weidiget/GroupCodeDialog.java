/*
 * A dialog showing a group's name, its member count and a QR code that encodes the group id, the
 * group name and the inviter name. onCreate calls init, which sizes the card and starts
 * loadQrCode. The bitmap is built on an ExecutorManager pool thread and handed back to the UI
 * thread through the handler field. The dialog must be constructed on a thread with a Looper,
 * normally the main thread, because that handler binds to the constructing thread's looper.
 */
package com.qualerix.weidiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;

import unnamed.DensityUtil;
import unnamed.ExecutorManager;
import unnamed.LoadingDialog;
import unnamed.QrCodeUtils;

public class GroupCodeDialog extends Dialog {
    private Context context;
    private String groupId;
    private String groupName;
    private String inviterName;
    private ImageView qrImageView;

    private RelativeLayout codeLayout;
    private TextView titleView;
    private TextView numView;

    private GroupCodeCallback callback;

    /**
     * The requested pixel size of the generated QR bitmap, passed to QrCodeUtils.createQRImage.
     */
    private int qrWidth = 650;
    private int qrHeight = 650;
    int memberCount = 0;

    /**
     * what 1 carries the bitmap in obj and sets it only if it is non-null. what -1 is sent when
     * building fails and only closes LoadingDialog's waiting dialog, which leaves the image empty.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -1:
                    LoadingDialog.closeWaittingDialog();
                    break;
                case 1:
                    Bitmap qrBitmap = (Bitmap) msg.obj;
                    if (qrBitmap != null) {
                        qrImageView.setImageBitmap(qrBitmap);
                    }
                    break;
            }
        }
    };


    public GroupCodeDialog(Context context, String groupId, String groupName, String inviterName, int memberCount) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.groupId = groupId;
        this.groupName = groupName;
        this.inviterName = inviterName;
        this.memberCount = memberCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    public void init() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.group_code_show, null);
        this.setContentView(dialogView);

        qrImageView = dialogView.findViewById(R.id.group_code_img);

        codeLayout = dialogView.findViewById(R.id.code_re);
        int width = DensityUtil.getDisplaywidthPixels() - DensityUtil.dip2px(80);
        // The existing params are changed during onCreate, before the first layout pass, so the
        // new width is picked up without calling setLayoutParams.
        codeLayout.getLayoutParams().width = width;

        titleView = dialogView.findViewById(R.id.group_title);
        numView = dialogView.findViewById(R.id.group_num);
        loadQrCode();
    }

    private void loadQrCode() {
        titleView.setText(groupName);
        // The name and count are set on the UI thread before the background task starts, so they
        // appear even if QR generation fails.
        numView.setText("群成员" + memberCount + "人");
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The payload is a fixed prefix followed by type, groupid, groupname and
                    // invitefromname entries, joined by commas. Values are appended as given, and
                    // a null value appends the text null.
                    StringBuilder codeStr = new StringBuilder();
                    codeStr.append("aj_technology");
                    codeStr.append(",");
                    codeStr.append("type=group");
                    codeStr.append(",");
                    codeStr.append("groupid=");
                    codeStr.append(groupId);
                    codeStr.append(",");
                    codeStr.append("groupname=");
                    codeStr.append(groupName);
                    codeStr.append(",");
                    codeStr.append("invitefromname=");
                    codeStr.append(inviterName);
                    Bitmap qrBitmap = QrCodeUtils.createQRImage(codeStr.toString(), qrWidth, qrHeight);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = qrBitmap;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        });


    }

    public void setClicklistener(GroupCodeCallback callback) {
        this.callback = callback;
    }


    public interface GroupCodeCallback {

        void doConfirm(String content);

        void doCancel();
    }
}
