/*
 * Shows one contact's details for the "im_no" passed in the intent, loaded from the user API after
 * the views are bound. The success callback copies the returned User into a DepartMentUserVo,
 * fills the name, company and sex icon, and adds six label/value rows. That stored userVo is what
 * the click listener's dial, chat and picture actions read, so each does nothing until a load
 * succeeds. When the id matches the signed-in user, the message and phone buttons are hidden.
 */
package com.qualerix.dianshangbao.mailist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.NewChatActivity;
import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.mailist.model.DepartMentVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.PicBrowseActivity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import org.json.JSONObject;

import unnamed.DateFormatUtils;
import unnamed.DefaultTextHelper;
import unnamed.UserApi;
import unnamed.LoadingDialog;
import unnamed.AppLog;
import unnamed.ToastUtil2;

/**
 * @description: 联系人详情页面
 */
public class UserInfoActivity extends BaseActivity {
	
    private UserInfoActivity activity;
	private LayoutInflater inflater;
	private String imNo = "";
	/**
	 * 头像
	 */
	private HeadImgWeight headImage;
	private TextView nameText;
	private String userName;
	private TextView companyText;
	private DepartMentUserVo userVo;
	private ImageView msgImage;
	private ImageView phoneImage;
	private LinearLayout infoLayout;
	private LinearLayout bgLayout;
	private String mobileTel = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_layout);
		baseInit();
	}
	
	@Override
	protected void baseInit() {
		super.baseInit();
		activity = this;
		try {
			// getStringExtra gives null when the extra is absent; the equals check in initViews
			// then simply fails, so both buttons stay visible.
			imNo = getIntent().getStringExtra("im_no");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		inflater = LayoutInflater.from(activity);
		initTitle();
		// Views must be bound before loadUserInfo, because its callback writes straight into them.
		initViews();
		loadUserInfo();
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
		headImage = (HeadImgWeight) findViewById(R.id.user_head_img_text);
		headImage.setOnClickListener(new ContactClickListener());
		nameText = (TextView) findViewById(R.id.user_name);
		companyText = (TextView) findViewById(R.id.company_name);
		msgImage = (ImageView) findViewById(R.id.msg_img);
		msgImage.setOnClickListener(new ContactClickListener());
		phoneImage = (ImageView) findViewById(R.id.phone_img);
		phoneImage.setOnClickListener(new ContactClickListener());
		infoLayout = (LinearLayout) findViewById(R.id.user_info_li);
		bgLayout = (LinearLayout) findViewById(R.id.user_bg_li);
		// Kept hidden until a response arrives; the success callback shows it even when the body
		// later fails to parse.
		bgLayout.setVisibility(View.GONE);
		if (DataManager.getInstance(BaseApplication.getInstance()).getImNo().equals(imNo)) {
			msgImage.setVisibility(View.GONE);
			phoneImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void loadUserInfo() {
		// Closed in both the success and the fail callbacks.
		LoadingDialog.showWaittingDialog(activity);
		UserApi.getIns().getUserInfo(imNo, new ResponseCallback<String>() {
			@Override
			public void successful(String url, String data) {
				bgLayout.setVisibility(View.VISIBLE);
				LoadingDialog.closeWaittingDialog();
				if (!TextUtils.isEmpty(data)) {
					AppLog.warn("http_post", data);
					try {
						JSONObject obj = new JSONObject(data);
						if (obj.getString("code").equals("0")) {
							String result = new JSONObject(obj.getString("data")).getString("result");
							User lxr = new Gson().fromJson(result, User.class);
							if (lxr != null) {
								userVo = new DepartMentUserVo();
								// The chat screen later receives this value under both "im_no" and
								// "userId".
								userVo.setIm_no(lxr.getUser_id());
								userVo.setUser_id("" + lxr.getUser_id());
								String realname = "";
								// The real name is appended in brackets only when present and
								// different from the display name. Example: name "Li", real name
								// "Li Ming" gives "Li(Li Ming)".
								if (!TextUtils.isEmpty(lxr.getRealname()) && !lxr.getRealname().equals(lxr.getName())) {
									realname = "(" + lxr.getRealname() + ")";
								}
								userVo.setName(lxr.getName());
								userVo.setPic(lxr.getPic());
								userVo.setMobile_tel(lxr.getPhone());
								userVo.setDept_name(lxr.getDept_name());
								userVo.setDept_list(lxr.getDept_list());
								userVo.setEmail(lxr.getEmail());
								userVo.setPosition_name(lxr.getPosition_name());
								nameText.setText(lxr.getName() + realname);
								
								String emp_no = "";
								if (!TextUtils.isEmpty(lxr.getEmp_no())) {
									emp_no = lxr.getEmp_no();
								}
								// A missing employee number leaves just the company name followed
								// by the spaces.
								companyText.setText(lxr.getCompany_name() + "      " + emp_no);
								// Only "1" selects the male icon; every other value selects the
								// female one, including a missing sex.
								int sexIcon = "1".equals(lxr.getSex()) ? R.drawable.icon_man_img
										: R.drawable.icon_women_img;
								DateFormatUtils.setDrable(sexIcon, nameText, 1);
								
								// 加载数据
								if (userVo != null) {
									userName = userVo.getName();
									headImage.setData(userVo.getPic(), lxr.getName(), 95, 95);
									if (userVo.getUser_id().equals(DataManager.getInstance(activity).getUserID() + "")) {
									}
									// Only userVo's number is used when dialling; this field is
									// otherwise unread.
									mobileTel = userVo.getMobile_tel();
								}
								// Six rows in fixed order: phone, email, department, position,
								// join date, birthday. They are appended to infoLayout without
								// clearing, and loadUserInfo runs once per baseInit.
								for (int i = 0; i < 6; i++) {
									View view = inflater.inflate(R.layout.user_info_item, null);
									TextView tipText = (TextView) view.findViewById(R.id.userinfo_tip);
									TextView contentText = (TextView) view.findViewById(R.id.userinfo_content);
									if (i == 0) {
										tipText.setText("电话");
										contentText.setText(userVo.getMobile_tel());
									} else if (i == 1) {
										tipText.setText("Email");
										contentText.setText(userVo.getEmail());
									} else if (i == 2) {
										tipText.setText("部门");
										// The department list is turned into display text by
										// departDeal, not shown raw.
										contentText.setText(DepartMentVo.departDeal(userVo.getDept_list()));
									} else if (i == 3) {
										tipText.setText("职位");
										contentText.setText(DefaultTextHelper.verificationString(userVo.getPosition_name()));
									} else if (i == 4) {
										tipText.setText("入职时间");
										contentText.setText(lxr.getJoin_date());
									} else if (i == 5) {
										tipText.setText("生日");
										// The raw birthday string is converted by StringToDate
										// before display.
										contentText.setText(DateFormatUtils.StringToDate(lxr.getBirthday()));
									}
									infoLayout.addView(view);
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure lands here, possibly after some fields were already
						// filled in.
						ToastUtil2.show("网络异常");
					}
				}
			}
			@Override
			public boolean fail(String url, String data) {
				LoadingDialog.closeWaittingDialog();
				return false;
			}
		}, String.class);
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	 */
	private void dialPhone() {
		if (userVo != null) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + userVo.getMobile_tel());
			intent.setData(data);
			startActivity(intent);
		}
	}
	
	private void openChat() {
		if (userVo != null) {
			// These bundle keys are read by NewChatActivity; the distance is always sent empty.
			Bundle bundle = new Bundle();
			bundle.putString("userId", userVo.getUser_id());
			bundle.putString("nickName", userVo.getName());
			bundle.putString("avatarurl", userVo.getPic());
			bundle.putString("distance", "");
			bundle.putString("im_no", userVo.getIm_no());
			bundle.putString("tel", userVo.getMobile_tel());
			BaseActivity.show(activity, NewChatActivity.class, bundle, true);
		}
	}
	
    /**
     * These lifecycle overrides only delegate to the base class.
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
    
    /**
     * One class serves the head image and both buttons, choosing the action by the clicked view's
     * id.
     */
    class ContactClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.msg_img:
				openChat();
				break;
			case R.id.phone_img:
				dialPhone();
				break;
			case R.id.user_head_img_text:
				// Before the profile loads, or when the user has no picture, a tap on the head
				// image does nothing.
				if (userVo != null && !TextUtils.isEmpty(userVo.getPic())) {
					PicBrowseActivity.launch(activity, 0, userVo.getPic() + ",", 0);
				}
				break;

			default:
				break;
			}
			
		}
		
	}
   
}
