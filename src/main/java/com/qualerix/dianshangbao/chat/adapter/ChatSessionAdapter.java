package com.qualerix.dianshangbao.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.chat.chattools.CustomTag;
import com.qualerix.dianshangbao.chat.chattools.SmileyParser;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageSizeUtils;
import unnamed.AppLog;
import unnamed.AsyncImageLoader;
import unnamed.DensityUtil;
import unnamed.StringJoinUtil;

public class ChatSessionAdapter extends BaseAdapter {
	private ArrayList<ChatSessionEntity> list = new ArrayList<ChatSessionEntity>();
	private SimpleDateFormat dateformat1 = new SimpleDateFormat("MM-dd");
	private SimpleDateFormat dateformat2 = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateformat3 = new SimpleDateFormat("昨天 HH:mm");

	private AsyncImageLoader asyncImageLoader = null;
	private LayoutInflater inflater;
	private SmileyParser smileyparser;
	private Activity activity;
	private ListView lv;
	public ChatSessionAdapter(Activity context, ListView listv) {
		activity = context;
		try {
			JSONArray emojson;
			emojson = new JSONObject(StringJoinUtil.getFromAssets(activity, "aijusmilies.dat")).getJSONArray("emoList");
			smileyparser = new SmileyParser(activity, emojson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		inflater = LayoutInflater.from(activity);
		lv = listv;
	}

	public ArrayList<ChatSessionEntity> getList() {
		return list;
	}

	public void setList(ArrayList<ChatSessionEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void removeChatSessionEntity(int position){
		list.remove(position);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.list.size() == 0 ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SessionHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_message_item, null);
			holder = new SessionHolder();
			holder.noticeImg = (ImageView) convertView.findViewById(R.id.notice_img);
			holder.headImg = (HeadImgWeight) convertView.findViewById(R.id.head_img);
			holder.chatName = (TextView) convertView.findViewById(R.id.chat_name);
			holder.chatTime = (TextView) convertView.findViewById(R.id.chat_time);
			holder.chatContent = (TextView) convertView.findViewById(R.id.chat_content);
			holder.msgNum = (TextView) convertView.findViewById(R.id.chat_msg_num);
			holder.line =convertView.findViewById(R.id.chat_line);
			convertView.setTag(holder);
		} else {
			holder = (SessionHolder) convertView.getTag();
		}
		ChatSessionEntity chatsessionentity = list.get(position);
		if (chatsessionentity != null) {
			RelativeLayout.LayoutParams lpary = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
			if(position==0){
				lpary.setMargins(0, 0,0, 0);
				holder.line.setLayoutParams(lpary);
			}else{
				lpary.setMargins(DensityUtil.dip2px(80), 0,0, 0);
				holder.line.setLayoutParams(lpary);
			}
			if(chatsessionentity.getMsgtype() == ChatSessionEntity.MESSAGE_TYPE_CHAT){//普通消息
				holder.noticeImg.setVisibility(View.GONE);
				holder.headImg.setVisibility(View.VISIBLE);
				holder.chatTime.setVisibility(View.VISIBLE);
				if(chatsessionentity.isRoom()){
					AppLog.warn("upfile","https://oa.example/oa/Uploads/Images/up/"+chatsessionentity.getRoomId()+".jpg"+"_______________");
					holder.headImg.setData("https://oa.example/oa/Uploads/Images/up/"+chatsessionentity.getRoomId()+".jpg", chatsessionentity.getName(), 50, 50,0,R.mipmap.group_img);//聊天室链接
				}else{
					holder.headImg.setData(chatsessionentity.getAvatarUrl(), chatsessionentity.getName(),50,50);
				}
			}else if(chatsessionentity.getMsgtype() == ChatSessionEntity.PENDING_TYPE_WORK){
				holder.noticeImg.setVisibility(View.VISIBLE);
				holder.chatTime.setVisibility(View.GONE);
				ImageSizeUtils.setImageViewBySize(holder.noticeImg, 50, 50, R.mipmap.no_deal_work);
				holder.headImg.setVisibility(View.GONE);
			}else if(chatsessionentity.getMsgtype() == ChatSessionEntity.SHOP_TYPE_NOTIFY){//店铺通知
				ImageSizeUtils.setImageViewBySize(holder.noticeImg, 50, 50, R.drawable.shop_notice_img);
				holder.noticeImg.setVisibility(View.VISIBLE);
				holder.headImg.setVisibility(View.GONE);
				holder.chatTime.setVisibility(View.GONE);
			} else if(chatsessionentity.getMsgtype() == ChatSessionEntity.WORK_TYPE_REPORT){ //工作汇报
				ImageSizeUtils.setImageViewBySize(holder.noticeImg,50,50,R.mipmap.work_report);
				holder.noticeImg.setVisibility(View.VISIBLE);
				holder.headImg.setVisibility(View.GONE);
				holder.chatTime.setVisibility(View.GONE);
			} else if(chatsessionentity.getMsgtype() == ChatSessionEntity.XIAO_BAO_TYPE_FRIEND){ //电商小保
				ImageSizeUtils.setImageViewBySize(holder.noticeImg,50,50,R.mipmap.dianshang_xiaobao_img);
				holder.noticeImg.setVisibility(View.VISIBLE);
				holder.headImg.setVisibility(View.GONE);
				holder.chatTime.setVisibility(View.GONE);
			} else if (chatsessionentity.getMsgtype() == ChatSessionEntity.ALL_REPLY) { //回复消息
				ImageSizeUtils.setImageViewBySize(holder.noticeImg,50,50,R.mipmap.reply_msg_img);
				holder.noticeImg.setVisibility(View.VISIBLE);
				holder.headImg.setVisibility(View.GONE);
				holder.chatTime.setVisibility(View.GONE);
			}else if (chatsessionentity.getMsgtype() == ChatSessionEntity.SYSTEM_PUSH_MSG_TYPE) { //系统消息
				ImageSizeUtils.setImageViewBySize(holder.noticeImg,50,50,R.mipmap.system_type_img);
				holder.noticeImg.setVisibility(View.VISIBLE);
				holder.headImg.setVisibility(View.GONE);
				holder.chatTime.setVisibility(View.GONE);
				AppLog.warn("msg",chatsessionentity.getIm_no());
			}else if (chatsessionentity.getMsgtype() == ChatSessionEntity.HEART_CARE) {
				ImageSizeUtils.setImageViewBySize(holder.noticeImg,50,50,R.mipmap.heart_care_msg);
				holder.noticeImg.setVisibility(View.VISIBLE);
				holder.headImg.setVisibility(View.GONE);
				holder.chatTime.setVisibility(View.GONE);
			}
			if(chatsessionentity.getIsDisturb()==1){
				holder.msgNum.setBackgroundResource(R.drawable.disturb_msg_shape);
			}else{
				holder.msgNum.setBackgroundResource(R.drawable.unread_shape);
			}
			if (chatsessionentity.getUnread() > 0) {
				String unreadString = "";
					if (chatsessionentity.getUnread() > 99) {
						unreadString = "99+";
					} else {
						unreadString = "" + chatsessionentity.getUnread();
					}
				holder.msgNum.setText(unreadString);
				holder.msgNum.setVisibility(View.VISIBLE);
			} else {
				holder.msgNum.setVisibility(View.GONE);
			}
			if(chatsessionentity.getIsDisturb()==1){//勿扰模式
				holder.msgNum.setBackgroundResource(R.drawable.disturb_msg_shape);
			}else{
				holder.msgNum.setBackgroundResource(R.drawable.unread_shape);
			}
			holder.chatName.setText(chatsessionentity.getName());
			AppLog.warn("msg",chatsessionentity.getName()+"---"+chatsessionentity.getMsg()+"---"+chatsessionentity.getTime());
			holder.chatContent.setText(smileyparser.replace(CustomTag.parse(activity, ChatManager.getIns().parseTagForRead(chatsessionentity
					.getMsg()))));

			long mTime = chatsessionentity.getTime() / 1000 / 3600 / 24;
			long nTime = System.currentTimeMillis() / 1000 / 3600 / 24;
			if (mTime == nTime) {
				holder.chatTime.setText(dateformat2.format(new Date(chatsessionentity.getTime())));
				int second = (int)((System.currentTimeMillis()-chatsessionentity.getTime())/1000);
				if(second<60){
					holder.chatTime.setText("1分钟前");
				}else if(second<3600){
					holder.chatTime.setText(second/60+"分钟前");
				}else{
					holder.chatTime.setText((second/3600)+"小时前");
				}
			} else if (mTime == nTime - 1) {
				holder.chatTime.setText(dateformat3.format(new Date(chatsessionentity.getTime())));
			} else {
				holder.chatTime.setText(dateformat1.format(new Date(chatsessionentity.getTime())));
			}
			if (chatsessionentity.getTime() == 0) {
				holder.chatTime.setVisibility(View.GONE);
			} else {
				holder.chatTime.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}


	class SessionHolder {
		public HeadImgWeight headImg;
		public ImageView noticeImg;
		public TextView chatName;
		public TextView chatTime;
		public TextView chatContent;
		public TextView msgNum;
		public View line;
	}
	public void addItem(ChatSessionEntity data){
		list.add(data);
		notifyDataSetChanged();
	}
	
	public void refresh() {
		list = ChatManager.getIns().getMsgSession();
		notifyDataSetChanged();
	}
	/**
	 * 查询聊天列表
	 * 
	 * @param str
	 */
	public void searchUser(String str) {
		ArrayList<ChatSessionEntity> mid = ChatManager.getIns().getMsgSession();
		list = new ArrayList<ChatSessionEntity>();
		for (int i = 0; i < mid.size(); i++) {
			if (mid.get(i).getName().indexOf(str.trim()) != -1) {
				list.add(mid.get(i));
			}
		}
		notifyDataSetChanged();
	}
}
