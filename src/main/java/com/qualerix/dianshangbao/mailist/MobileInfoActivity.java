/*
 * Shows one phone contact whose name and number arrive as the intent extras "name" and "tel", as
 * sent by MobileMaillistActivity. The number can be copied with a long press, and the two icons
 * open the system dialer or a text message to that number through ActionClickListener, which picks
 * the action by view id.
 */
package com.qualerix.dianshangbao.mailist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;

import unnamed.ToastUtil2;

/**
 * 手机通讯录详情
 */
public class MobileInfoActivity extends BaseActivity {
	private MobileInfoActivity activity;//当前上下文
	private String contactName,contactTel;
	private HeadImgWeight headImg;//头像
	private ImageView phoneImg,msgImg;//拨打，发消息
	private TextView telText,nameText;
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_info);
		baseInit();
	}
	@Override
	protected void baseInit() {
		super.baseInit();
		// activity must be set and the extras read before initViews, which displays contactName
		// and contactTel. Missing extras leave both null after the exception is printed.
		activity = this;
		
		try {
			Bundle bundle = new Bundle();
			bundle = getIntent().getExtras();
			contactName = bundle.getString("name");
			contactTel = bundle.getString("tel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		inflater = LayoutInflater.from(activity);
		initTitle();
		initViews();
	}
	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		setTitleContent("联系人");
	}
	private void initViews() {
		headImg = (HeadImgWeight)findViewById(R.id.user_head_img_text);
		headImg.setData("",contactName,75,75);
		
		telText = (TextView) findViewById(R.id.mobile_content);
		telText.setText(contactTel);
		telText.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Long press copies the number and returns true, so the press is consumed and no
				// click follows.
				ClipboardManager cmb = (ClipboardManager) MobileInfoActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(contactTel);
				ToastUtil2.show("已复制到剪贴板");
				return true;
			}
		});
		
		nameText = (TextView) findViewById(R.id.user_name);
		nameText.setText(contactName);
		
		phoneImg = (ImageView)findViewById(R.id.phone_img);
		phoneImg.setOnClickListener(new ActionClickListener());
		msgImg = (ImageView)findViewById(R.id.msg_img);
		msgImg.setOnClickListener(new ActionClickListener());
		
	}
	/**
	 * 拨打电话
	 */
	private void dialPhone(){
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + contactTel));
		startActivity(intent);
	}
	/**
	 * 发消息
	 * 
	 * @param smsTo
	 * @param content
	 */
	private void sendSms(String smsTo,String content){
		// The "smsto:" URI sets the recipient, and the sms_body extra fills in the message text.
		Uri smsToUri = Uri.parse("smsto:"+smsTo);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,smsToUri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
	}
	/***--------------------------------内部类-----------------------------******/
	/***
	 * 电话/短信
	 */
	class ActionClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.phone_img://拨打电话
					dialPhone();
				break;
				case R.id.msg_img://发短信
					// The message body is fixed text; only the recipient comes from the contact.
					sendSms(contactTel, "示例公司");
				break;
			default:
			break;
			}
			
		}
		
	}
}
