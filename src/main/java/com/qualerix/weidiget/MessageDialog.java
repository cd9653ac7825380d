/*
 * A dialog listing one tappable row per MessageDealModel, each showing the model's name. Tapping a
 * row passes that model's operation string to MessageCallback.doConfirm. init builds the rows
 * during onCreate, and the card width is the screen width less DensityUtil.dp2px(40).
 */
package com.qualerix.weidiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.model.MessageDealModel;
import com.qualerix.hrm.R;

import java.util.List;

import unnamed.DensityUtil;

public class MessageDialog extends Dialog {
    private Context context;
    private List<MessageDealModel> messages;
    private MessageCallback callback;

    public MessageDialog(Context context, List<MessageDealModel> messages) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.messages = messages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.message_dialog, null);


        this.setContentView(dialogView);

        LinearLayout messageLayout = dialogView.findViewById(R.id.message_li);
        int width = DensityUtil.getDisplaywidthPixels() - DensityUtil.dp2px(40);
        messageLayout.getLayoutParams().width = width;

        // With a null or empty list the inflated layout keeps its own children; otherwise they are
        // removed and replaced by the generated rows.
        if (messages != null && messages.size() > 0) {
            messageLayout.removeAllViews();
            for (int i = 0; i < messages.size(); i++) {
                View item = inflater.inflate(R.layout.message_item, null);
                TextView itemName = item.findViewById(R.id.message_tip_name);
                View itemLine = item.findViewById(R.id.message_tip_line);
                // The divider is hidden only on the final row, so three messages give two
                // dividers.
                if (i == messages.size() - 1) {
                    itemLine.setVisibility(View.GONE);
                } else {
                    itemLine.setVisibility(View.VISIBLE);
                }
                itemName.setText(messages.get(i).getName());
                // The operation travels in the row's tag and must be non-null, because the click
                // handler calls toString on it.
                item.setTag(messages.get(i).getOperation());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String operation = v.getTag().toString();

                        // The callback is read at click time, so it may be set after show. The
                        // dialog stays open after a tap.
                        if (callback != null) {
                            callback.doConfirm(operation);
                        }
                    }
                });
                messageLayout.addView(item);
            }
        }
    }

    public void setClicklistener(MessageCallback callback) {
        this.callback = callback;
    }

    public interface MessageCallback {
        void doConfirm(String content);
    }
}
