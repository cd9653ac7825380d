/*
 * Runs a group chat screen for one room. History is loaded a page at a time on the chat executor,
 * handed to the main thread through chathandler, and shown in a GroupChatAdapter list; pulling
 * down fetches older pages. Text, smileys, location, voice, video and pictures go out through
 * GroupChatManager, using the room id stored in ChatManager and the sendMsgFlag that getUserInfo
 * sets from the server reply. Pictures are compressed to files by PhotoUploadTask or on an
 * executor. A batch of pictures is then sent one every 1.5 seconds by the task runnable. The
 * activity registers as a watcher with several managers while it starts up, removes its listeners
 * in onDestroy, and keeps a static sInstance that points at the live screen.
 */
package com.qualerix.dianshangbao.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.adapter.GroupChatAdapter;
import com.qualerix.dianshangbao.chat.chattools.RecordButton;
import com.qualerix.dianshangbao.chat.chattools.SmileyParser;
import com.qualerix.dianshangbao.chat.custom.GifPreviewPop;
import com.qualerix.dianshangbao.chat.custom.NewSmileView;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.group.model.GroupChatEntity;
import com.qualerix.dianshangbao.chat.listener.OnSmilyClick;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.GroupUserDao;
import com.qualerix.dianshangbao.chat.manage.NotifyManage;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatPicModel;
import com.qualerix.dianshangbao.chat.model.GroupMemberModel;
import com.qualerix.dianshangbao.chat.model.MemberModel;
import com.qualerix.dianshangbao.chat.model.RoomModel;
import com.qualerix.dianshangbao.chat.service.ExtSmiliesDownloader;
import com.qualerix.dianshangbao.chat.tools.ChatCommon;
import com.qualerix.dianshangbao.chat.tools.SecretLetter;
import com.qualerix.dianshangbao.chat.tools.SmileTools;
import com.qualerix.hrm.library.location.activity.GdLocationActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.activity.AlbumActivity;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.dianshangbao.photo.util.Res;
import com.qualerix.dianshangbao.ui.WebViewActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.user.model.UserPolicy;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.GifView;
import com.qualerix.weidiget.KeyBoardListenerLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.NetworkUtil;
import unnamed.VoicePlayer;
import unnamed.DensityUtil;
import unnamed.DebugLog;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;
import unnamed.DataListNotifier;
import unnamed.ExecutorManager;

/**
 * The gesture callbacks only exist so that dispatchTouchEvent can feed mGestureDetector. run
 * refreshes the smiley panel, and the activity itself is passed to ExtSmiliesDownloader as a
 * listener.
 */
public class GroupChatActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnLongClickListener, GiftView.GiftInterface, OnSmilyClick, ChatManager.OnMessageUpdate,
		ChatManager.onMsgPicUpdate, NotifyManage.INotifyInterface, PhotoManage.IPictureUpdate, Runnable {

	private final String TAG = GroupChatActivity.class.getName();
	private NewSmileView smilyView;

	EditText etSend;
	private Button bsend;
	/**
	 * True only while afterTextChanged is replacing the text of etSend.
	 */
	private boolean parsing;
	private ImageView ivSmily, chatMenuBt;
	/**
	 * Fetched once when the activity is constructed. It turns bracketed smiley codes in the input
	 * into the text that goes back into etSend.
	 */
	private SmileyParser smiliesParser = SmileTools.getIns().getSmiliesParser();
	/**
	 * Set by the ivSmily toggle and cleared by closeSmilies, by the bottom-menu paths and by
	 * opening the voice panel. onBackPressed checks it so that the first back press closes the
	 * panel instead of leaving.
	 */
	private boolean smiliesBoxIsOpen;
	private ListView lvMain;
	private GroupChatAdapter adapter;
	private PtrClassicFrameLayout mPtrFrame;

	private ImageView ivGiftShow;
	private boolean needAutoReply = false;
	
	private RelativeLayout imeLayout;
	private boolean imeIsOpen;
	private KeyBoardListenerLayout key_img;
	
	private String im_no;
	private TextView cryptolaliaNumTv;
	
	private GifView gvGiftMore;
	
	private GestureDetector mGestureDetector;
	
	private GiftBoxView giftBoxView;
	GifPreviewPop pop;
	
	/**
	 * Room id used for history loads and for clearing the unread count; initData copies roomid
	 * into it.
	 */
	private String curUserId="0";

	private int cryptolaliaNum=0;
	/**
	 * Size argument given to StringJoinUtil.compressImageNew for every compressed copy this screen
	 * writes.
	 */
	private int comsize = 200;
	
	private LinearLayout chatBottonMenu;
	private RecordButton voiceBt;
	private int userId=0;
	
	/**
	 * Secret-message uses left for the current month. refreshMiyu reads it from settings with a
	 * default of 10 and resets it to 10 when the stored month string differs from the current one.
	 */
	private int miyuLeft;
	
	private String nickName="";
	private String avatarurl="";
	private String distance="";

	private User userInfo;
	private String roomid="";
	private String trueroomId="";

	/**
	 * Room membership state from getUserInfo. A value of 2 lets the group settings screen open,
	 * while 0 and 1 show a toast instead. It is also passed to each GroupChatManager send call. It
	 * starts at 2, so sending and settings work before the status reply arrives.
	 */
	private int sendMsgFlag=2;
	
	private ImageView ivSound;
	private RelativeLayout soundPlay;
	
	/**
	 * Delays passed to updateSelection: delayTimes after a bottom panel opens, and delayTime when
	 * the smiley panel closes and the keyboard comes back.
	 */
	private int delayTime = 300;
	private  int delayTimes = 50;

	/**
	 * Set in onCreate and again in onResume, and cleared in onDestroy. It serves as the Context
	 * for dialogs and permission callbacks, and as the click listener for ivSmily.
	 */
	public static GroupChatActivity sInstance;
	/**
	 * Keyboard state as last judged by globalLayoutListener; only a change of state triggers the
	 * panel clean-up there.
	 */
	private boolean ShowKeyboard = false;;
	
	private TextView time_tv;
	/**
	 * Output path of the camera picture. It is set just before the camera is launched, and
	 * onActivityResult uploads that file when the capture returns.
	 */
	public static String sendPhotoUrl = "";
	/**
	 * 0 sends a compressed picture as an ordinary picture message and 1 sends it as a secret
	 * message; PhotoUploadTask.sendResult branches on it.
	 */
	public static int sendpictureType = 0;
	/**
	 * What codes for chathandler: RETOK delivers a history page, ERROR ends the waiting state,
	 * UPFILE starts sending a picture batch, and RECIVE_MSG replaces the list after a new message.
	 */
	private static final int ERROR = -1;
	private static final int RETOK = 1;
	private static final int UPFILE = 2;
	private static final int RECIVE_MSG = 5;
	/**
	 * Request codes for startActivityForResult. Location (10) and recorded video (110) use literal
	 * codes in onActivityResult.
	 */
	protected static final int GET_IMAGE_VIA_SDCARD = 0;
	protected static final int GET_IMAGE_VIA_CAMERA = 1;
	protected static final int GET_IMAGE_VIA_ZOOM = 2;
	
	/**
	 * When initData finds this true, it clears it and performs a click on gvGiftMore.
	 */
	public static boolean openGift=false;
	public static GroupChatActivity chatchtivity;
	
		/**
		 * Assigned in onCreate and cleared in onDestroy; globalLayoutListener reads it to work out
		 * the status bar height.
		 */
		private Context mContext;
		// 获取手机屏幕高度
		public static int getScreenHeight(Context context)
		{
			// For example, a display 1920 pixels high with a 72-pixel status bar gives 1848.
			return context.getResources().getDisplayMetrics().heightPixels
					- getStatusBarHeight(context);// 实际高度 = 屏幕高度 - 状态栏高度
		}

		// 获取手机状态栏高度
		public static int getStatusBarHeight(Context context)
		{
			// Looks up the internal status_bar_height dimension id through reflection and converts
			// it to pixels. Any exception on the way leaves the result at 0.
			int statusBarHeight = 0;
			int resourceId = 0;
			try
			{
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				resourceId = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(
						resourceId);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return statusBarHeight;
		}

		/**
		 * Measures the keyboard as the root view height minus the visible frame height, less the
		 * status bar. Example: root 1920, visible frame 1000 high and status bar 72 give
		 * 1920-1000-72 = 848, which is over 150, so the keyboard counts as open. Only a change of
		 * state does any work. When the keyboard opens, the bottom menu, smiley panel and voice
		 * panel are hidden, so the keyboard is the only thing below the input.
		 */
		private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				Rect visibleFrame = new Rect();
				imeLayout.getWindowVisibleDisplayFrame(visibleFrame);
				int statusBarHeight = getStatusBarHeight(GroupChatActivity.this.mContext);
				int heightDifference = imeLayout.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
				if (ShowKeyboard){
					if ((heightDifference - statusBarHeight) < 150)
					{
					// 当键盘高度小于150的时候，判断隐藏状态。并赋值给boolean变量
					ShowKeyboard = false;
					}
				}
				else{
				if ((heightDifference - statusBarHeight) > 150)// 软键盘弹出
				{
					ShowKeyboard = true;
					try {
						chatBottonMenu.setVisibility(View.GONE);
						closeSmilies();
						
						soundPlay.setVisibility(View.GONE);
						ivSound.setImageResource(R.drawable.chat_sound_off_default);
						
						lvMain.setSelection(adapter.getCount());
						if(etSend.getText().toString().length() > 0)
						{
							bsend.setBackgroundResource(R.drawable.chat_send_button);
							bsend.setText("发送");
						}
								
						managerSendButton();
	
						lvMain.setSelection(adapter.getCount());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
	
		}
	}
	}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		Res.init(BaseApplication.getContext());
		PhotoManage.getIns().addPicUpdateWatcher(this);//选择相册,需要图片刷新
		NotifyManage.getIns().addNotifyInterface(this);
		sInstance = this;
		mContext = this;
		baseInit();
	}
	
	@Override
	protected void baseInit() {
		super.baseInit();
		try {
			Bundle bundle = new Bundle();
			bundle = getIntent().getExtras();
			
			nickName = bundle.getString("nickName");
			roomid = bundle.getString("roomid");
		}catch(Exception e){
			e.printStackTrace();
		}
		initTitle();
		/** 不要删: for downloading new extsmilies */
		ExtSmiliesDownloader.addListener(this);
		ChatManager.getIns().addMessageUpdateWatcher(this);//聊天
		ChatManager.getIns().addPicMessageWatcher(this);//上传图片
		initWidgets();//控件初始化
		
		long BeginPerfTime = System.currentTimeMillis();
		initData();
	}
	
	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();//左侧按钮
		setTitleShow();
		setSearchHide();//是否显示右侧搜索框
		setRightShow(R.drawable.group_chat_set);//右侧功能按钮图标
	}
	
	@Override
	protected void titleSetOnClick() {
		//群信息
		if (sendMsgFlag==2){
			Bundle bundle = new Bundle();
			bundle.putString("nickName", nickName);
			bundle.putString("roomid", trueroomId);
			bundle.putString("roomname", roomid);
			BaseActivity.show(sInstance, GroupChatSetActivity.class, bundle);
		}else if (sendMsgFlag==0){
			ToastUtil2.show("你已不在该群，不能查看");
		}else if (sendMsgFlag==1){
			ToastUtil2.show("该群已被销毁");
		}
	}

	@Override
	protected void titleBtnBack() {
		DataListNotifier.getIns().notifyPUpdate("msg");
        finish();
	}
	
	private void initWidgets() {

		mGestureDetector = new GestureDetector(this, this);
		
		imeLayout = (RelativeLayout) findViewById(R.id.imeLayout);
		imeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
		
		ivSound = (ImageView) findViewById(R.id.ivSound);		
		ivSound.setOnClickListener(this);
		
		time_tv = (TextView) findViewById(R.id.time_tv);
		soundPlay = (RelativeLayout) findViewById(R.id.soundPlay);
		soundPlay.setVisibility(View.GONE);
		
		lvMain = (ListView) findViewById(R.id.lvMain);
		// With TRANSCRIPT_MODE_NORMAL the list follows new rows to the bottom only when the last
		// row is already visible.
		lvMain.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.message_wait_work_ptr_pull_refresh);
		mPtrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Evaluates as empty || (first position <= 0 && first child's top >= top padding),
				// so a pull is allowed only on an empty list or when the list is scrolled fully to
				// the top.
				return lvMain.getChildCount() <= 0 || lvMain.getFirstVisiblePosition() <= 0
						&& lvMain.getChildAt(0).getTop() >= lvMain.getPaddingTop();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Passing false fetches the page at the current adapter.curPage without a dialog,
				// so each pull brings the next older page.
				loadChatData(false);
			}
		});
		
		ivSmily = (ImageView) findViewById(R.id.ivSmily);
		ivSmily.setOnClickListener(sInstance);
		smilyView = (NewSmileView) findViewById(R.id.smilyView);
		smilyView.setOnSmilyClick(this);
		
		bsend = (Button) findViewById(R.id.bSend);
		bsend.setOnClickListener(this);

		// The gift row is hidden, but its listeners are still set, so it responds as soon as it is
		// made visible.
		findViewById(R.id.llMenuGiftMore).setVisibility(View.GONE);
		findViewById(R.id.llMenuGiftMore).setOnClickListener(this);
		findViewById(R.id.ivMenuGiftMore).setOnClickListener(this);
		findViewById(R.id.yuebaPhotoHideLayout).setOnClickListener(this);
		

		findViewById(R.id.cryptolaliaIV).setOnClickListener(this);
		findViewById(R.id.location_li).setOnClickListener(this);
		findViewById(R.id.task_li).setOnClickListener(this);
		findViewById(R.id.leave_li).setOnClickListener(this);
		findViewById(R.id.reimbursement_li).setOnClickListener(this);
		findViewById(R.id.vedio_li).setOnClickListener(this);
		findViewById(R.id.task_li).setVisibility(View.GONE);
		findViewById(R.id.leave_li).setVisibility(View.GONE);
		findViewById(R.id.reimbursement_li).setVisibility(View.GONE);

		cryptolaliaNumTv = (TextView) findViewById(R.id.cryptolaliaNumTv);
		
		voiceBt = (RecordButton) findViewById(R.id.voiceBt);
		
		chatBottonMenu = (LinearLayout) findViewById(R.id.chatBottonMenu);
		chatBottonMenu.setVisibility(View.GONE);
		chatMenuBt = (ImageView) findViewById(R.id.chatMenuBt);
		chatMenuBt.setOnClickListener(this);
		
		etSend = (EditText) findViewById(R.id.etSend);


		// The loading indicator is added as a footer before setAdapter, which older Android
		// versions require for footers. headerView keeps it so the load-more callbacks can update
		// its text and progress bar.
		adapter = new GroupChatAdapter(this);
		View header = LayoutInflater.from(this).inflate(R.layout.chat_adapter_footer, null);
		headerView = header;
		lvMain.addFooterView(header);
		lvMain.setAdapter(adapter);
		// Any touch on the list hides the keyboard, smiley panel and bottom menu. Returning false
		// lets the list still scroll and take clicks.
		lvMain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				immSwitch(false);
				smilyView.setVisibility(View.GONE);
				
				chatBottonMenu.setVisibility(View.GONE);
				ivSmily.setImageResource(R.drawable.chat_smily_off);
				closeSmilies();
				return false;
			}
		});

		adapter.setListenner(new GroupChatAdapter.LoadMoreListener() {

			@Override
			public void onChatHistoryLoading() {
				// Posted through runOnUiThread so the footer changes happen on the main thread,
				// whichever thread the adapter calls from.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						headerView.setVisibility(View.VISIBLE);
						((TextView) headerView.findViewById(R.id.tvHistoryLoading)).setText("加载中...");
						headerView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onChatHistoryLoadFinish(final ArrayList<GroupChatEntity> list, final int position,
					final boolean noMoreMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setList(list);
						headerView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
						if (noMoreMsg) {
							
							// With no older messages left, the footer stays visible only when the
							// list has 12 or more rows. With 8 rows it is hidden, and with 15 it
							// shows the end-of-history text.
							if (adapter.getCount() < 12)
								headerView.setVisibility(View.GONE);
							else
								headerView.setVisibility(View.VISIBLE);
							((TextView) headerView.findViewById(R.id.tvHistoryLoading)).setText("没有更多消息记录");
						}
						notifyDataSetChanged();
						// Restores the position the adapter reports, so the reader does not jump
						// after older rows are inserted.
						lvMain.setSelection(position);
					}
				});
			}

		});
		etSend.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int lengthBefore;
			private int changeCount;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables send only when the input has any characters, whitespace included.
				if (s.toString().length() > 0) {
					bsend.setEnabled(true);
				} else {
					bsend.setEnabled(false);
				}
				
				managerSendButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// changeCount records how many characters the change inserts. afterTextChanged
				// uses it, and lengthBefore is only stored.
				lengthBefore = s.toString().length();
				changeCount = after;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// parsing guards against re-entry, because setText below fires this watcher again.
				// The smiley replacement runs only for a change that inserts more than 3 characters
				// and only when both '[' and ']' are present.
				if (!parsing && changeCount > 3 && s.toString().indexOf("[") > -1 && s.toString().indexOf("]") > -1) {
					parsing = true;
					// The caret index is captured before setText and restored afterwards, because
					// setText moves the caret.
					selectionStart = etSend.getSelectionStart();
					SpannableString str = new SpannableString(smiliesParser.replace(s.toString()));
					etSend.setText(str);
					etSend.setSelection(selectionStart);
					parsing = false;
				}
			}
		});

		etSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		etSend.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

	}

	/**
	 * All six gesture callbacks consume nothing and return false, so touches keep their normal
	 * handling.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	

	private void initGiftMore() {
		gvGiftMore = (GifView) findViewById(R.id.gvGiftMore);
		gvGiftMore.setOnClickListener(this);
		gvGiftMore.setAsset("gift_more.gif");
		gvGiftMore.start();
	}
	
	private View headerView;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		if (SecretLetter.getIns().inShow()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				SecretLetter.getIns().closeSecretLetter();
				break;
			}
			return true;
		} else {
			if (pop != null) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					BaseApplication.getInstance();
					BaseApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pop.dismiss();
						}
					}, 1500);
					break;
				}
			}
			return super.dispatchTouchEvent(ev);
		}

	}

	/**
	 * true calls toggleSoftInputFromWindow, which flips the keyboard's current state; false hides
	 * the keyboard.
	 */
	private void immSwitch(boolean b) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (b)
			imm.toggleSoftInputFromWindow(etSend.getWindowToken(), InputMethodManager.SHOW_FORCED,
					InputMethodManager.SHOW_FORCED);
		else
			imm.hideSoftInputFromWindow(etSend.getWindowToken(), 0);
	}

	/**
	 * Holds the photo chooser from showPhotoDialog. The cameraBt, localBt and cancelBt cases in
	 * onClick dismiss it.
	 */
	Dialog dialog = null;

	/**
	 * Also runs again from onNewIntent. It reuses roomid and nickName as last set by baseInit,
	 * onNewIntent or getGroupInfo and does not read the new intent's extras itself.
	 */
	private void initData() {
		
		AppLog.warn("gr", roomid+"---"+nickName);
		
		// Loads and unread clearing read curUserId, while the send paths read the room id back
		// from ChatManager.getRoomId, which is set below.
		curUserId=roomid;
		
		ChatManager.getIns().setGroupName(nickName);
		ChatManager.getIns().setRoomId(roomid);
		setTitleContent(nickName);
		
		voiceBt.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath, int time) {

				Log.d("aupath", audioPath + "----" + time);
				time_tv.setText("按下讲话");
			
				// A recording of zero or less is refused with a toast. Otherwise the file path and
				// time go to the current room, and any exception from sending is only printed.
				if (time <= 0) {
					ToastUtil2.show("录音时间太短");
				} else {
					try {
						GroupChatManager.getIns().sendVoiceMsg(ChatManager.getIns().getRoomId(), time, audioPath,sendMsgFlag);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		voiceBt.setOnIngRecordListener(new RecordButton.OnIngRecordListener() {
			@Override
			public void onInggRecord(String string) {
				time_tv.setText(string);
			}
		});

		voiceBt.setUpdateTimeListener(new RecordButton.updateTvTimeListener() {

			@Override
			public void updateTime() {
				time_tv.setText("按下讲话");
			}
		});
		
		if(openGift){
			openGift=false;
			findViewById(R.id.gvGiftMore).performClick();
		}

		// loadChatData(true) shows the waiting dialog again. The RETOK or ERROR message closes it.
		LoadingDialog.showWaittingDialog(sInstance);
		loadChatData(true);
		// Asynchronous: sendMsgFlag keeps its current value until the status reply arrives.
		getUserInfo();
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views. Worker threads only post Messages to it.
	 */
	private  Handler chathandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RETOK:
				LoadingDialog.closeWaittingDialog();
				try {
					mPtrFrame.refreshComplete();
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						ArrayList<GroupChatEntity> messages = (ArrayList<GroupChatEntity>) msg.obj;
						if (messages != null && messages.size() > 0) {
							// curPage advances only when a page has rows. First load: page 1 is
							// fetched and curPage becomes 2. The next pull fetches page 2 and
							// makes it 3. An empty page leaves curPage where it is, so the next
							// pull asks for the same page again.
							adapter.curPage++;
							initCache(messages, msg.arg1);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Error path from loadChatData and pictureUpdate. It closes the waiting dialog and ends
			// the pull-to-refresh.
			case ERROR:
				LoadingDialog.closeWaittingDialog();
				mPtrFrame.refreshComplete();
				break;
			// A new message reloads the first page and replaces the list, so curPage is reset to 1
			// and then advanced past it, as RETOK does.
			case RECIVE_MSG:
				adapter.curPage=1;
				try {
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						ArrayList<GroupChatEntity> messages = (ArrayList<GroupChatEntity>) msg.obj;
						if (messages != null && messages.size()>0) {
							adapter.setList(messages);
							adapter.curPage++;
							adapter.notifyDataSetChanged();
							if (messages.size() == 0) {
								}
							lvMain.setSelection(adapter.getCount()-1);
							
							ChatManager.getIns().clearRoomUnread(curUserId);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Clears the shared selection before sending. The batch comes from the chatlist field
			// filled by the pictureUpdate worker, not from msg.obj.
			case UPFILE:
				LoadingDialog.closeWaittingDialog();
				Bimp.tempSelectBitmap.clear();
				uploadPic(chatlist);
				break;
			}
		}
	};

	/**
	 * With true, curPage is reset to 1 and the list is replaced. With false, the page at the
	 * current curPage is fetched and added. arg1 carries the mode as 1 or 2 for initCache. A
	 * failed history read posts ERROR, so the dialog and refresh header still close.
	 */
	private void loadChatData(final boolean showWaitDialog) {
		
		if(showWaitDialog){
			LoadingDialog.showWaittingDialog(sInstance);
			adapter.curPage=1;
		}
		ExecutorManager.getIns().getChatTreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<GroupChatEntity> messages = GroupChatManager.getIns().getHistory(curUserId, adapter.curPage);
					Message msg = new Message();
					msg.what = RETOK;
					msg.arg1 = showWaitDialog?1:2;
					msg.obj = messages;
					chathandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ERROR;
					chathandler.sendMessage(msg);
				}
			}
		});
	}

	private void initCache(ArrayList<GroupChatEntity> messages, int mode) {
		try {
			// mode 1 replaces the list and scrolls to the last row. Otherwise the older rows are
			// added and the selection is put at messages.size()-1. For a 20-row page that is row 19,
			// which keeps the view near where the reader was.
			if (mode ==1) {
				adapter.setList(messages);
			}else {
				adapter.setMoreData(messages);
			}
			adapter.notifyDataSetChanged();
			if (messages.size() == 0) {
				
				}
			if (mode == 1)
				lvMain.setSelection(adapter.getCount() - 1);
			else
				lvMain.setSelection(messages.size() - 1);
			// Each successful load clears the room's unread count.
			ChatManager.getIns().clearRoomUnread(curUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			nickName = bundle.getString("nickName");
			roomid = bundle.getString("roomid");
		}
		initData();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	};

	@SuppressWarnings("ResourceAsColor")
	private void managerSendButton() {
		if (isSendType()) {
			bsend.setBackgroundResource(R.drawable.chat_send_button);
			bsend.setText("发送");
			bsend.setEnabled(etSend.getText().length()>0?true:false);
		} else {
			bsend.setBackgroundResource(R.drawable.chat_msg_send);
			bsend.setText("");
			bsend.setEnabled(true);
		}
	}

	private boolean isSendType() {
		// Counts untrimmed length, so "  " selects send mode; sendMsg then trims it and refuses it
		// with a toast.
		return etSend.getText().length() > 0 ? true : false;
	}

	private String sendGiftUserId() {
		// Uses userInfo's id when it is set, otherwise ChatManager's current user id.
		return userInfo == null ? ChatManager.getIns().getCurUserId() + "" : userInfo.getUser_id() + "";
	}
	
	private void refreshMiyu() {
		// Compares the stored year-month string with today's in the yyyy-MM pattern. A different
		// or missing value stores the new month and resets the count to 10, in two separate
		// commits. The count is then shown on cryptolaliaNumTv.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String cryptolaliaYearMonth = BaseApplication.getInstance().getSetting().getString("cryptolaliaYearMonth", "");
		String currentYearMonth = sdf.format(new Date());
		if (!currentYearMonth.equals(cryptolaliaYearMonth)) {
			BaseApplication.getInstance().getSetting().edit().putString("cryptolaliaYearMonth", currentYearMonth).commit();
			BaseApplication.getInstance().getSetting().edit().putInt("miyuLeft", 10).commit();
		}
		miyuLeft = BaseApplication.getInstance().getSetting().getInt("miyuLeft", 10);
		cryptolaliaNumTv.setText(miyuLeft + "");
		
	}

	public void playGiftAnimation(ArrayList<String> giftUrls, final int repeatCount) {
		ivGiftShow.setVisibility(View.VISIBLE);
	}
	
	private void getUserInfo() {
		// The reply body is checked with contains in the order "1", "2", "0", so the first of
		// these found decides. For example "12" gives 1 and "20" gives 2. An empty body, or one
		// with none of these digits, leaves sendMsgFlag unchanged, and a failure is ignored.
		SmackManager.getInstance().checkUserStatus(roomid, DataManager.getInstance(sInstance).getImNo(), new ResponseCallback<String>() {
			@Override
			public void successful( String msg,String body) {
				AppLog.warn("room2",body);
				if (!TextUtils.isEmpty(body)) {
					if (body.contains("1")){
						sendMsgFlag=1;
					}else if (body.contains("2")){
						sendMsgFlag=2;
					}else if (body.contains("0")){
						sendMsgFlag=0;
					}
					
				}
			}

			@Override
			public boolean fail(String result,String body) {
				return false;
			}
		});
	}
	
	private void getGroupInfo(){
		// Called on every onStart. The first room's natural name becomes the title and
		// ChatManager's group name. An empty list leaves both unchanged.
		SmackManager.getInstance().getMyRoomList("name", roomid, new ResponseCallback<String>() {
			@Override
			public void successful( String msg,String body) {
				AppLog.warn("room2",body);
				Gson gson = new Gson();
				if (!TextUtils.isEmpty(body)) {
					 List<RoomModel> list = gson.fromJson(body, new TypeToken<List<RoomModel>>() {}.getType());
					 if (list!=null&&list.size()>0){
						 nickName=list.get(0).getNaturalName();
						 ChatManager.getIns().setGroupName(nickName);
						 setTitleContent(nickName);
					 }
				}
			}

			@Override
			public boolean fail(String result,String body) {
				return false;
			}
		});
	}
	
	private void loadGroupMember() {
		// Each member jid is turned into a user id. A user with no local record is downloaded for
		// this room; otherwise a GroupMemberModel is built from the local record and saved through
		// GroupUserDao.
		SmackManager.getInstance().getRoomMeberByRoomId(roomid, new ResponseCallback<String>() {
			@Override
			public void successful( String msg,String body) {
				AppLog.warn("room",body);
				Gson gson = new Gson();
				if (!TextUtils.isEmpty(body)) {
					 List<MemberModel> list = gson.fromJson(body, new TypeToken<List<MemberModel>>() {}.getType());
					 if(list !=null && list.size() > 0)
					 {
					     for(int i = 0; i < list.size(); i++)
						 {
					    	 String uid =  ChatCommon.getUserIdByJid(list.get(i).getJid());
							 User user = UserInfoDAO.getUserInfoByUid(uid);
							 if (user == null) {
									UserInfoDAO.downloadUserInfoByRoom(uid,roomid);
							}else{
								GroupMemberModel gm = new GroupMemberModel();
								gm.setUser_name(user.getName());
								gm.setUser_id(user.getUser_id()+"");
								gm.setUser_pic(user.getPic());
								gm.setRoomid(roomid);
								GroupUserDao.saveUser(gm);
							 }
					    	 
							 if(uid.equals(DataManager.getInstance(sInstance).getImNo()))
				             ;
						 }
					 }
				}
			}

			@Override
			public boolean fail(String result,String body) {
				return false;
			}
		});
	}

	/**
	 * Number appended to the tel: URI when ivMenuGiftMore is tapped.
	 */
	private String tel = "";
	/**
	 * Outcome of the last permission request made from this screen.
	 */
	private boolean permission=false;

	public void onClick(View v) {
		// Two switches run in turn on the same id. The first covers the photo dialog buttons, the
		// second the chat controls. No id appears in both, so at most one branch acts for a click.
		switch (v.getId()) {
		
		case R.id.cameraBt:
			DebugLog.logDebug("相机拍照路径:1"+sendPhotoUrl);
			Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
			// 判断存储卡是否可以用，可用进行存储
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				 // The file name is a yyyyMMddHHmmss timestamp. sendPhotoUrl is stored before the
				 // camera starts, because the GET_IMAGE_VIA_CAMERA result reads it to find the
				 // picture.
				 String dir = Environment.getExternalStorageDirectory()+"/dianshangbao/";
                 //新建文件获取文件名
                 SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                 String filename = format.format(new Date()) + ".jpg";
                 sendPhotoUrl=dir+filename;
				 DebugLog.logDebug("相机拍照路径:"+sendPhotoUrl);
                 //创建文件
				 File dirFile = new File(dir);
                 //判断文件是否存在，不存在即创建
                 if(!dirFile.exists()){
                     dirFile.mkdirs();
                 }
                 
                 File file = new File(dir,filename);
				 
				String path = Environment.getExternalStorageDirectory()+"/dianshangbao/" + filename;
				// 将路径转换为uri
				Uri uri = Uri.fromFile(file);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent1, GET_IMAGE_VIA_CAMERA);
				// 启动activity
			} else {
				// Without mounted external storage the camera is not launched, but the dialog is
				// still dismissed below.
				CommonConfirmDialog.toast("SD卡不可用！");
			}

			dialog.dismiss();
			if (sendpictureType == 1) {
			}
			
			break;
			
		case R.id.localBt:
			// Chosen images are sent through pictureUpdate, which reads Bimp.tempSelectBitmap.
			Intent intent = new Intent(sInstance, AlbumActivity.class);
			startActivity(intent);
			dialog.dismiss();
			break;
			
		 case R.id.cancelBt://消失弹出框
			 dialog.dismiss();	
	            break;
	}

	
		switch (v.getId()) {
		case R.id.location_li:
			requestlocationMission();
			break;
		case R.id.vedio_li:
			requestPermission(3);
			break;

		case R.id.bSend:
			if (isSendType()) {
				sendMsg();
				managerSendButton();
			}else
			{

				// The keyboard is hidden first, and the menu is shown 50 ms later with the smiley
				// and voice panels closed. A second tap hides the menu.
				if (chatBottonMenu.getVisibility() == View.GONE)
				{
					immSwitch(false);
					BaseApplication.getInstance();
					BaseApplication.mainHandler.postDelayed(new Runnable()
					{
						@Override
						public void run() {
							chatBottonMenu.setVisibility(View.VISIBLE);
							smilyView.setVisibility(View.GONE);
							
							ivSmily.setImageResource(R.drawable.chat_smily_off);
							soundPlay.setVisibility(View.GONE);
							
							ivSound.setImageResource(R.drawable.chat_sound_off_default);
							
							smiliesBoxIsOpen = false;			
							
							//滚动到菜单
							updateSelection(delayTimes);
						}
					},50);
				} else
				{
					chatBottonMenu.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.chatMenuBt:
			if (chatBottonMenu.getVisibility() == View.GONE) {
				// refreshMiyu runs before the menu opens, so the shown count reflects a month
				// change.
				refreshMiyu();
				chatBottonMenu.setVisibility(View.VISIBLE);
				smilyView.setVisibility(View.GONE);
				ivSmily.setImageResource(R.drawable.chat_smily_off);
				smiliesBoxIsOpen = false;
				
				immSwitch(false);
				
			} else {
				chatBottonMenu.setVisibility(View.GONE);
			}
			break;
			
		case R.id.cryptolaliaIV:
			// VIP users skip the quota check. Others with no uses left get a confirm dialog and no
			// picture chooser. Either way a chosen picture is sent with type 1, as a secret
			// message.
			if (UserCenter.getIns().getVIP()) {
				showPhotoDialog();
				chatBottonMenu.setVisibility(View.GONE);
				sendpictureType=1;
				return;
			}
			refreshMiyu();
			if (miyuLeft <= 0) {
				CommonConfirmDialog confirmDialog=new  CommonConfirmDialog(this);
				confirmDialog.setMessage("密语仅限VIP会员使用，是否开通？");
				confirmDialog.setLeftButtonText("了解密语");
				confirmDialog.setRightButtonText("开通会员");
				confirmDialog.setLeftButtonListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
					}
				});
				confirmDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				confirmDialog.show();
				return;
			}
			showPhotoDialog();
			chatBottonMenu.setVisibility(View.GONE);
			sendpictureType=1;
			break;
			
		case R.id.ivMenuGiftMore://拨打电话
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);    
            intent.setData(Uri.parse("tel:" + tel));    
            startActivity(intent);   
            chatBottonMenu.setVisibility(View.GONE);
			break;
		case R.id.ivCloseGiftToast:
			findViewById(R.id.rlToastGift).setVisibility(View.GONE);
			break;
			
		case R.id.yuebaPhotoHideLayout://发送图片
			requestPermission(1);
			break;
		case R.id.ivSmily:
			soundPlay.setVisibility(View.GONE);
			ivSound.setImageResource(R.drawable.chat_sound_off_default);
			etSend.setVisibility(View.VISIBLE);
			
			chatBottonMenu.setVisibility(View.GONE);
			// Opening hides the keyboard and shows the panel after 100 ms. Closing hides the panel
			// and calls immSwitch(true) to bring the keyboard back. The send button is refreshed
			// in both cases.
			smiliesBoxIsOpen = !smiliesBoxIsOpen;
			if (smiliesBoxIsOpen) {
				immSwitch(false);
				BaseApplication.getInstance();
				BaseApplication.mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ivSmily.setImageResource(R.drawable.chat_smily_on);
						smilyView.setVisibility(View.VISIBLE);
						updateSelection(delayTimes);
					}
				},100);
			} else {
				ivSmily.setImageResource(R.drawable.chat_smily_off);
				smilyView.setVisibility(View.GONE);
				immSwitch(true);
				
				updateSelection(delayTime);
			}

			managerSendButton();
			break;
			
		case R.id.ivSound: 
			initPermission();
			break;
		}
	}
	

	/**录像**/
	private void sendVideo() {
		// The result comes back as request 110 in onActivityResult.
		LoadingDialog.showWaittingDialog(sInstance);
		BaseActivity.showForResult(sInstance, SmallVideoActivity.class, null, 110, true);
	}
	

	/**定位权限的申请**/
	private void requestlocationMission(){
		// When granted, GdLocationActivity opens for result 10, and the returned text is sent as a
		// message of kind 4.
		setPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION }, new PermissionListener() {
			@Override
			public void permissionGranted() {
				// 获取权限成功
				permission = true;
				BaseActivity.showForResult(sInstance, GdLocationActivity.class, null, 10, true);

			}

			@Override
			public void permissionDenied() {
				permission = false;
				showNoPermissionTip("\u7f3a\u5c11\u6743\u9650",
						"\u8be5\u529f\u80fd\u9700\u8981\u83b7\u53d6\u4f4d\u7f6e\u6743\u9650", false, "");
				return;
			}
		});
	}
	
	/**录音权限的申请**/
	private void initPermission(){
		// Asks for microphone and storage before the voice panel can be toggled.
		setPermissions(new String[] { Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionListener() {
			@Override
			public void permissionGranted() {
				// 获取权限成功
				permission = true;
				onCreateAfterRequestPermission();
			}

			@Override
			public void permissionDenied() {
				permission = false;
				showNoPermissionTip("\u7f3a\u5c11\u6743\u9650",
						"\u8be5\u529f\u80fd\u9700\u8981\u5185\u5b58\u5361\u3001\u7167\u76f8\u673a\u7b49\u76f8\u5173\u7684\u6743\u9650\uff0c\u4f7f\u7528\u8be5\u529f\u80fd\u8bf7\u91cd\u65b0\u6388\u6743", false, "");
				return;
			}
		});
	}
	
	/**
	 * Toggles the voice panel. Opening it closes the smiley panel and the bottom menu, so only one
	 * bottom panel is visible at a time.
	 */
	private void onCreateAfterRequestPermission(){
		immSwitch(false);
		if(soundPlay.getVisibility() == View.GONE)
		{
			soundPlay.setVisibility(View.VISIBLE);
			ivSound.setImageResource(R.drawable.chat_sound_pressed);
			
			closeSmilies();
			chatBottonMenu.setVisibility(View.GONE);
			
			smilyView.setVisibility(View.GONE);
			ivSmily.setImageResource(R.drawable.chat_smily_off);
		}
		else
		{								
			soundPlay.setVisibility(View.GONE);	
			ivSound.setImageResource(R.drawable.chat_sound_off_default);
		}
		
		updateSelection(delayTimes);
	}
	
	/**相册、录像功能权限的申请**/
	private void requestPermission(final int type){
		setPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO }, new PermissionListener() {
			@Override
			public void permissionGranted() {
				// 获取权限成功
				permission = true;
				if (type == 1){
					//选择相册
					choosePicture();
				}else if (type == 2){
					
				}else if (type == 3){
					//录像
					sendVideo();
				}
				 
			}

			@Override
			public void permissionDenied() {
				permission = false;
				showNoPermissionTip("\u7f3a\u5c11\u6743\u9650",
						"\u8be5\u529f\u80fd\u9700\u8981\u5185\u5b58\u5361\u3001\u7167\u76f8\u673a\u3001\u9ea6\u514b\u98ce\u7b49\u76f8\u5173\u7684\u6743\u9650\uff0c\u4f7f\u7528\u8be5\u529f\u80fd\u8bf7\u91cd\u65b0\u6388\u6743", false, "");
				return;
			}
		});
	}
	
	/**
	 * Sets type 0, so the picture taken or chosen is sent as an ordinary picture message.
	 */
	private void choosePicture(){
		showPhotoDialog();
		chatBottonMenu.setVisibility(View.GONE);
		sendpictureType=0;
	}
	
	/**
	 * Text is trimmed, and whitespace-only input is refused with a toast. The input is cleared
	 * only when the room id is usable and the network is up.
	 */
	void sendMsg() {
		String content = etSend.getText().toString().trim();
		if ((TextUtils.isEmpty(content))) {
			CommonConfirmDialog.toast("请输入消息内容 !");
			return;
		}
		sendMsg(content);
		if (!TextUtils.isEmpty(ChatManager.getIns().getRoomId()) && !ChatManager.getIns().getRoomId().equals("0")
				&& NetworkUtil.isConnect(sInstance)) {
			etSend.setText("");
		}
	}

	private void sendMsg(String message) {
		// Nothing is sent, and no message is shown, when the room id is empty or "0". With no
		// network a toast is shown and the caller keeps the input.
		if (TextUtils.isEmpty(ChatManager.getIns().getRoomId())||ChatManager.getIns().getRoomId().equals("0")) {
			return;
		} else {
			if (!NetworkUtil.isConnect(sInstance)) {
				ToastUtil2.show("\u6682\u65e0\u7f51\u7edc");
				return;
			} else {
				// The last argument sets the message kind in this screen's calls: 1 for text, 4
				// for location and 7 for gif smileys. noMoreData is reset and the list jumps to
				// the end.
				GroupChatManager.getIns().sendTextMsg(ChatManager.getIns().getRoomId(), message,sendMsgFlag,1);
				
				adapter.noMoreData = false;
				lvMain.setSelection(adapter.getCount());
			}
		}
	}

	/**
	 * Goes through ChatManager.sendMessage addressed to getCurUserId rather than the room id;
	 * sendGiftMsg uses it.
	 */
	private void sendMsg(String message,boolean needNotify) {
		DebugLog.logDebug("发送表情"+message);
		
		ChatManager.getIns().sendMessage(ChatManager.getIns().getCurUserId(), message,needNotify);
		adapter.noMoreData = false;
		lvMain.setSelection(adapter.getCount());
	}
	


	@Override
	public void onBackPressed() {
		if (smiliesBoxIsOpen) {
			closeSmilies();
			return;
		}
		finishChat();
	}

	/**
	 * openType 2 returns to MainActivity page 0, resets openType and closes the web view. openType
	 * 1 just finishes. Otherwise, an entry from a notification opens MainActivity page 1 first.
	 * Every path ends in finish.
	 */
	private void finishChat() {
		if (WebViewActivity.openType == 1) {
		} else if (WebViewActivity.openType == 2) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("gotoPage", 0);
			startActivity(intent);
			WebViewActivity.openType = 0;
			WebViewActivity.finishActivity();
		} else {

			if (getIntent().getBooleanExtra("jumpInFromNotify", false)) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("gotoPage", 1);
				startActivity(intent);
			}
		}
		finish();
	}

	/**
	 * Resets the panel flag and icon, then refreshes the send button, since the button depends on
	 * the input rather than the panel.
	 */
	private void closeSmilies() {
		smiliesBoxIsOpen = false;
		ivSmily.setImageResource(R.drawable.chat_smily_off);
		smilyView.setVisibility(View.GONE);
		managerSendButton();
	}
	
	@Override
	public void onSmilyClick(String str) {

		if (!TextUtils.isEmpty(str)) {
			// A code containing ".gif" is sent at once as kind 7. Any other code is appended to
			// the input. For example "ab" plus "[xy]" calls setText with "ab[xy]", so the watcher
			// sees 6 inserted characters and both brackets, and converts the smiley.
			if(str.indexOf(".gif") > -1) {
				GroupChatManager.getIns().sendTextMsg(ChatManager.getIns().getRoomId(), str,sendMsgFlag,7);
				
				adapter.noMoreData = false;
				lvMain.setSelection(adapter.getCount());
			}
			else {
				etSend.setText(etSend.getText().toString() + str);
				etSend.setSelection(etSend.getText().toString().length());
			}
		}
	}
	
	@Override
	public void onDeleteSmily() {
		String str = etSend.getText().toString();
		// Removes the text from the last '[' to the last ']' inclusive. For example, "hi[a]x[b]"
		// gives start 6 and end 8, which leaves "hi[a]x". Nothing changes unless the last ']'
		// follows the last '['.
		int start = str.lastIndexOf('[');
		int end = str.lastIndexOf(']');

		if (-1 != start && end > start) {
			etSend.setText(str.substring(0, start) + str.substring(end + 1));
			etSend.setSelection(etSend.getText().toString().length());
		}
	}

	/**
	 * Called from the load-more callback after the adapter's list is replaced.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**选择拍照照片**/
	public void showPhotoDialog() {
		// A new dialog is built on each call and stored in the dialog field that onClick
		// dismisses. Its width is set to the display width, and all three buttons route back to
		// this activity's onClick.
		dialog = new Dialog(this, R.style.more_dialog);
		View contentView = LinearLayout.inflate(this, R.layout.user_photo_dialog, null);
		dialog.setContentView(contentView);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		lp.width = DensityUtil.getDisplaywidthPixels();
		Button cameraBt = (Button) contentView.findViewById(R.id.cameraBt);
		Button localBt = (Button) contentView.findViewById(R.id.localBt);
		Button cancelBt = (Button) contentView.findViewById(R.id.cancelBt);
		cameraBt.setOnClickListener(this);
		localBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Cancelled or failed results are ignored for every request.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		switch (requestCode) {
		case GET_IMAGE_VIA_SDCARD://调用相册
			try {
				ContentResolver resolver = getContentResolver();
	            // The file path comes from the MediaStore DATA column of the returned URI. Any
	            // failure is printed and nothing is uploaded.
	            Uri originalUri = data.getData();
	           final Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
	             String img_path;
	            String[] proj = { MediaStore.Images.Media.DATA };
	            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
	            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            cursor.moveToFirst();
	            img_path = cursor.getString(column_index);
				sendPhotoUrl=img_path;
				// 上传本地图片
				uploadPhoto(img_path);
				DebugLog.logDebug("相册图片地址:"+sendPhotoUrl);
			}  catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

			break;
			
		case GET_IMAGE_VIA_CAMERA://拍照之后
		    DebugLog.logDebug("图片保存地址:"+sendPhotoUrl);
			uploadPhoto(sendPhotoUrl);
			
			break;
		case 10://位置信息
			String result = data.getStringExtra("result");//位置信息
			AppLog.warn("location", result);
			if (!TextUtils.isEmpty(result)){
				GroupChatManager.getIns().sendTextMsg(ChatManager.getIns().getRoomId(), result,sendMsgFlag,4);
				adapter.noMoreData = false;
				lvMain.setSelection(adapter.getCount());
			}
			break;
			
		case 110://录像完成
			String path=data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)){
				// A returned path containing ".mp4" is sent as a group video; any other path is
				// compressed and sent as a picture.
				if (path.contains(".mp4")){//上传视频
					GroupChatManager.getIns().sendGroupVideo(ChatManager.getIns().getRoomId(), path,sendMsgFlag);
				}else{//上传图片
					uploadPhoto(path);
				}
			}
			break;
	}
	}
	
	/**
	 * Decodes twice: first only the bounds, to find the longer side, then the picture with a
	 * power-of-two sample size. Example: 3000x2000 with size 500 gives 3000/500 = 6 in integer
	 * division, sample 4, and a 750x500 bitmap. Bounds of -1 mean the stream could not be decoded,
	 * and null is returned.
	 */
	public  Bitmap getThumbnail(Uri uri, int size) throws FileNotFoundException,
			IOException {
		InputStream input = this.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;// 设为true则只获取图片的大小信息，并不生成Bitmap对象
		onlyBoundsOptions.inDither = true;
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		if ((onlyBoundsOptions.outWidth == -1)
				|| (onlyBoundsOptions.outHeight == -1)) {
			return null;
		} else {
			Bitmap bitmap = null;
			int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
					: onlyBoundsOptions.outWidth;
			double ratio = (originalSize > size) ? (originalSize / size) : 1.0;
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);// 获取2的N次幂

			bitmapOptions.inDither = true; // optional

			bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional

			input = this.getContentResolver().openInputStream(uri);

			bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);

			input.close();
			return bitmap;
		}
	}

	/**
	 * Floors the ratio and keeps its highest set bit. 6.0 gives 4, 1.0 gives 1, and anything below
	 * 1 gives 0, which is raised to 1.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {

		int k = Integer.highestOneBit((int) Math.floor(ratio));

		if (k == 0)
			return 1;

		else

			return k;

	}
	
	//上传图片
	public void uploadPhoto(String sendPhotoUrl){
		// Compression runs in doInBackground and sending runs in onPostExecute on the main thread.
		new PhotoUploadTask().execute(new String[] { sendPhotoUrl });
	}
	
	/**
	 * Filled by the pictureUpdate worker and read when UPFILE is handled.
	 */
	private List<ChatPicModel> chatlist=null;

	///上传图片
	private void uploadPic(final List<ChatPicModel> chatlist){
		// An empty or null list sends nothing. Otherwise the list is handed to task, which sends
		// one entry per run.
		if (chatlist != null && chatlist.size() > 0){
			this.fileurl = chatlist;
			handler.post(task);
		}
	}
	
	/**
	 * picModel is written in doInBackground and read in onPostExecute. AsyncTask makes the
	 * background write visible on the main thread.
	 */
	class PhotoUploadTask extends AsyncTask {
		ChatPicModel picModel = null;
		@Override
		protected Object doInBackground(Object[] params) {
			return compressAndSave((String[])params);
		}



		@Override
		protected void onPostExecute(Object result) {
			 sendResult((String)result);
		}


		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Writes two compressed copies of the source into chatfile: one named
		 * md5(path)+timestamp+".jpg", and one named md5(path+timestamp) with no extension.
		 * picModel records the first as imgurl and the second as fileurl.
		 */
		protected String compressAndSave(String... params) {
			DebugLog.logDebug("上传的本地的图片路径:"+params[0]);
			picModel = new ChatPicModel();
			String dir=Environment.getExternalStorageDirectory()+"/dianshangbao/chatfile/";
			File dirFile = new File(dir);
            //判断文件是否存在，不存在即创建
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String filename = format.format(new Date()) ;
            File file = new File(dir+ StringJoinUtil.md5(params[0]) +filename+".jpg");
            File thumbnailFile = new File(dir+ StringJoinUtil.md5(params[0]+filename));
            try {
				file.createNewFile();
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
            StringJoinUtil.compressImageNew(params[0], file.getAbsolutePath(), comsize);
            StringJoinUtil.compressImageNew(params[0], thumbnailFile.getAbsolutePath(), comsize);
            DebugLog.logDebug("缩略图路径:"+file.getParent()+"/"+file.getName());
            params[0] = dir+"/"+file.getName();
            DebugLog.logDebug("上传的的本地缩略图的图片路径:"+params[0]);
            picModel.setImgurl(dir+"/"+file.getName());
            picModel.setFileurl(dir+"/"+thumbnailFile.getName());
            // Returns the compressed .jpg path. Both output paths also travel in picModel.
            return params[0];
		}

		/**
		 * Type 0 sends the two compressed copies as a picture. Type 1 saves and reloads the
		 * secret-message count, sends the .jpg path as a secret message and uploads its file.
		 */
		protected void sendResult(String result) {
			super.onPostExecute(result);
			if(sendpictureType==0){///发送选择的照片
				DebugLog.logDebug("去发，图片啦--"+result);
				GroupChatManager.getIns().sendChatPicture(ChatManager.getIns().getRoomId(), picModel.getFileurl(), picModel.getImgurl(),sendMsgFlag);
			}else {////发送密语
				DebugLog.logDebug("去发，密语啦");
               BaseApplication.getInstance().getSetting().edit().putInt("miyuLeft",miyuLeft).commit();
               refreshMiyu();
               cryptolaliaNumTv.setText(miyuLeft+"");
				ChatEntity entity=ChatManager.getIns().sendSecretMsg(ChatManager.getIns().getRoomId(), result);
				ChatManager.getIns().uploadMsgFile(entity);
			}
		}
	}
	
	/**
	 * Main-thread handler that paces the batch sending in task.
	 */
	private Handler handler = new Handler();
	private List<String> uploadFile = null;
	private List<ChatPicModel> fileurl =  null;
	
	/**
	 * Index of the next entry in fileurl for task.
	 */
	private int pos = 0;
	
	// 每隔1.5秒依次发送一张已处理的图片
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if (fileurl != null && fileurl.size() > 0 && pos < fileurl.size()) {
				// The next run is scheduled before sending. After the last entry, pos is reset,
				// the list is cleared and the pending run is removed. With three pictures they go
				// out at 0, 1.5 and 3 seconds. An exception clears the rest of the batch.
				handler.postDelayed(this, 1500);
				try {
					DebugLog.logDebug("去发，图片啦--"+fileurl.get(pos));
					GroupChatManager.getIns().sendChatPicture(ChatManager.getIns().getRoomId(), fileurl.get(pos).getFileurl(), fileurl.get(pos).getImgurl(),sendMsgFlag);
					pos++;
					if (pos >= fileurl.size()) {
						pos = 0;
						fileurl.clear();
						AppLog.warn("chat_pos", pos + "" + "---");
						handler.removeCallbacks(this);
					}
				} catch (Exception e) {
					pos = 0;
					fileurl.clear();
					AppLog.warn("chat_pos", pos + "" + "---");
					handler.removeCallbacks(this);
					e.printStackTrace();
				}
			} else {
				handler.removeCallbacks(this);
			}
		}
	};
	
	/**
	 * Same two-copy compression as compressAndSave, with the same size, comsize. Returns null if
	 * anything throws.
	 */
	private ChatPicModel fileDeal(ImageItem imageItem) {
		
			// A failure anywhere yields null instead of a half-filled model.
			ChatPicModel picModel = null;
			try {
				picModel = new ChatPicModel();
				
				String dir=Environment.getExternalStorageDirectory()+"/dianshangbao/chatfile/";
				File dirFile = new File(dir);
	            //判断文件是否存在，不存在即创建
	            if(!dirFile.exists()){
	                dirFile.mkdirs();
	            }
	            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	            String filename = format.format(new Date()) ;
	            File file = new File(dir+ StringJoinUtil.md5(imageItem.getImagePath()) +filename+".jpg");
	            File thumbnailFile = new File(dir+ StringJoinUtil.md5(imageItem.getImagePath()+filename));
	            try {
					file.createNewFile();
					thumbnailFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
                StringJoinUtil.compressImageNew(imageItem.getImagePath(), file.getAbsolutePath(), comsize);
                StringJoinUtil.compressImageNew(imageItem.getImagePath(), thumbnailFile.getAbsolutePath(), comsize);
                
                picModel.setImgurl(dir+"/"+file.getName());
                picModel.setFileurl(dir+"/"+thumbnailFile.getName());
			} catch (Exception e) {
				e.printStackTrace();
				picModel = null;
			}
			return picModel;
	}
	

	/**
	 * Writes one compressed copy into the thumbnail folder, named md5(path)+timestamp+".jpg", and
	 * returns it.
	 */
	private File getFile(String path) {
		
		// 压缩图片
		String dir=Environment.getExternalStorageDirectory()+"/dianshangbao/thumbnail/";
		File dirFile = new File(dir);
       //判断文件是否存在，不存在即创建
        if(!dirFile.exists()){
           dirFile.mkdirs();
       }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(new Date()) ;
        File file = new File(dir+ StringJoinUtil.md5(path) +filename+".jpg");
       try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
       StringJoinUtil.compressImageNew(path, file.getAbsolutePath(), comsize);
		return file;
	}

	@Override
	public void pictureUpdate() {
		try {
			if (Bimp.tempSelectBitmap != null
					&& Bimp.tempSelectBitmap.size() > 0) {
				LoadingDialog.showWaittingDialog(sInstance);
				ExecutorManager.getIns().getExecutorService().execute(new Runnable() {

					@Override
					public void run() {
						try {
							
							chatlist = new ArrayList<>();
							List<ImageItem> imgs = Bimp.tempSelectBitmap;
							for (int i = 0; i < imgs.size(); i++) {
								ChatPicModel picModel = fileDeal(imgs.get(i));
								chatlist.add(picModel);
							}
						} catch (Exception e) {
						}
						
						try {
							Message msg = new Message();
							msg.what = UPFILE;
							msg.obj = chatlist;
							chathandler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = ERROR;
							chathandler.sendMessage(msg);
						}
					}
					 
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		ChatManager.getIns().disableNotify();
		ChatManager.getIns().refreshInviteUnlocked();
		sInstance = this;
	}

	@Override
	public void onPause() {
		super.onPause();
		ChatManager.getIns().enableNotify();
	}

	@Override
	public void onStart() {
		super.onStart();
		ChatManager.getIns().checkConnection(false);
		getGroupInfo();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	private void selectCryptolalia() {

	}

	@Override
	public void onExtSmilyClick(String code, String desc) {
		if (UserPolicy.getIns(this).isSendRestricted()) {
			sendMsg(desc);
			return;
		}
		ChatEntity entity = ChatManager.getIns().sendExtSmilyMsg(code, desc);
		ChatManager.getIns().uploadMsgFile(entity);
	}

	@Override
	public void onLongClick(View v, String uri) {
		pop = new GifPreviewPop(this);
		pop.setGifFile(uri);
		pop.showAtLocation(this, v);
	}

	@Override
	public void run() {
		// The null check matters: baseInit registers this activity with ExtSmiliesDownloader
		// before initWidgets assigns smilyView.
		if (smilyView != null) {
			smilyView.refresh();
		}
	}

	@Override
	public boolean onLongClick(View v) {

		return false;
	}

	@Override
	public void sendGiftMsg(String message) {
		etSend.setText(message);
		sendMsg(message,false);
		etSend.setText("");
	}

	@Override
	public void showPreviewPop(String imgUrl, View v) {
		pop = new GifPreviewPop(this);
		pop.setGifUrl(imgUrl);
		pop.showAtLocation(this, v);
	}

	@Override
	public void hideGiftView() {
	
	}

	private void applyPolicy() {
		// Under a send restriction, the photo, secret-message and voice controls are rewired so
		// that using them sends the text "null" through sendMsg.
		if (UserPolicy.getIns(this).isSendRestricted()) {
			((ImageView) findViewById(R.id.sendPhotoIV)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg("null");
				}
			});
			((ImageView) findViewById(R.id.cryptolaliaIV)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg("null");
				}
			});
			((ImageView) findViewById(R.id.cryptolaliaIV)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg("null");
				}
			});
			voiceBt.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
				@Override
				public void onFinishedRecord(String audioPath, int time) {
					sendMsg("null");
				}
			});
		}
	}
	
	private void updateSelection(int delay)
	{
	}

	@Override
	public void onNewMsgComing() {
		// Reloads the first page for ChatManager's room id off the main thread. RECIVE_MSG then
		// replaces the list and scrolls to the end.
		ExecutorManager.getIns().getChatTreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<GroupChatEntity> messages = GroupChatManager.getIns().getHistory(ChatManager.getIns().getRoomId(), adapter.firstPage);
				Message msg = new Message();
				msg.what = RECIVE_MSG;
				msg.obj = messages;
				chathandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onUnreadUpdate() {
		 
	}

	@Override
	public void onMsgPicdeal() {
		// Reloads the first page directly in this call rather than on the executor, then clears
		// the room's unread count.
		adapter.setList(GroupChatManager.getIns().getHistory(ChatManager.getIns().getRoomId(), adapter.firstPage));
		adapter.notifyDataSetChanged();
		ChatManager.getIns().clearRoomUnread(ChatManager.getIns().getRoomId());
		
	}

	@Override
	public void NotifyInterface() {
		finish();
	}
	public void finishActivity(){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		try {
			ExtSmiliesDownloader.removeListener(this);
			ChatManager.getIns().removeMsgComingWatcher(this);
			ChatManager.getIns().removePicMessageWatcher(this);
			VoicePlayer.getIns().stopVoice();
			Bimp.tempSelectBitmap.clear();
			PhotoManage.getIns().removePicUpdateWatcher(this);
			NotifyManage.getIns().removeNotifyInterface(this);
			if(chathandler != null){
				chathandler.removeCallbacksAndMessages(null);
			}
			if(smilyView != null){
				smilyView.clearHander();
			}
		
			sInstance = null;
			mContext = null;


			adapter = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key with no repeat notifies the "msg" list and then goes through onBackPressed.
		// Repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			DataListNotifier.getIns().notifyPUpdate("msg");
	        onBackPressed();
	        return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击/双击 事件监听器
	 */
	public interface OnDoubleClickListener {
		public void OnDoubleClick(View v);

		public void OnSingleClick(View v);
	}

}
