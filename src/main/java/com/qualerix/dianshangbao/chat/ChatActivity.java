/*
 * Runs the chat screen for one contact, taken from the launching intent's extras. During setup the
 * activity registers itself with ChatManager, PhotoManage and ExtSmiliesDownloader, then reads the
 * contact's history on a background executor; chathandler receives the result on the main thread,
 * fills the adapter and scrolls to the end. Text, smileys, GIFs, voice, pictures, location, video
 * and work forms (task, leave, expense) are each sent through a ChatManager send method, and media
 * messages are then uploaded. Input panels (smileys, voice, menu, soft keyboard) are toggled so
 * that opening one generally hides the others. Child screens report back through onActivityResult,
 * keyed by request code, and onDestroy unregisters the watchers and releases the adapter.
 */
package com.qualerix.dianshangbao.chat;

import android.Manifest;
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
import com.qualerix.dianshangbao.chat.adapter.ChatAdapter;
import com.qualerix.dianshangbao.chat.chattools.RecordButton;
import com.qualerix.dianshangbao.chat.chattools.SmileyParser;
import com.qualerix.dianshangbao.chat.custom.GifPreviewPop;
import com.qualerix.dianshangbao.chat.custom.NewSmileView;
import com.qualerix.dianshangbao.chat.listener.OnSmilyClick;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.UserInfoDAO;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatLeaveModel;
import com.qualerix.dianshangbao.chat.model.ChatPicModel;
import com.qualerix.dianshangbao.chat.service.ExtSmiliesDownloader;
import com.qualerix.dianshangbao.chat.tools.SecretLetter;
import com.qualerix.dianshangbao.chat.tools.SmileTools;
import com.qualerix.hrm.library.location.activity.GdLocationActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.ExpensesApplyActivity;
import com.qualerix.dianshangbao.oawork.LeaveApplyActivity;
import com.qualerix.dianshangbao.oawork.PosttaskActivity;
import com.qualerix.dianshangbao.oawork.model.ChatExpensesModel;
import com.qualerix.dianshangbao.oawork.model.TaskChatModel;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.DataListNotifier;
import unnamed.ExecutorManager;
import unnamed.ImageSourceUtils;
import unnamed.LoadingDialog;
import unnamed.LogUtils;
import unnamed.UserApi;
import unnamed.UserCache;
import unnamed.AppLog;
import unnamed.VoicePlayer;
import unnamed.DensityUtil;
import unnamed.DebugLog;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;

/**
 * The activity is its own listener for gestures, clicks, smiley and GIF callbacks, message updates
 * and picture selection; run() refreshes the smiley view, and the instance is passed to
 * ExtSmiliesDownloader.addListener.
 */
public class ChatActivity extends BaseActivity  implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, GiftView.GiftInterface, OnSmilyClick, ChatManager.OnMessageUpdate, ChatManager.onMsgPicUpdate, PhotoManage.IPictureUpdate, Runnable {

	private final String TAG = ChatActivity.class.getName();
	private ListView lvMain;
	private RelativeLayout imeLayout;
	private boolean imeIsOpen;
	private ChatAdapter adapter;
	private EditText etSend;
	private SmileyParser smiliesParser = SmileTools.getIns().getSmiliesParser();
	private boolean needAutoReply = false;
	/**
	 * Holds the contact's im_no once initData runs; history queries and the work-form bundles read
	 * it.
	 */
	private String curUserId="0";
	private Context mContext;
	private Button bsend;

	private RelativeLayout soundPlay;

	private NewSmileView smilyView;

	private ImageView ivSound, ivSmily, ivGiftShow;

	private boolean smiliesBoxIsOpen;
	private LinearLayout yuebaPhotoHideLayout;
	private TextView time_tv;
	private LinearLayout chatBottonMenu;
	private ImageView chatMenuBt;

	/**
	 * Count for the current month, loaded from settings by refreshMiyu and shown in
	 * cryptolaliaNumTv.
	 */
	private int miyuLeft;
	private TextView cryptolaliaNumTv;
	private int cryptolaliaNum = 0;
	private RecordButton voiceBt;
	private int comsize=200;
	/**
	 * Animation thread currently running, kept so playGiftAnimation can cancel it before starting
	 * the next one.
	 */
	private ChatAnimationThread lastYuebaGiftPlayer;
	/**
	 * Set to this in onCreate and onResume and cleared in onDestroy; used as the context for
	 * dialogs and child screens.
	 */
	private ChatActivity sInstance;
	
	/**
	 * Contact fields filled by readExtras; userId keeps 0 when the extra is missing or not
	 * numeric.
	 */
	private int userId=0;
	private String nickName="";
	private String im_no;
	private String avatarurl="";
	private String distance = "";
	/**
	 * Delay in ms before scrolling after the keyboard is reopened; delayTimes (50 ms) is used when
	 * a panel opens.
	 */
	private int delayTime = 300;
	private int delayTimes = 50;
	private User userInfo;
	private View headerView;
	
	/**
	 * Message codes sent to chathandler; codes without a case there fall through to default and do
	 * nothing.
	 */
	private static final int ERROR=-1;//数据失败
	private static final int RETOK = 1;//数据成功
	private static final int UPFILE =2;//上传文件
	private static final int NO_DATA =3;//没数据了
	private static final int MOREDATA =4;//有数据
	
	/**
	 * Static flag that initData resets to false.
	 */
	public static boolean openGift=false;
	
	private boolean permission=false;
	/**
	 * pictureUpdate sends selected pictures only while this is true; the album entry sets it true
	 * and the expense entry sets it false.
	 */
	private boolean isSendPic = true;
	
	private GestureDetector mGestureDetector; //手势操作类
	
	public static ChatActivity chatchtivity;
	/**
	 * Static path of the camera output, written just before the camera starts and read back in
	 * onActivityResult.
	 */
	public static String sendPhotoUrl = "";
	/**
	 * Static picture mode: 0 takes the picture branch in sendPhotoMessage, any other value takes
	 * the sendSecretMsg branch.
	 */
	public static int sendpictureType = 0;
	
	/**
	 * The photo watcher is registered before baseInit. sInstance and mContext must be set before
	 * baseInit, because initWidgets builds the GestureDetector from mContext and loadChatData
	 * passes sInstance to the waiting dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		Res.init(this);		
		PhotoManage.getIns().addPicUpdateWatcher(this);
		sInstance = this;
		mContext = this;
		baseInit();
	}
	
	/**
	 * readExtras has to run first, because initData copies im_no into ChatManager and the history
	 * query. The message watchers are added before initData starts the first load.
	 */
	@Override
	protected void baseInit() {
		super.baseInit();
		readExtras(getIntent().getExtras());
		initTitle();
		ExtSmiliesDownloader.addListener(this);
		ChatManager.getIns().addMessageUpdateWatcher(this);
		ChatManager.getIns().addPicMessageWatcher(this);
		initWidgets();
		initData();
		
		ChatManager.getIns().clearNotify();
	}


	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightShow(R.drawable.group_chat_set);
	}

	/**
	 * Passes the contact to the settings screen under the keys user_id, im_no, nickName and
	 * avatarurl; userId is sent as text.
	 */
	@Override
	protected void titleSetOnClick() {
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId+"");
		bundle.putString("im_no", im_no);
		bundle.putString("nickName", nickName);
		bundle.putString("avatarurl", avatarurl);
		BaseActivity.show(sInstance, ChatsettingsActivity.class, bundle);
	}
	
	/**
	 * Posts an update for the "msg" list before closing, so that list can refresh.
	 */
	@Override
	protected void titleBtnBack() {
		DataListNotifier.getIns().notifyPUpdate("msg");
		finish();
	}
	
	private void initWidgets() {
		mGestureDetector=new GestureDetector(mContext, this);
		imeLayout = (RelativeLayout) findViewById(R.id.imeLayout);
		// Keyboard open and close is detected from layout changes; see globalLayoutListener.
		imeLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

		ivSound = (ImageView) findViewById(R.id.ivSound);
		ivSound.setOnClickListener(this);

		time_tv = (TextView) findViewById(R.id.time_tv);

		soundPlay = (RelativeLayout) findViewById(R.id.soundPlay);
		soundPlay.setVisibility(View.GONE);
		
		lvMain = (ListView) findViewById(R.id.lvMain);
		ivSmily = (ImageView) findViewById(R.id.ivSmily);
		ivSmily.setOnClickListener(this);

		smilyView = (NewSmileView) findViewById(R.id.smilyView);
		smilyView.setOnSmilyClick(this);

		ivGiftShow = (ImageView) findViewById(R.id.ivGifShow);
		bsend = (Button) findViewById(R.id.bSend);
		bsend.setOnClickListener(this);

		findViewById(R.id.llMenuGiftMore).setOnClickListener(this);
		yuebaPhotoHideLayout = (LinearLayout) findViewById(R.id.yuebaPhotoHideLayout);
		yuebaPhotoHideLayout.setOnClickListener(this);
		findViewById(R.id.cryptolaliaIV).setOnClickListener(this);

		findViewById(R.id.location_li).setOnClickListener(this);
		findViewById(R.id.task_li).setOnClickListener(this);
		findViewById(R.id.leave_li).setOnClickListener(this);
		findViewById(R.id.reimbursement_li).setOnClickListener(this);
		findViewById(R.id.vedio_li).setOnClickListener(this);
		
		cryptolaliaNumTv = (TextView) findViewById(R.id.cryptolaliaNumTv);
		voiceBt = (RecordButton) findViewById(R.id.voiceBt);
		chatBottonMenu = (LinearLayout) findViewById(R.id.chatBottonMenu);
		chatBottonMenu.setVisibility(View.GONE);
		chatMenuBt = (ImageView) findViewById(R.id.chatMenuBt);
		chatMenuBt.setOnClickListener(this);

		etSend = (EditText) findViewById(R.id.etSend);
		
		adapter = new ChatAdapter(this);
		
		// The header shows progress while history loads; both header and footer are added before
		// setAdapter.
		headerView = LayoutInflater.from(this).inflate(R.layout.chat_adapter_loading_history_header, null);
		lvMain.addHeaderView(headerView);

		View footerView = LayoutInflater.from(this).inflate(R.layout.chat_adapter_footer, null);
		lvMain.addFooterView(footerView);
		
		lvMain.setAdapter(adapter);

		// Any touch on the list hides the keyboard and every input panel; returning false lets the
		// list still scroll.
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

		lvMain.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Both callbacks post their work through runOnUiThread, so the adapter may call them from
		// any thread.
		adapter.setListenner(new ChatAdapter.LoadMoreListener() {

			@Override
			public void onChatHistoryLoading() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						headerView.setVisibility(View.VISIBLE);
						((TextView)headerView.findViewById(R.id.tvHistoryLoading)).setText("加载中...");
						headerView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onChatHistoryLoadFinish(final ArrayList<ChatEntity> list, final int selection, final boolean noMoreMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setList(list);
				       	headerView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
				       	// Once no history is left, the header stays visible with the "no more"
				       	// text only when the adapter already holds 12 or more rows; with fewer it
				       	// is hidden.
				       	if(noMoreMsg) {
				       		if(adapter.getCount() < 12){
				       			headerView.setVisibility(View.GONE);
				       		}else{
				       			headerView.setVisibility(View.VISIBLE);
				       		}
				       		((TextView)headerView.findViewById(R.id.tvHistoryLoading)).setText("没有更多消息记录");
				       	}
						notifyDataSetChanged();
						// Moving to the index the adapter supplies keeps the reading position
						// after older rows are added above.
						lvMain.setSelection(selection);
					} 
				});
			}
		});
		
		etSend.addTextChangedListener(new TextWatcher() {

			// Guards against re-entry, because etSend.setText inside afterTextChanged calls this
			// watcher again.
			private boolean parsing;
			private int previousLength;
			private int selectionPos;
			private int changeCount;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The enabled state set here is computed again by managerSendButton, which also
				// switches the button's look.
				if(s.toString().length()>0){
					bsend.setEnabled(true);
				}else{
					bsend.setEnabled(false);
				}
				managerSendButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				previousLength = s.toString().length();
				changeCount = after;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Replacement runs only when at least one '[' and one ']' are both present and
				// changeCount, the number of characters inserted (after in beforeTextChanged), is
				// above 3. For example, a 9-character smiley code inserted anywhere gives
				// changeCount 9 and is parsed.
				if (!parsing && (changeCount > 3) && (s.toString().indexOf("[") > -1) && (s.toString().indexOf("]") > -1)) {
					parsing = true;
					// setText moves the cursor, so its position is saved first and restored after
					// the smiley spans are applied.
					selectionPos = etSend.getSelectionStart();
					SpannableString replaceSmiley = new SpannableString(smiliesParser.replace(s.toString()));
					etSend.setText(replaceSmiley);
					etSend.setSelection(selectionPos);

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

	private void initControl() {
	}

	private void initGiftMore() {
	}

	/**
	 * Display height in pixels minus the status bar height found by getStatusBarHeight.
	 */
	public static int getScreenHeight(Context c) {
		// 获取屏幕的分辨率
		int screenHeight = c.getResources().getDisplayMetrics().heightPixels;

		return (screenHeight - getStatusBarHeight(c));
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context c) {
		int statusHeight = 0;
		Class<?> dimenClass;
		try {
			dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			int dimenId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
			statusHeight = c.getResources().getDimensionPixelSize(dimenId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * The gesture callbacks all return false and take no action; dispatchTouchEvent feeds the
	 * detector.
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 手势识别监听
	 */
	public interface OnDoubleClickListener {
	    public void OnDoubleClick(View view); //双击
	    public void OnSingleClick(View view); //单击
	}
	
	/**
	 * 重写父类dispatchTouchEvent方法
	 * 在这里实现屏幕触屏的监听
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
			mGestureDetector.onTouchEvent(ev);
			if(SecretLetter.getIns().inShow()) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:

				case MotionEvent.ACTION_CANCEL:
					SecretLetter.getIns().closeSecretLetter();
					break;
				}
				return true;
			}else if(pop!=null) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					BaseApplication.getInstance().mainHandler.postDelayed(new Runnable() {
						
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
	
	
	/**
	 * Opening toggles the soft input with SHOW_FORCED; closing hides it through etSend's window
	 * token.
	 */
	private void immSwitch(boolean isOpen) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(isOpen) {
			imm.toggleSoftInputFromWindow(etSend.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		}else {
			imm.hideSoftInputFromWindow(etSend.getWindowToken(), 0);
		}
	}

	private void initData() {
		// ChatManager's current user and display fields are set before history loads, because
		// loadChatData and the send calls read them.
		curUserId = im_no;
		userInfo=UserInfoDAO.getUserInfoByUid(im_no);

		ChatManager.getIns().avatarUrl = avatarurl;
		ChatManager.getIns().setCurUserId(im_no);
		ChatManager.getIns().nickName = nickName;
		
		//修改Title
		setTitleContent(ChatManager.getIns().nickName);


		//录音监听
		voiceBt.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener(){

			@Override
			public void onFinishedRecord(String audioPath, int recordTime) {
				Log.d("aupath",audioPath + "----" +recordTime);
				time_tv.setText("按下讲话");
				// Recordings of zero or fewer time units only show a toast; longer ones become an
				// audio entity that is then uploaded.
				if (recordTime <= 0) {
					ToastUtil2.show("录音时间太短");
				}else {
					try {
						ChatEntity entity = ChatManager.getIns().sendAudioMsg(ChatManager.getIns().getCurUserId(), recordTime, audioPath);
						ChatManager.getIns().uploadMsgFile(entity);
						reply("声音");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});

		voiceBt.setOnIngRecordListener(new RecordButton.OnIngRecordListener() {
			@Override
			public void onInggRecord(String time) {
				time_tv.setText(time);
			}
		});
		voiceBt.setUpdateTimeListener(new RecordButton.updateTvTimeListener(){
			@Override
			public void updateTime() {
				time_tv.setText("按下讲话");
			}});
		
		if(openGift){
			openGift = false;
		}

		loadChatData(true);
		getUserInfo();
	}

	/**
	 * Restores a JSON list of ChatEntity cached under userId and shows it through initCache; an
	 * empty cache is skipped.
	 */
	private void parseCacheData() {
		String cache = UserCache.getChatMsgCache(userId+"");
		if(!TextUtils.isEmpty(cache)) {
			Gson gson = new Gson();
			List<ChatEntity> bList = gson.fromJson(cache, new TypeToken<List<ChatEntity>>(){}.getType());
			initCache((ArrayList<ChatEntity>) bList);
		}
	}
	
	/**
	 * Shows the waiting dialog, then reads the current page of history on the chat executor. The
	 * list, or an ERROR when it throws, goes to chathandler, which closes the dialog.
	 */
	private void loadChatData(final boolean initLoad) {
		LoadingDialog.showWaittingDialog(sInstance);

        ExecutorManager.getIns().getChatTreadExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
			        	ArrayList<ChatEntity> list = ChatAdapter.history(curUserId,adapter.curPage);
			        	for(ChatEntity chat:list){
				        	LogUtils.logWarn("chat_", chat.getMsg());
			        	}
						Message msg = new Message();
						msg.what = RETOK;
						msg.obj = list;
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

	/**
	 * Replaces the adapter list, scrolls to the last row and clears the contact's unread count.
	 * The loading header is hidden when the list is empty, and any exception is swallowed.
	 */
	private void initCache(final ArrayList<ChatEntity> list) {
		try {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			if(list.size() == 0){
				headerView.setVisibility(View.GONE);
			}
			lvMain.setSelection(adapter.getCount()-1);
			ChatManager.getIns().clearUnread(curUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as in finishChat, see the newest intent.
		// The extras are parsed again so initData loads the contact of the newest intent.
		setIntent(intent);
		readExtras(intent.getExtras());
		initData();
	}

	private void readExtras(Bundle bundle) {
		try {
			// userId is parsed from a string extra. A missing bundle or a non-numeric value
			// throws, the catch swallows it, and userId stays 0 with the remaining fields left at
			// their defaults. Setup still runs.
			userId=Integer.valueOf(bundle.getString("userId"));
			nickName=bundle.getString("nickName");
			avatarurl=bundle.getString("avatarurl");
			distance=bundle.getString("distance");
			im_no=bundle.getString("im_no");
		} catch (Exception e1) {
	    	e1.printStackTrace();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * Non-empty input gives the send look, enabled while text exists. Empty input gives the menu
	 * icon, always enabled, because bSend then toggles chatBottonMenu instead of sending.
	 */
	private void managerSendButton(){
		if(isSendType()){
			bsend.setBackgroundResource(R.drawable.chat_send_button);
			bsend.setText("发送");
			bsend.setEnabled(etSend.getText().length() > 0);
		}else{
			bsend.setBackgroundResource(R.drawable.chat_msg_send);
			bsend.setText("");
			bsend.setEnabled(true);
		}
	}
	
	/**
	 * Counts untrimmed text, so input of only spaces is in send mode; sendMsg then trims it to
	 * empty and shows a toast.
	 */
	private boolean isSendType() {
		return etSend.getText().length() > 0;
	}

	/**発送所 プレセント的 男神的 user id*/
	private String sendGiftUserId() {
		
		// Uses the cached contact's user_id when UserInfoDAO found one, otherwise ChatManager's
		// current id.
		return (userInfo == null ? ChatManager.getIns().getCurUserId() : userInfo.getUser_id()) + "";
	}

	/**
	 * The first call in a month whose "yyyy-MM" text differs from the stored one saves the new
	 * month and resets miyuLeft to 10; the value is then read back and shown.
	 */
	private void refreshMiyu() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String curCalendarYearMonth = BaseApplication.getInstance().getSetting().getString("cryptolaliaYearMonth", "");
		String currentDate = sdf.format(new Date());
		if(!currentDate.equals(curCalendarYearMonth)){
			BaseApplication.getInstance().getSetting().edit().putString("cryptolaliaYearMonth", currentDate).commit();
			BaseApplication.getInstance().getSetting().edit().putInt("miyuLeft", 10).commit();
		}
		miyuLeft = BaseApplication.getInstance().getSetting().getInt("miyuLeft", 10);
		cryptolaliaNumTv.setText(String.valueOf(miyuLeft));
	}

	/**
	 * Makes the view visible and cancels the earlier thread first, so two animations never draw
	 * into ivGiftShow together.
	 */
	public void playGiftAnimation(ArrayList<String>iamgeList,int repeatCount) {
		ivGiftShow.setVisibility(View.VISIBLE);
		if(lastYuebaGiftPlayer != null){
			lastYuebaGiftPlayer.cancel();
		}
		lastYuebaGiftPlayer = new ChatAnimationThread(iamgeList,ivGiftShow,repeatCount,1000);
		lastYuebaGiftPlayer.start();
	}

	/**
	 * Shows each image name in order with an 80 ms pause, repeating repeatCount times, then waits
	 * lastGifDelay and clears the view 2000 ms later. For example, 10 frames repeated twice with a
	 * 1000 ms last delay take about 1600 + 1000 + 2000 = 4600 ms. The flag is volatile so a cancel
	 * from the UI thread is seen, and a cancelled run skips the final hide, leaving the view to
	 * the next animation.
	 */
	class ChatAnimationThread extends Thread {

		private ArrayList<String> gifList;
		private ImageView ivGif;
		private volatile boolean cancel = false;
		private int repeatCount;
		private int lastGifDelay;

		public ChatAnimationThread(ArrayList<String> gifs, ImageView ivGif,
								   int repeatCount,int lastDelay) {
			this.gifList = gifs;
			this.ivGif = ivGif;
			this.repeatCount = repeatCount;
			lastGifDelay = lastDelay;
		}

		public void cancel() {
			cancel = true;
		}

		@Override
		public void run() {
			try {
				for (int j = 0; j < repeatCount; j++) {
					if(gifList == null)
						return;
					for (final String name : gifList) {
						if (!cancel) {
							ivGif.post(new Runnable() {
								@Override
								public void run() {
									ImageSourceUtils.setImageSrc(ivGif,name);
								}
							});
							Thread.sleep(80);
						} else
							return;
					}
				}
				Thread.sleep(lastGifDelay);
				ivGif.postDelayed(new Runnable() {
					public void run() {
						if (cancel)
							return;
						ivGif.setImageDrawable(null);
						ivGif.setVisibility(View.GONE);
					}
				}, 2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fetches the contact by userId. When code is "0", data.result is parsed into a User; its
	 * phone goes into tel for dialling and the user is saved through UserInfoDAO. Failures and
	 * parse errors are ignored.
	 */
	private void getUserInfo() {
		UserApi.getIns().getUserInfo(userId + "", new ResponseCallback<String>() {
			@Override
			public void successful(String tag, String json) {
				if(!TextUtils.isEmpty(json)) {
					AppLog.warn("http_post",json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String code=jsonObject.getString("code");
						if(code.equals("0")){
							jsonObject = new JSONObject(jsonObject.getString("data"));
							String  result=jsonObject.getString("result");
							Gson gson=new Gson();
							User user= gson.fromJson(result, User.class);
							if(user!=null){
								tel=user.getPhone();
								UserInfoDAO.saveUser(user);
							}
							
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public boolean fail(String tag, String error) {
				return false;
			}
		}, String.class);
	}
 	
 	/**
 	 * Asks for storage, camera and audio together. On grant, type 1 opens the picture dialog, 2
 	 * opens it in the other picture mode, 3 opens video, and any other value does nothing; a
 	 * denial shows a tip.
 	 */
 	private void requestPermission(int type) {
			
			setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},//
					new PermissionListener() {
						@Override
						public void permissionGranted() {
							// 验证通过后的回调事件
                             permission = true;
                             if(type==1){
                            	 choosePicture();
                             }else if (type==2) {
                            	 sendVoice();
            				}else if (type==3) {
            					 sendVideo();
            				}
						}

						@Override
						public void permissionDenied() {
							// 验证失败后的回调
                            permission = false;
                            showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机、麦克风等相关的权限，使用该功能请重新授权", false, "");
						}

					});
}
 	
	//相册图片点击
 	private void choosePicture() {
			showPhotoDialog();
			chatBottonMenu.setVisibility(View.GONE);
			sendpictureType=0;//相册（发送图片）
	}
 	
 	//发送位置
 	private void requestlocationMission() {
		
		setPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},//
				new PermissionListener() {
					@Override
					public void permissionGranted() {
						// 验证通过后的回调事件
                         permission = true;
                         BaseActivity.showForResult(sInstance, GdLocationActivity.class, null, 10, true);
					}

					@Override
					public void permissionDenied() {
						// 验证失败后的回调
                        permission = false;
                        showNoPermissionTip("缺少权限", "该功能需要获取位置权限", false, "");
					}

				});
}

	private void selectCryptolalia() {
	}

	//选择语音
	private void sendVoice() {
			showPhotoDialog();
			chatBottonMenu.setVisibility(View.GONE);
			sendpictureType=1;//（语音）
	}
	
	//选择视频
		private void sendVideo() {
				LoadingDialog.showWaittingDialog(sInstance);
				BaseActivity.showForResult(sInstance, SmallVideoActivity.class, null, 110, true);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening hides the keyboard and shows the smiley panel 100 ms later. Closing hides the
		// panel and reopens the keyboard, then scrolls after 300 ms.
		case R.id.ivSmily:
			//语音消失
			soundPlay.setVisibility(View.GONE);
			ivSound.setImageResource(R.drawable.chat_sound_off_default);
			etSend.setVisibility(View.VISIBLE);
			chatBottonMenu.setVisibility(View.GONE);
			smiliesBoxIsOpen = !smiliesBoxIsOpen;
			if(smiliesBoxIsOpen) {
				immSwitch(false);
				BaseApplication.getInstance().mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ivSmily.setImageResource(R.drawable.chat_smily_on);
						smilyView.setVisibility(View.VISIBLE);
						updateSelection(delayTimes);
					}
				}, 100);
			}else {
				ivSmily.setImageResource(R.drawable.chat_smily_off);
				smilyView.setVisibility(View.GONE);
				immSwitch(true);
				updateSelection(delayTime);
			}
			managerSendButton();
			break;
		case R.id.bSend:
			// With text this sends; without text it toggles the menu, hiding the keyboard and
			// opening the menu after delayTimes ms.
			if(isSendType()) {
				sendMsg();
				managerSendButton();
			}else{

				if(chatBottonMenu.getVisibility() == View.GONE){
					immSwitch(false);
					BaseApplication.getInstance().mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							chatBottonMenu.setVisibility(View.VISIBLE);
							smilyView.setVisibility(View.GONE);
							ivSmily.setImageResource(R.drawable.chat_smily_off);
							soundPlay.setVisibility(View.GONE);
							ivSound.setImageResource(R.drawable.chat_sound_off_default);
							smiliesBoxIsOpen = false;
							updateSelection(delayTimes);
						}
					}, delayTimes);
				}else{
					chatBottonMenu.setVisibility(View.GONE);
				}
			}
			break;
			//语音
		case R.id.ivSound:
			initPermission();
			break;
		case R.id.ivCloseGiftToast:
			findViewById(R.id.rlToastGift).setVisibility(View.GONE);
			break;
		case R.id.rlGiftMore:
			findViewById(R.id.rlGiftMore).setVisibility(View.GONE);
			break;
		case R.id.location_li:
			requestlocationMission();
			break;
		case R.id.yuebaPhotoHideLayout:
			isSendPic = true;
			requestPermission(1);//相册图片
			break;
		// The photo is written under external storage /dianshangbao/ with a yyyyMMddHHmmss name.
		// Its path is stored in sendPhotoUrl before the camera starts, so the GET_IMAGE_VIA_CAMERA
		// result can upload it. Without mounted storage only a toast appears, and the dialog is
		// dismissed in both cases.
		case R.id.cameraBt:

			String savePath = "";
			String storageState = Environment.getExternalStorageState();      
			DebugLog.logDebug("相机拍照路径:" + "1" + sendPhotoUrl);
			Intent intent = null;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //设置自带相机的Action
			if (storageState.equals(Environment.MEDIA_MOUNTED)) { // 判断手机是否存在sd卡
				savePath = Environment.getExternalStorageDirectory().toString() + "/dianshangbao/";
				String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".jpg";
				sendPhotoUrl = savePath + name;
				DebugLog.logDebug("相机拍照路径:" + sendPhotoUrl);
				File savedir = new File(savePath);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
				File f = new File(savePath, name);
				savePath =  savePath + name;
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));  //将拍摄的照片保存在指定的Uri
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);                            // 质量控制
				startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);        // 带返回值的Intent启动方式
			}else {
				CommonConfirmDialog.toast("SD卡不可用！");
			}            
			dialog.dismiss();
			if(sendpictureType==1){
			}
			break;
		case R.id.localBt:
			startActivity(new Intent(ChatActivity.this,AlbumActivity.class));
			dialog.dismiss();
			break;
		case R.id.cancelBt:
			dialog.dismiss();
			break;


		// Dials tel, which stays empty until getUserInfo has succeeded.
		case R.id.llMenuGiftMore:
			Intent phone = new Intent(Intent.ACTION_DIAL);
			phone.setData(Uri.parse("tel:"+tel));
			startActivity(phone);
			chatBottonMenu.setVisibility(View.GONE);
			break;
		case R.id.chatMenuBt:
			if(chatBottonMenu.getVisibility() == View.GONE) {
				refreshMiyu();
				chatBottonMenu.setVisibility(View.VISIBLE);
				smilyView.setVisibility(View.GONE);
				ivSmily.setImageResource(R.drawable.chat_smily_off);
				smiliesBoxIsOpen = false;
				immSwitch(false);
			}else {
				chatBottonMenu.setVisibility(View.GONE);
			}
			break;
		case R.id.cryptolaliaIV: //执行密语
			// VIP users go straight to the permission request; others see a dialog when miyuLeft
			// is 0 or below, and its two button listeners are empty.
			if (UserCenter.getIns().getVIP()) {
				requestPermission(2);//手机权限（密语）
				return;
			}
			
			
			refreshMiyu();
			if(miyuLeft <=0) {
				CommonConfirmDialog dialog = new CommonConfirmDialog(this);
				dialog.setMessage("密语仅限VIP会员使用，是否开通？");
				dialog.setLeftButtonText("了解密语");
				dialog.setRightButtonText("开通会员");
				dialog.setLeftButtonListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.setRightButtonListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				dialog.show();
			}else {
				//手机权限（密语）
				requestPermission(2);
			}
			
			break;
		case R.id.vedio_li:
			requestPermission(3);
			break;
		case R.id.task_li:
			sendWorkTask(1);
			break;
		case R.id.leave_li:
			sendWorkTask(2);
			break;
		case R.id.reimbursement_li:
			// Cleared so that pictures chosen from the expense form are not sent as chat pictures
			// by pictureUpdate.
			isSendPic = false;
			sendWorkTask(3);
			break;

		}
	}

	/**
	 * Flags 1, 2 and 3 open the task, leave and expense forms with request codes 11, 12 and 13;
	 * other flags do nothing.
	 */
	private void sendWorkTask(int flag) {
		Bundle bundle = new Bundle();
		bundle.putInt("from_chat", 1);
		bundle.putString("user_id", curUserId);
		bundle.putString("pic",avatarurl);
		bundle.putString("username",nickName);
		if(flag == 1){
			BaseActivity.showForResult(sInstance, PosttaskActivity.class, bundle, 11, true);
		}else if(flag == 2){
			BaseActivity.showForResult(sInstance, LeaveApplyActivity.class, bundle, 12, true);
		}else if(flag == 3){
			BaseActivity.showForResult(sInstance, ExpensesApplyActivity.class, bundle, 13, true);
		}
	}
	
	/**
	 * On grant the voice panel toggles; a denial shows a tip.
	 */
	private void initPermission(){
		setPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},//
				new PermissionListener() {
					@Override
					public void permissionGranted() {
						// 验证通过后的回调事件
						permission = true;
						onCreateAfterRequestPermission();
					}

					@Override
					public void permissionDenied() {
						// 验证失败后的回调
                        permission = false;
                        showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
					}

				});
	}

	/**
	 * 权限验证的后续
	 */
	private void onCreateAfterRequestPermission() {
		immSwitch(false);
		if(soundPlay.getVisibility() == View.GONE) {
			soundPlay.setVisibility(View.VISIBLE);
			ivSound.setImageResource(R.drawable.chat_sound_pressed);
			closeSmilies();
			chatBottonMenu.setVisibility(View.GONE);
			smilyView.setVisibility(View.GONE);
			ivSmily.setImageResource(R.drawable.chat_smily_off);
		}else {
			soundPlay.setVisibility(View.GONE);
			ivSound.setImageResource(R.drawable.chat_sound_off_default);
		}
		updateSelection(delayTimes);
		
	}

	private String tel="";

	/**
	 * Sends the trimmed text and clears the input; empty text only shows a toast.
	 */
	void sendMsg() {
		String msg = etSend.getText().toString().trim();
			if(!TextUtils.isEmpty(msg)) {
				princessReply(1);
				sendMsg(msg);
				etSend.setText("");
			}else {
				CommonConfirmDialog.toast("请输入消息内容 !");
			}
	}
	
	private void sendMsg(String msg) {
			AppLog.warn("mnn",msg);
			// Resetting noMoreData and selecting past the last row keeps the newest message in
			// view.
			ChatManager.getIns().sendMessage(ChatManager.getIns().getCurUserId(), msg, true);
			adapter.noMoreData = false;
			lvMain.setSelection(adapter.getCount());
			
			reply(msg);
	}

	/**
	 * Same as sendMsg(String) except that the reply flag is passed to ChatManager; sendGiftMsg
	 * calls it with false.
	 */
	private void sendMsg(String msg,boolean needReply) {
		DebugLog.logDebug("发送表情"+ msg);
		ChatManager.getIns().sendMessage(ChatManager.getIns().getCurUserId(), msg, needReply);
		adapter.noMoreData = false;
		lvMain.setSelection(adapter.getCount());
		reply(msg);
	}

	private void reply(String type) {
	}

	private void princessReply(int type) {
	}

	/**
	 * Does not call super, so back here only closes the smiley panel; leaving the screen is
	 * handled in onKeyDown.
	 */
	@Override
	public void onBackPressed() {

		if(smiliesBoxIsOpen) {
			closeSmilies();
		}
	}

	/**
	 * jumpType 2 opens the main screen at page 0, resets jumpType and closes WebViewActivity. A
	 * launch from a notification opens page 1. In every branch this activity then finishes.
	 */
	private void finishChat() {
		if (WebViewActivity.jumpType == 1) {
		} else if (WebViewActivity.jumpType == 2) {
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("gotoPage",0);
			startActivity(intent);
			WebViewActivity.jumpType = 0;
			WebViewActivity.finishActivity();
		}else if(getIntent().getBooleanExtra("jumpInFromNotify", false)) {
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("gotoPage",1);
			startActivity(intent);
		}

		finish();
	}

	/**
	 * Resets the flag and icon and refreshes the send button, since the button's mode depends on
	 * the input text.
	 */
	private void closeSmilies() {
		smiliesBoxIsOpen = false;
		ivSmily.setImageResource(R.drawable.chat_smily_off);
		smilyView.setVisibility(View.GONE);
		managerSendButton();
	}

	@Override
	public void onSmilyClick(String token) {
		if(!TextUtils.isEmpty(token))
			if(token.indexOf(".gif")>-1){
				ChatManager.getIns().sendGifMessage(ChatManager.getIns().getCurUserId(), token, true, 7, "0");
				adapter.noMoreData = false;
				lvMain.setSelection(adapter.getCount());
			}else{
				etSend.setText(etSend.getText().toString()+token);
				etSend.setSelection(etSend.getText().toString().length());
			}
			
	}

	@Override
	public void onDeleteSmily() {
		String msg = etSend.getText().toString();
		int start = msg.lastIndexOf('[');
		int end = msg.lastIndexOf(']');
		// Removes everything from the last '[' to the last ']', which deletes the most recent
		// smiley token. For example, "hi[smile]" becomes "hi". Nothing changes unless both
		// brackets exist and the last ']' follows the last '['.
		if(-1 != start && end > start) {
			etSend.setText(msg.substring(0,start)+msg.substring(end+1));
			etSend.setSelection(etSend.getText().toString().length());
		}


	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	Dialog dialog;
	/**
	 * Stores the dialog in the shared field. Its camera, album and cancel buttons reach the
	 * cameraBt, localBt and cancelBt cases of onClick, and each of those dismisses it.
	 */
	public void showPhotoDialog(){
		dialog = new Dialog(this,R.style.more_dialog);
		View view = LinearLayout.inflate(this, R.layout.user_photo_dialog, null);
		dialog.setContentView(view);
		view.getLayoutParams().width=DensityUtil.getDisplaywidthPixels();
		Button cameraBt = (Button) view.findViewById(R.id.cameraBt);
		Button localBt =  (Button) view.findViewById(R.id.localBt);
		Button cancelBt = (Button) view.findViewById(R.id.cancelBt);
		cameraBt.setOnClickListener(this);
		localBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
		dialog.show();

	}



	/**
	 * Request codes for picture results; 10, 11, 12, 13 and 110 are also handled in
	 * onActivityResult.
	 */
	protected final static int GET_IMAGE_VIA_SDCARD = 0;  // 用GET_Image_VIA_SDCARD来标记是从sdcard中获取图片
	protected final static int GET_IMAGE_VIA_CAMERA = 1;  //用GET_IMAGE_VIA_CAMERA来标记是通过相机来获取的图片
	protected final static int GET_IMAGE_VIA_ZOOM = 2;  //用GET_IMAGE_VIA_ZOOM来标记是通过剪裁的图片

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {           
			switch (requestCode) {
			case GET_IMAGE_VIA_SDCARD:
				try {
					ContentResolver resolver =getContentResolver();
					Uri originalUri = data.getData();                //获得图片的uri
					Bitmap bm =MediaStore.Images.Media.getBitmap(resolver, originalUri);  //显得到bitmap图片

					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					sendPhotoUrl=path;
					uploadPhoto(sendPhotoUrl);//相册返回
					DebugLog.logDebug("相册图片地址:" + sendPhotoUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_IMAGE_VIA_CAMERA:
				DebugLog.logDebug("图片保存地址:" + sendPhotoUrl);
				uploadPhoto(sendPhotoUrl);

				break;
			case GET_IMAGE_VIA_ZOOM:
				break;
			case 10:
				String json = data.getStringExtra("result");
				AppLog.warn("location",json);
				if(!TextUtils.isEmpty(json)) {
					ChatManager.getIns().sendGifMessage(ChatManager.getIns().getCurUserId(), json, true, 4, "0");
					adapter.noMoreData = false;
					lvMain.setSelection(adapter.getCount());
				}

				break;
			case 11:
				String task_data = data.getStringExtra("data");
				if(!TextUtils.isEmpty(task_data)) {
					Gson gson = new Gson();
					TaskChatModel chat = gson.fromJson(task_data, TaskChatModel.class);
					if(chat!=null && !TextUtils.isEmpty(chat.getContent())){
						String keys = chat.getWorkType() + "workbenchId" + chat.getWorkId();
						ChatManager.getIns().sendGifMessage(ChatManager.getIns().getCurUserId(), task_data, true, 9, keys);
						adapter.noMoreData = false;
						lvMain.setSelection(adapter.getCount());
					}
				}
				break;
			case 12:
				String leave_data = data.getStringExtra("data");
				if(!TextUtils.isEmpty(leave_data)) {
					Gson gson = new Gson();
					ChatLeaveModel chat = gson.fromJson(leave_data, ChatLeaveModel.class);
					if(chat!=null &&!TextUtils.isEmpty(chat.getVacation_name())){
						String keys = chat.getWorkType() + "workbenchId" + chat.getWorkId();
						ChatManager.getIns().sendGifMessage(ChatManager.getIns().getCurUserId(), leave_data, true, 9, keys);
						adapter.noMoreData = false;
						lvMain.setSelection(adapter.getCount());
					}
				}
				break;
			case 13:
				String fee_data = data.getStringExtra("data");
				if(!TextUtils.isEmpty(fee_data)) {
					Gson gson = new Gson();
					ChatExpensesModel chat = gson.fromJson(fee_data, ChatExpensesModel.class);
					if(chat!=null &&!TextUtils.isEmpty(chat.getFee_name())){
						String keys = chat.getWorkType() + "workbenchId" + chat.getWorkId();
						ChatManager.getIns().sendGifMessage(ChatManager.getIns().getCurUserId(), fee_data, true, 9, keys);
						adapter.noMoreData = false;
						lvMain.setSelection(adapter.getCount());
					}
				}
				break;
				case 110:
					String filepath = data.getStringExtra("path");
					if(!TextUtils.isEmpty(filepath)){
						if(filepath.contains(".mp4")){
							ChatEntity chatEntity = ChatManager.getIns().sendVideoMsg(ChatManager.getIns().getCurUserId(),filepath);
							ChatManager.getIns().uploadMsgVideo(chatEntity);
						}else{
							uploadPhoto(filepath);
						}
					}
					break;

			}
		}
	}

	/**
	 * Decodes in two passes: the first reads bounds only, the second decodes with a power-of-two
	 * sample size. Integer division sets the ratio, so a 1000x3000 image with size 200 gives
	 * 3000/200 = 15, a sample size of 8 and a long side of about 375 px. Returns null when the
	 * bounds can't be read.
	 */
	public Bitmap getThumbnail(Uri uri, int size) throws FileNotFoundException, IOException {
		Bitmap bitmap = null;
		InputStream input = this.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;//optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
			return null;

		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

		double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;//optional
		bitmapOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;//optional
		input = this.getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;
	}


	/**
	 * Rounds down to a power of two, for example 15 to 8 and 1.0 to 1; ratios below 1 give 0,
	 * which becomes 1.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio){
		int k = Integer.highestOneBit((int)Math.floor(ratio));
		if(k==0) return 1;
		else return k;
	}

	/**
	 * Compression runs in doInBackground, and the message is sent from onPostExecute on the main
	 * thread.
	 */
	public void uploadPhoto(String url) {
		UploadPhotoTask task=new UploadPhotoTask();
		task.execute(new String[]{url});
	}

	class UploadPhotoTask extends AsyncTask{
		ChatPicModel uploadPicModel= null;

		@Override
		protected Object doInBackground(Object[] params) {
			return prepareThumbnail((String[]) params);
		}
		@Override
		protected void onPostExecute(Object o) {
			sendPhotoMessage((String)o);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Writes two compressed copies with comsize 200 into the chatfile folder: an md5-plus-time
		 * ".jpg" file and an extensionless thumbnail named from md5 of url plus time. A file
		 * creation error is only logged, and compression still runs.
		 */
		protected String prepareThumbnail(String... url) {
			DebugLog.logDebug("上传的本地的图片路径:" + url[0]);
			uploadPicModel=new ChatPicModel();	
			String path = Environment.getExternalStorageDirectory() + "/dianshangbao/chatfile/";
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String time=formatter.format(new Date());
			File compressedTmp=new File(path + StringJoinUtil.md5(url[0]) + time + ".jpg");
			File thumbnailFile = new File(path + StringJoinUtil.md5(url[0] + time));
			try {
				compressedTmp.createNewFile();
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			StringJoinUtil.compressImageNew(url[0], compressedTmp.getAbsolutePath(), comsize);
			StringJoinUtil.compressImageNew(url[0], thumbnailFile.getAbsolutePath(), comsize);
			DebugLog.logDebug("缩略图路径:" + compressedTmp.getParent() + "/" + compressedTmp.getName());
			url[0] = path + "/" + compressedTmp.getName();
			DebugLog.logDebug("上传的的本地缩略图的图片路径:" + url[0]);
			uploadPicModel.setImgurl(path + "/" + compressedTmp.getName());
			uploadPicModel.setFileurl(path + "/" + thumbnailFile.getName());
			// The returned string is the compressed file path. The picture branch of
			// sendPhotoMessage reads its paths from uploadPicModel instead.
			return url[0];
		}

		protected void sendPhotoMessage(String url) {
			// In picture mode 0 a picture message is built from the thumbnail and compressed paths
			// and uploaded. Otherwise miyuLeft is written back, refreshed and shown, and the
			// compressed path is sent as a secret message.
			super.onPostExecute(url);
			if(sendpictureType==0){
				DebugLog.logDebug("去发，图片啦--"+url);
				ChatEntity chatEntity = ChatManager.getIns().sendPictureMsg(ChatManager.getIns().getCurUserId(), uploadPicModel.getFileurl(), uploadPicModel.getImgurl());
				princessReply(2);
				ChatManager.getIns().uploadMsgFile(chatEntity);
			}else{
				DebugLog.logDebug("去发，密语啦");
				BaseApplication.getInstance().getSetting().edit().putInt("miyuLeft", miyuLeft).commit();
				refreshMiyu();
				cryptolaliaNumTv.setText(""+miyuLeft);
				princessReply(-7);
				ChatEntity chatEntity = ChatManager.getIns().sendSecretMsg(ChatManager.getIns().getCurUserId(), url);
				ChatManager.getIns().uploadMsgFile(chatEntity);
			}
			reply("图片");
			
		}
	}

	/**
	 * Nothing is queued for an empty or null list; otherwise the list is handed to task, which
	 * sends it one picture at a time.
	 */
	private void uploadPic(List<ChatPicModel>list) {
		 if(list!=null&&list.size()>0){
			 fileurl=list;
			 handler.post(task );
		 }
	 }
	//处理发送图片的文件
	private ChatPicModel fileDeal(ImageItem item){
		ChatPicModel uploadPic = null;
		try{
		uploadPic = new ChatPicModel();
		String url = item.getImagePath();
			
		String path = Environment.getExternalStorageDirectory() + "/dianshangbao/chatfile/";
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String time=formatter.format(new Date());
		File compressedTmp = new File(path + StringJoinUtil.md5(url) + time+".jpg");
		File thumbnailFile = new File(path + StringJoinUtil.md5(url + time));
		try {
			compressedTmp.createNewFile();
			thumbnailFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringJoinUtil.compressImageNew(url, compressedTmp.getAbsolutePath(), comsize);
		StringJoinUtil.compressImageNew(url, thumbnailFile.getAbsolutePath(), comsize);
		uploadPic.setImgurl(path+"/"+compressedTmp.getName());
		uploadPic.setFileurl(path + "/" + thumbnailFile.getName());
		}catch (Exception e) {
			e.printStackTrace();
			uploadPic = null;
		}
		return uploadPic;
	}
	
	
	//缩略文件
	private File getFile(String url){
		String path = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String time=formatter.format(new Date());
		File thumbnailFile = new File(path + StringJoinUtil.md5(url) + time + ".jpg");
		try {
			thumbnailFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringJoinUtil.compressImageNew(url, thumbnailFile.getAbsolutePath(), comsize);
		return thumbnailFile;
	}
	
	private List<String> uploadFile = null;
	private Handler handler = new Handler();
	private List<ChatPicModel> fileurl = null;
	/**
	 * Index of the next picture in fileurl for task.
	 */
	private int pos=0;
	//发送图片的服务
	 private Runnable task=new Runnable(){
         @Override
         public void run() {
           if(fileurl!=null&&fileurl.size()>0){
        	   if(pos < fileurl.size()){
	                  handler.postDelayed(this, 1500);
	                  try{
	                	  DebugLog.logDebug("去发，图片啦--"+fileurl.get(pos));
	                	  ChatEntity chatEntity=ChatManager.getIns().sendPictureMsg(ChatManager.getIns().getCurUserId(), fileurl.get(pos).getFileurl(), fileurl.get(pos).getImgurl());
	                	  princessReply(2);
	                	  ChatManager.getIns().uploadMsgFile(chatEntity);
	                	  pos ++;
	                	  if(pos >= fileurl.size()){
	                	  	pos = 0;
	                		fileurl.clear();
	                		AppLog.warn("chat_pos", pos+"---");
	                		handler.removeCallbacks(this);
	                	  }
	                	}catch (Exception e) {
	                		pos = 0;
	                		fileurl.clear();
	                		AppLog.warn("chat_pos", pos+"---");
	                		handler.removeCallbacks(this);
	                		e.printStackTrace();
		                }
           } else {
        	   handler.removeCallbacks(this);
           }
           }else{
        	   handler.removeCallbacks(this);
           }
         }
       };
       
       private List<ChatPicModel>chatlist=null;
       private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Called after the album selection changes, and acts only while isSendPic is set. Each
     * selected image is compressed on the executor into chatlist, then UPFILE hands the list to
     * uploadPic on the main thread.
     */
    @Override
	public void pictureUpdate() {
    	if(isSendPic) {
    		try {
    			if(Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size()>0)
    			{
    				LoadingDialog.showWaittingDialog(sInstance);
    				ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
    					@Override
    					public void run() {
    						try {
    							chatlist = new ArrayList<ChatPicModel>();
    							List<ImageItem>selectedImages=Bimp.tempSelectBitmap;
    							for(int i=0;i<selectedImages.size();i++){

    								chatlist.add(fileDeal(selectedImages.get(i)));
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
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Created with the main looper during construction, so handleMessage runs on the UI thread.
	 * UPFILE reads the chatlist field rather than msg.obj, and it clears the album selection
	 * before queuing the sends.
	 */
	private Handler chathandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case ERROR:
				LoadingDialog.closeWaittingDialog();
				break;
			case RETOK:
				LoadingDialog.closeWaittingDialog();
				try {
					if(msg.obj != null){
						ArrayList<ChatEntity>values = (ArrayList<ChatEntity>)msg.obj;
						Gson gson=new Gson();
						LogUtils.logWarn("chat_",gson.toJson(values));
						initCache(values);
						if(values!=null){
							int onb=values.size();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPFILE://读取相册文件，处理本地的。
				LoadingDialog.closeWaittingDialog();
				Bimp.tempSelectBitmap.clear();
				uploadPic(chatlist);
				break;
			case NO_DATA://无更多信息
				LoadingDialog.closeWaittingDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void sendGiftMsg(String msg) {
		etSend.setText(msg);
		sendMsg(msg,false);
		princessReply(1);
		etSend.setText("");
	}
	
	GifPreviewPop pop;
	@Override
	public void showPreviewPop(String gifUrl, View parent) {
		pop = new GifPreviewPop(this);
		pop.setGifUrl(gifUrl);
		pop.showAtLocation(this, parent);
	}
	
	@Override
	public void onLongClick(View view, String file) {
		pop = new GifPreviewPop(this);
		pop.setGifFile(file);
		pop.showAtLocation(this, view);
	}

	@Override
	public void hideGiftView() {
		findViewById(R.id.rlGiftMore).setVisibility(View.GONE);
	}
	
	/**
	 * Under a send restriction, the photo, secret and voice listeners are replaced by ones that
	 * send the text "null".
	 */
	private void applyPolicy() {
		if (UserPolicy.getIns(this).isSendRestricted()) {
			((ImageView)findViewById(R.id.sendPhotoIV)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg("null");
				}
			});
			((ImageView)findViewById(R.id.cryptolaliaIV)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg("null");
				}
			});
			((ImageView)findViewById(R.id.cryptolaliaIV)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg("null");
				}
			});
			voiceBt.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
				@Override
				public void onFinishedRecord(String audioPath, int recordTime) {
					sendMsg("null");
				}
			});
		}
	}

	/**
	 * Refreshes and scrolls to the end after the delay; does nothing once onDestroy has set
	 * adapter to null.
	 */
	private void updateSelection(final int delayTime) {
		BaseApplication.getInstance().mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter == null)
					return;
				adapter.notifyDataSetChanged();
				lvMain.setSelection(adapter.getCount());
			}
		}, delayTime);
	}



	@Override
	public void onNewMsgComing() {
		ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChatEntity> list = ChatAdapter.history(ChatManager.getIns().getCurUserId(),adapter.curPage);
				Message msg = new Message();
				msg.what = RETOK;
				msg.obj = list;
				chathandler.sendMessage(msg);
			} 
		});
	}

	@Override
	public void onUnreadUpdate() {
	}
	@Override
	public void onMsgPicdeal() {
		adapter.setList(ChatAdapter.history(ChatManager.getIns().getCurUserId(),adapter.curPage));
		adapter.notifyDataSetChanged();
		ChatManager.getIns().clearUnread(ChatManager.getIns().getCurUserId());
	}

	/**
	 * Keyboard state comes from the root height minus the visible frame height, less the status
	 * bar, compared with 150 px. With root 1920 and frame 63 to 1100 the difference is 883 - 63 =
	 * 820, so the keyboard counts as shown; with frame 63 to 1920 it is 0, hidden. Only the
	 * hidden-to-shown change closes the panels and scrolls, and exactly 150 changes nothing.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		private boolean ShowKeyboard = false;
		
		@Override
		public void onGlobalLayout() {
			//判断键盘是否弹出或隐藏
			Rect r = new Rect();

			imeLayout.getWindowVisibleDisplayFrame(r);
			int statusBarHeight = getStatusBarHeight(mContext);  
			int screenHeight = imeLayout.getRootView().getHeight();
			int heightDifference = screenHeight - (r.bottom - r.top);

			if (ShowKeyboard) {
				if (heightDifference - statusBarHeight < 150){
					ShowKeyboard = false;
				}
			} else {
				if (heightDifference - statusBarHeight > 150){
					ShowKeyboard = true;
					try {
						chatBottonMenu.setVisibility(View.GONE);
						closeSmilies();
						soundPlay.setVisibility(View.GONE);
						ivSound.setImageResource(R.drawable.chat_sound_off_default);
						lvMain.setSelection(adapter.getCount());
						if(etSend.getText().toString().length()>0){
							bsend.setBackgroundResource(R.drawable.chat_send_button);
							bsend.setText("发送");
						}
						managerSendButton();
						lvMain.setSelection(adapter.getCount());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		
		}
	};
	
	@Override
	protected void onDestroy() {
		try {
			ExtSmiliesDownloader.removeListener(this);
			ChatManager.getIns().removeMsgComingWatcher(this);
			ChatManager.getIns().removePicMessageWatcher(this);
			VoicePlayer.getIns().stopVoice();
			Bimp.tempSelectBitmap.clear();
			PhotoManage.getIns().removePicUpdateWatcher(this);
			if(chathandler != null){
				chathandler.removeCallbacksAndMessages(null);
			}
			if(smilyView != null){
				smilyView.clearHander();
			}
			sInstance = null;
			if(adapter != null){
				adapter.getList().clear();
				adapter = null;
			}
			Glide.get(getApplicationContext()).clearMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Same exit path as titleBtnBack: notify the "msg" list to refresh, then finish. With the
		// smiley panel open, back goes on to onBackPressed, which closes the panel.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && !smiliesBoxIsOpen) {
			DataListNotifier.getIns().notifyPUpdate("msg");
			ChatActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void run() {
		if(smilyView != null){
			smilyView.refresh();
		}
	}

	@Override
	public void onExtSmilyClick(String smliyId, String code) {
		if (!UserPolicy.getIns(this).isSendRestricted()) {
			ChatEntity chatEntity = ChatManager.getIns().sendExtSmilyMsg(smliyId, code);
			princessReply(-9);
			ChatManager.getIns().uploadMsgFile(chatEntity);
			reply("扩展表情");
		} else {
			sendMsg(code);
		}
	}
}
