/*
 * Single gift slot that shows a gift's price and name and reports touches to a GiftInterface. A
 * click asks the host to hide the gift panel, and a long press asks it to preview the gift's image
 * anchored at this slot. setGiftInterface and setEntity must be called before the slot is touched,
 * since both handlers use the stored values.
 */
package com.qualerix.dianshangbao.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.model.GiftEntity;
import com.qualerix.hrm.R;

public class GiftView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener{

    private View root;

    private ImageView ivGift;
    private TextView tvPrice;
    private TextView tvName;

    private GiftInterface giftInterface;
    private GiftEntity entity;

    public GiftView(Context context) {
        super(context);
        init(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // The listeners go on the inflated root, which covers the whole slot, rather than on this
        // layout.
        root = LayoutInflater.from(context).inflate(R.layout.gift_view, null);

        ivGift = (ImageView) root.findViewById(R.id.ivGift);
        tvPrice = (TextView) root.findViewById(R.id.tvPrice);
        tvName = (TextView) root.findViewById(R.id.tvName);

        root.setOnClickListener(this);
        root.setOnLongClickListener(this);

        addView(root);
    }

    public void setGiftInterface(GiftInterface giftInterface) {
        this.giftInterface = giftInterface;
    }

    @Override
    public void onClick(View view) {
        // A click only hides the panel; nothing in this class calls sendGiftMsg.
        giftInterface.hideGiftView();
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so the click handler does not also fire.
        giftInterface.showPreviewPop(entity.getGifImg(), view);
        return true;
    }

    public void setEntity(GiftEntity entity) {
        this.entity = entity;
        // The price is followed by the literal "葫芦币", so a price of 10 shows "10葫芦币".
        tvPrice.setText(entity.getPrice() + "葫芦币");
        tvName.setText(entity.getGiftName());
    }

    Handler giftHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(1 == msg.arg1 || 100 != msg.arg1) {
            }
        }
    };

    /**
     * Implemented by the host that owns the panel; GiftBoxView passes the same instance to every
     * slot.
     */
    public interface GiftInterface {

        void showPreviewPop(String url, View anchorView);

        void hideGiftView();

        void sendGiftMsg(String giftMsg);

    }
}
