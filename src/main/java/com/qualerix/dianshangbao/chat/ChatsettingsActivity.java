/*
 * Shows the chat settings screen for one conversation partner: the partner's id, nickname, avatar
 * URL and IM number come from the launching intent's extras. It fills a member strip with two
 * avatars, the partner's and the logged-in user's, and sets the pin and do-not-disturb switches
 * from the per-user state kept by TopMessage. onCreate runs baseInit (title, views, data) before
 * requestData, so user_id and im_no are filled before the notice-setting request goes out. Each
 * row tap does one of three things: toggles pinning, sends a do-not-disturb change through
 * NoticeSettingManager and flips the local switch, or asks for confirmation before ChatManager
 * deletes the chat history.
 */
package com.qualerix.dianshangbao.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.NoticeSettingManager;
import com.qualerix.dianshangbao.chat.model.InterruptConfigModel;
import com.qualerix.dianshangbao.chat.model.InterruptImModel;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.hrm.R;
import com.qualerix.hrm.bean.MsgPushBean;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.NestGridView;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import unnamed.DensityUtil;

/**
* @Description:设置界面 
*/
public class ChatsettingsActivity extends BaseActivity {
	private LinearLayout chat_member;
	private RelativeLayout message_top_re,message_notice_re,message_clear;
	private ImageView message_top,message_notice;
	private String user_id,nickName,avatarurl,im_no;
	/**
	 * Keeps this activity as the Context passed to the HeadImgWeight widgets built in initData.
	 */
	private ChatsettingsActivity instance;
	private NoticeSettingManager noticeSettingManager;
	/**
	 * Filled by the manager's callbackForSetting and read by changeView, where null skips the
	 * config scan.
	 */
	private InterruptConfigModel mDataResult=null;
	/**
	 * Set by changeView, either from a matching config entry or as a fresh model built from local
	 * state.
	 */
	private InterruptImModel imModel=null;
	private NestGridView memberGridView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatsettings);
		// baseInit must come first: requestData's callback writes to message_notice and user_id,
		// which baseInit sets up.
		baseInit();
		requestData();
	}
	private void requestData(){
		
		// The manager is built for the current user, and its callback is set before getDistrubMsg
		// is called.
		noticeSettingManager = new NoticeSettingManager(DataManager.getInstance(this).getUser());
		noticeSettingManager.setCallback(new NoticeSettingManager.NoticeSettingCallback() {
			
			@Override
			public void callbackForSetting(InterruptConfigModel models) {
				mDataResult=models;
			}
			
			@Override
			public void callBackResult(MsgPushBean msgResult) {
				
			}

			@Override
			public void oprationSettingCallback(boolean flag, int tag) {
				// Only tag 2 is handled: the notice switch is set to the opposite of the returned
				// flag. Other tags are ignored.
				switch (tag) {
				case 2:
					TopMessage.notieSet(message_notice, user_id, !flag);
					break;
				default:
				  break;
				}
			}
		});

		// 获取免打扰设置和推送设置的值
		noticeSettingManager.getDistrubMsg("2",0+"");
	}
	@Override
	protected void baseInit() {
		super.baseInit();
		instance=this;
		initTitle();
		initView();
		initData();
	}
	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		setTitleContent("聊天设置");
		setRightTextHide();
	}
	private void initView(){
		memberGridView=(NestGridView) findViewById(R.id.memberGridView);
		message_top_re=(RelativeLayout) findViewById(R.id.message_top_re);
		message_top_re.setOnClickListener(new ChatSettingClickListener());
		message_notice_re=(RelativeLayout) findViewById(R.id.message_notice_re);
		message_notice_re.setOnClickListener(new ChatSettingClickListener());
		message_clear=(RelativeLayout) findViewById(R.id.message_clear);
		message_clear.setOnClickListener(new ChatSettingClickListener());
		chat_member=(LinearLayout) findViewById(R.id.chat_member);
		message_top=(ImageView) findViewById(R.id.message_top);
		message_notice=(ImageView) findViewById(R.id.message_notice);
	
	}
	
	private void initData(){
		User user=DataManager.getInstance(BaseApplication.getContext()).getUser();
		Bundle bundle=new Bundle();
		// getExtras replaces the empty Bundle created above, so the launching intent must carry
		// extras; the keys below are read straight from it.
		bundle=this.getIntent().getExtras();
		user_id=bundle.getString("user_id");
		nickName=bundle.getString("nickName");
		avatarurl=bundle.getString("avatarurl");
		im_no=bundle.getString("im_no");
		// Cleared first so the strip holds just the two avatars below. Each avatar gets a 15dp
		// left margin and a 40 by 40 size, with the partner placed before the current user.
		chat_member.removeAllViews();
		HeadImgWeight headWeight = new HeadImgWeight(instance);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin=DensityUtil.dip2px(15f);
		headWeight.setLayoutParams(layoutParams);
		chat_member.addView(headWeight);
		headWeight.setData(bundle.getString("avatarurl"), bundle.getString("nickName"), 40, 40);
		HeadImgWeight headWeight1= new HeadImgWeight(instance);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.leftMargin=DensityUtil.dip2px(15f);
		headWeight1.setLayoutParams(layoutParams1);
		chat_member.addView(headWeight1);
		headWeight1.setData(user.getPic(), user.getName(), 40, 40);
		// The pin and notice switches show message_on or message_off from TopMessage's stored
		// state for this user_id.
		boolean isTop=TopMessage.getChatSet(user_id);	
		message_top.setImageResource(isTop ? R.drawable.message_on : R.drawable.message_off);
		
		boolean isNotice=TopMessage.getNoticeSet(user_id);
		message_notice.setImageResource(isNotice ? R.drawable.message_on : R.drawable.message_off);

	 
	}
	
	private void changeView() {
		// Config entries are scanned only when config_push is non-empty. The loop then walks
		// config_push_im and looks for the entry whose IM number equals im_no. Each match turns
		// the notice switch on and becomes imModel with value "0", and a later match overwrites an
		// earlier one.
		if(mDataResult != null && mDataResult.getConfig_push()!=null && mDataResult.getConfig_push().size()>0){
			
					//免打扰设置
			for (int j = 0; j < mDataResult.getConfig_push_im().size(); j++) {
				if(mDataResult.getConfig_push_im().get(j).getIm_no().equals(im_no+"")){
					TopMessage.notieSet(message_notice, user_id, true);
					imModel = mDataResult.getConfig_push_im().get(j);
					imModel.setValue("0");
				}
				
			}
			
		}
		
		// Fallback when no entry matched: the value comes from local state, so notice on gives "0"
		// and notice off gives "1".
		if(imModel == null){
			imModel = new InterruptImModel();
            imModel.setIm_no(im_no);
            boolean isNotice=TopMessage.getNoticeSet(user_id);
            imModel.setValue( isNotice ? "0" : "1");
		}
		
	}

	private void messageClear() {
		
		// The confirm button dismisses the dialog and then deletes the history for im_no. The
		// cancel button only dismisses.
		CommonConfirmDialog.confirm(this, "确定清空？", "取消", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 确定按钮的监听事件
				dialog.dismiss();
				ChatManager.getIns().deleteChatHistory(im_no);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消按钮的监听事件
				dialog.dismiss();
			}
		});
		
		
	}
	
	/**
	 * Each of the three rows gets its own instance, and the click is routed by the clicked view's
	 * id.
	 */
	class ChatSettingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.message_top_re:
				TopMessage.chatSet(message_top,user_id);
				break;
			case R.id.message_notice_re:
				// The value sent is computed from the state before the flip on the next line. If
				// notice is currently off, "0" is sent and the switch is then turned on; if it is
				// on, "1" is sent and the switch is turned off.
				noticeSettingManager.distrubMsgSet("2", 0 + "", !TopMessage.getNoticeSet(user_id) ? "0" : "1",im_no,"");
				TopMessage.notieSet(message_notice, user_id, !TopMessage.getNoticeSet(user_id));
				break;
			case R.id.message_clear:
				messageClear();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * The lifecycle overrides below only forward to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	

}
