/*
 * Lists care and greeting-card messages. Each row shows the title, content, sender avatar, time, a
 * type icon and an unread marker. The list can be replaced with setList or extended with
 * addItemLast. getView binds each MessageClildBean through a recycled holder. A row click goes to
 * openDetail, which marks an unread message through ChatMsgDeal and opens the care or blessing
 * detail screen for the message type.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.tools.ChatMsgDeal;
import com.qualerix.dianshangbao.oawork.model.MessageWaittingWorkModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.library.activity.BlessingDetailActivity;
import com.qualerix.hrm.library.activity.CompanyCareDetailActivity;
import com.qualerix.hrm.library.bean.MessageClildBean;
import com.qualerix.weidiget.HeadImgWeight;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and shared by reference: setList installs the caller's list as it is, and addItemLast
     * appends to that same list.
     */
    public List<MessageClildBean> messages = null;

    private DealListener dealListener;

    public MessageListAdapter(Context context) {
        messages = new ArrayList<MessageClildBean>();
        this.context = context;
    }
    
    /**
     * Only swaps the list. The caller must call notifyDataSetChanged for the list view to show the
     * new rows.
     */
    public void setList(List<MessageClildBean> list) {
		messages = list;
	}
	
	public void addItemLast(List<MessageClildBean> datas) {
		// A null batch is ignored. Other batches are appended at the end of the current list.
		if(datas!=null){
			messages.addAll(datas);
		}

	}

    public DealListener getDealListener() {
        return dealListener;
    }

    public void setDealListener(DealListener listener) {
        dealListener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MessageHolder holder;
        // A row is inflated only when no recycled view is given. Otherwise the stored holder is
        // reused, so every field bound below can hold values from an earlier message.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.heartcareitem, null);
            holder = new MessageHolder(view);
            view.setTag(holder);
        } else {
            holder = (MessageHolder) view.getTag();
        }

        final MessageClildBean message  = messages.get(position);
        // For a null message the recycled row is returned unchanged, including its previous texts
        // and click listener.
        if(message != null){

            holder.typeName.setText(message.getTitle());
            holder.titleText.setText(message.getContent());
            // The unread marker shows only when isRead is 0.
            holder.blessingNum.setVisibility(message.getIsRead()==0?View.VISIBLE:View.GONE);
     
            holder.face.setData(message.getUserHeadImg(), message.getSenderName(), 37, 37);

            holder.timeText.setText(message.getCreateTime());

            // Types 1 and 2 use year_bless, and types 3 and 4 use birthday_bless. Any other type
            // leaves the icon as it was, either the layout default or a recycled value.
            if (message.getType() == 1) {//公司关怀
                holder.typeIcon.setImageResource(R.mipmap.year_bless);

            } else if(message.getType() == 2){//贺卡祝福
            	  holder.typeIcon.setImageResource(R.mipmap.year_bless);
            }
            else if(message.getType() == 3){//公司关怀
            	  holder.typeIcon.setImageResource(R.mipmap.birthday_bless);
            }
            else if( message.getType() == 4)
            {//贺卡祝福
            	  holder.typeIcon.setImageResource(R.mipmap.birthday_bless);
            }

            //点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(message);
                }
            });

        }
        return view;
    }
    
    /**
     * Types 1 and 3 open CompanyCareDetailActivity with the id under "id". Type 2 and every other
     * type open BlessingDetailActivity with the id under "bid". Unread care messages pass 12 to
     * markRead, and unread blessing messages pass 11. For example, an unread type 3 message with
     * id 7 calls markRead(12) and sends "7" under "id".
     */
    private void openDetail(MessageClildBean messageClid) {
    	int type = messageClid.getType();//消息类型
		int id = messageClid.getId();//消息id
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(type==1){//公司关怀
			if(messageClid.getIsRead()==0){
				markRead(12);//公司关怀
			}								
			bundle.putString("id", ""+id);//公司关怀id
			intent.putExtras(bundle);
			intent.setClass(context, CompanyCareDetailActivity.class);
			
		}else if(type==2){//贺卡祝福
			if(messageClid.getIsRead()==0){
				markRead(11);	//贺卡祝福				
			}
			bundle.putString("bid", ""+id);//贺卡祝福id
			intent.putExtras(bundle);
			intent.setClass(context, BlessingDetailActivity.class);
		}else if(type==3){//公司关怀
			if(messageClid.getIsRead()==0){
				markRead(12);	//公司关怀		
			}			
			bundle.putString("id", ""+id);//公司关怀id
			intent.putExtras(bundle);
			intent.setClass(context, CompanyCareDetailActivity.class);
		}else{//贺卡祝福
			if(messageClid.getIsRead()==0){
				markRead(11);		//贺卡祝福			
			}
			bundle.putString("bid", ""+id);//贺卡祝福id
			intent.putExtras(bundle);
			intent.setClass(context, BlessingDetailActivity.class);
		}
		context.startActivity(intent);
	}


    /**
     * Forwards the code to ChatMsgDeal.msgDeal. The bean's isRead field is not changed here.
     */
    private void markRead(int t_id) {
        ChatMsgDeal.msgDeal(t_id);
    }

    static class MessageHolder {
        protected TextView timeText;        //时间
        protected ImageView typeIcon;    //提醒类型
        protected ImageView indicator;        //指示器
        protected TextView typeName;        //提醒类型文字
        protected HeadImgWeight face;        //头像
        protected TextView titleText;        //标题
        protected TextView contentText;        //内容
        protected Button agreeButton;        //同意按钮
        protected Button notAgreeButton;        //不同意按钮
        protected TextView agreeState;        //同意状态
        protected LinearLayout dealLayout;        //按钮布局
        protected LinearLayout contentLayout;        //内容布局
        protected RelativeLayout detailLayout;        //详情布局
        public ImageView blessingNum;
        public LinearLayout itemLayout;  
        /**
         * Looks up all child views once per inflated row, so recycled rows skip the findViewById
         * calls.
         */
        MessageHolder(View view) {
            bindViews(view);
        }
        private void bindViews(View view) {
            timeText = (TextView) view.findViewById(R.id.item_message_wait_work_time);
            typeIcon = (ImageView) view.findViewById(R.id.item_message_wait_work_type_icon);
            indicator = (ImageView) view.findViewById(R.id.item_message_wait_work_indicator);
            typeName = (TextView) view.findViewById(R.id.item_message_wait_work_type_name);
            face = (HeadImgWeight) view.findViewById(R.id.item_message_wait_work_face);
            titleText = (TextView) view.findViewById(R.id.item_message_wait_work_title);
            contentText = (TextView) view.findViewById(R.id.item_message_wait_work_content);
            agreeButton = (Button) view.findViewById(R.id.item_message_wait_work_agree);
            notAgreeButton = (Button) view.findViewById(R.id.item_message_wait_work_not_agree);
            agreeState = (TextView) view.findViewById(R.id.item_message_wait_work_agree_state);
            dealLayout = (LinearLayout) view.findViewById(R.id.item_message_wait_work_deal_layout);
            detailLayout = (RelativeLayout) view.findViewById(R.id.item_message_wait_work_detail_layout);
            contentLayout = (LinearLayout) view.findViewById(R.id.item_message_wait_work_content_layout);
            blessingNum=(ImageView) view.findViewById(R.id.blessing_num);  
            itemLayout=(LinearLayout) view.findViewById(R.id.item_li); 
        }
    }

    /**
     * Callback.
     */
    public interface DealListener {
        void messageDetailListener(MessageWaittingWorkModel item, int position);//消息详情

        void dealJoinCompanyListener(boolean isDelete, MessageWaittingWorkModel item, int position);
    }
}
