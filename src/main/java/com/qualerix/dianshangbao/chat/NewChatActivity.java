/*
 * Runs a one-to-one chat screen. Message history loads page by page on background executors and
 * returns through a main-thread Handler into NewChatAdapter. Text, smiley, gif, voice, picture,
 * video, location and work-item messages are all sent through the ChatManager singleton. baseInit
 * and onCreate register this activity as a watcher with ChatManager, PhotoManage and
 * ExtSmiliesDownloader, and onDestroy removes it, so incoming messages and picture selections come
 * back as callbacks. The static fields sendPhotoUrl and sendpictureType carry state from launching
 * the camera or picker to onActivityResult and PicUploadTask. readExtras must run before initData,
 * because initData copies im_no into curUserId and into ChatManager's current user, which every
 * later send uses.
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
import android.view.WindowManager;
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
import com.qualerix.dianshangbao.chat.adapter.NewChatAdapter;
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
import com.qualerix.dianshangbao.keybord.KeyboardUtils;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DataListNotifier;
import unnamed.DebugLog;
import unnamed.DensityUtil;
import unnamed.ExecutorManager;
import unnamed.ImageSourceUtils;
import unnamed.LoadingDialog;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;
import unnamed.UserApi;
import unnamed.UserCache;
import unnamed.VoicePlayer;

/**
 * Implements the gesture, click, smiley-panel, gift-view, ChatManager message and picture
 * callbacks, and PhotoManage picture selection, so one instance receives all of them; run()
 * refreshes the smiley view whenever it is invoked.
 */
public class NewChatActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnLongClickListener, GiftView.GiftInterface, OnSmilyClick,
		ChatManager.OnMessageUpdate, ChatManager.onMsgPicUpdate,
		PhotoManage.IPictureUpdate, Runnable {

	/**
	 * Holds the path of the picture to upload: the camera output path set by the cameraBt click,
	 * or the file path resolved from a gallery URI. Being static, it is shared by every instance
	 * of this activity and outlives a recreated one.
	 */
	public static String sendPhotoUrl = "";

	private String im_no;

	private final String TAG = NewChatActivity.class.getName();

	/**
	 * Read by PicUploadTask.sendPictureMessage: 0 sends a normal picture message and any other
	 * value takes the secret-message branch; choosePicture sets 0 and sendVoice sets 1.
	 */
	public static int sendpictureType = 0;// 发送图片的类型。 0，普通的消息。 1，密语。

	/**
	 * In this class it is only checked and reset to false in initData.
	 */
	public static boolean openGift = false;

	private Context mContext;

	/**
	 * Used as the Context for dialogs and launched screens; onDestroy sets it to null and onResume
	 * sets it back to this.
	 */
	private NewChatActivity sInstance;

	private SmileyParser smiliesParser = SmileTools.getIns().getSmiliesParser();

	/**
	 * parsing stops afterTextChanged from handling its own setText call; smiliesBoxIsOpen is the
	 * smiley-panel toggle state read by onBackPressed and onKeyDown.
	 */
	private boolean parsing, smiliesBoxIsOpen, needAutoReply;

	private ImageView ivSmily, ivSound, chatMenuBt;

	private Button bsend;

	private TextView time_tv;

	private EditText etSend;

	private NewSmileView smilyView;

	private ListView lvMain;

	private LinearLayout chatBottonMenu;
	private View headerView;

	private RecordButton voiceBt;

	private RelativeLayout soundPlay;

	private RelativeLayout imeLayout;

	private GestureDetector mGestureDetector;

	private PtrClassicFrameLayout mPtrFrame;

	private NewChatAdapter adapter;

	private ImageView ivGiftShow;

	private LinearLayout yuebaPhotoHideLayout;

	private boolean imeIsOpen;

	/**
	 * Conversation id used for history pages and clearing unread counts; starts as "0" until
	 * initData replaces it with im_no.
	 */
	private String curUserId = "0";

	private TextView cryptolaliaNumTv;

	private int cryptolaliaNum = 0;

	/**
	 * Size argument passed to StringJoinUtil.compressImageNew for both compressed copies of every
	 * picture.
	 */
	private int comsize = 200;

	/**
	 * Parsed from the "userId" extra string; used for the settings screen, the profile request and
	 * the chat cache key.
	 */
	private int userId = 0;

	private String nickName = "", avatarurl = "", distance = "";

	/**
	 * delayTime (300 ms) and delayTimes (50 ms) are the waits passed to updateSelection and to the
	 * delayed bottom-menu opening, which give the keyboard time to hide first.
	 */
	private int delayTime = 300;

	private int delayTimes = 50;

	/**
	 * permission stores the last permission result; isSendPic gates pictureUpdate; ShowKeyboard is
	 * the layout listener's view of whether the soft keyboard is open.
	 */
	private boolean permission = false, isSendPic = true, ShowKeyboard = false;

	/**
	 * Detects the soft keyboard from layout changes: it compares the visible window frame with the
	 * root view height on every global layout pass, and when the keyboard first appears it closes
	 * the bottom menu, smiley panel and voice panel.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {

			Rect r = new Rect();
			imeLayout.getWindowVisibleDisplayFrame(r);
			int statusBarHeight = getStatusBarHeight(mContext);
			int screenHeight = imeLayout.getRootView().getHeight();

			// Height hidden below the visible frame. Example: root height 1920 and visible frame
			// 1000 give 920; minus a 60 px status bar gives 860, which is above 150, so the
			// keyboard counts as shown.
			int keyboardHeight = screenHeight - (r.bottom - r.top);

			// The 150 px threshold works with hysteresis: while shown, only a drop below 150 flips
			// the state back, and that change touches no UI.
			if (ShowKeyboard) {
				keyboardHeight = keyboardHeight - statusBarHeight;
				if (keyboardHeight < 150) {
					ShowKeyboard = false;
				}
			} else {
				keyboardHeight = keyboardHeight - statusBarHeight;
				if (keyboardHeight > 150) {
					ShowKeyboard = true;
					try {
						chatBottonMenu.setVisibility(View.GONE);
						closeSmilies();
						soundPlay.setVisibility(View.GONE);
						ivSound.setImageResource(R.drawable.chat_sound_off_default);
						// Jumps to the end so the newest messages stay visible above the keyboard.
						lvMain.setSelection(adapter.getCount());
						String Input = etSend.getText().toString();
						if (Input.length() > 0) {
							bsend.setBackgroundResource(R.drawable.chat_send_button);
							bsend.setText("发送");
						}
						// Recomputes the button from the current text, so it overrides the styling
						// set just above.
						managerSendButton();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	/**
	 * Display height in pixels minus the status bar height from getStatusBarHeight.
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels
				- getStatusBarHeight(context);
	}

	/**
	 * Reads the internal dimen field status_bar_height by reflection to get a resource id, then
	 * resolves it to pixels; any exception leaves the result at 0, so callers subtract nothing.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	// UI线程
	private Handler chathandler = new Handler() {
		// Runs on the main thread because this Handler is created during field initialization, on
		// the thread that builds the activity; background loaders post RETOK, UPFILE, ERROR and
		// RECIVE_MSG here.
		public void handleMessage(Message mes) {
			switch (mes.what) {
			// arg1 is 1 for a fresh load, which replaces the list, and 2 for a pull-to-load of
			// older history, which adds to it. refreshComplete ends the pull animation in both
			// cases.
			case RETOK:// 加载成功
				LoadingDialog.closeWaittingDialog();
				mPtrFrame.refreshComplete();
				try {
					if (mes.obj != null) {
						ArrayList<ChatEntity> mlist = (ArrayList<ChatEntity>) mes.obj;
						if (mlist != null && mlist.size() > 0) {
							// The page number moves on only when the page held entries. Example:
							// curPage 1 returns 20 messages, so curPage becomes 2 and the next
							// pull asks for page 2; an empty page leaves it unchanged.
							adapter.curPage = adapter.curPage + 1;
							initCache(mlist, mes.arg1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// chatlist holds the compressed pictures built in pictureUpdate; the shared selection
			// is cleared before the timed sending starts.
			case UPFILE:// 选择图片
				LoadingDialog.closeWaittingDialog();
				// Clearing here keeps a later pictureUpdate from compressing the same selection
				// again.
				Bimp.tempSelectBitmap.clear();
				uploadPic(chatlist);
				break;
			case NO_DATA:// 没有数据
				LoadingDialog.closeWaittingDialog();
				break;
			case ERROR:// 加载失败
				LoadingDialog.closeWaittingDialog();
				break;
			case RECIVE_MSG:// 接受到新消息
				// A new incoming message resets paging: page 1 replaces the list, the view scrolls
				// to the last entry, and the conversation is marked read.
				adapter.curPage = 1;
				try {
					if (mes.obj != null) {
						ArrayList<ChatEntity> mlist = (ArrayList<ChatEntity>) mes.obj;
						if (mlist != null && mlist.size() > 0) {
							adapter.setList(mlist);
							adapter.notifyDataSetChanged();
							if (mlist.size() == 0) {

							}
							lvMain.setSelection(adapter.getCount() - 1);
							ChatManager.getIns().clearUnread(curUserId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Phone number filled in by getUserInfo; it stays empty until that request succeeds, and the
	 * dial action uses whatever it holds.
	 */
	private String tel = "";

	/**
	 * Photo-source dialog. Its camera, album and cancel buttons get this activity as listener only
	 * in showPhotoDialog, so dialog is already set whenever their clicks reach onClick.
	 */
	Dialog dialog = null;

	/**
	 * 选择添加 相册 照相
	 * */
	protected static final int GET_IMAGE_VIA_SDCARD = 0;
	/**
	 * Request code that onActivityResult matches to read the camera output from sendPhotoUrl.
	 */
	protected static final int GET_IMAGE_VIA_CAMERA = 1;
	protected static final int GET_IMAGE_VIA_ZOOM = 2;
	private static final int MOREDATA = 4;

	private List<String> uploadFile = null;

	/**
	 * The batch being sent by task. uploadPic assigns chatlist itself here, so clearing fileurl
	 * also empties chatlist.
	 */
	private List<ChatPicModel> fileurl = null;

	private static final int NO_DATA = 3;

	private static final int ERROR = -1;

	private static final int RETOK = 1;

	private static final int UPFILE = 2;

	private static final int RECIVE_MSG = 5;

	/**
	 * Index into fileurl of the next picture task will send.
	 */
	private int pos = 0;
	private Handler handler = new Handler();
	/**
	 * Sends one picture per run and reposts itself every 1500 ms until the batch is done. Example:
	 * 3 pictures go out at 0 s, 1.5 s and 3 s; after the third, pos returns to 0, the list is
	 * cleared and the pending repost is removed.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (fileurl != null && fileurl.size() > 0 && pos < fileurl.size()) {
				// Rescheduling before the send means the next run is queued even if the send
				// throws; the end-of-batch and catch branches cancel it.
				handler.postDelayed(this, 1500);// 设置延迟时间，此处是1.5秒
				// 需要执行的代码
				try {
					DebugLog.logDebug("去发，图片啦--" + fileurl.get(pos));
					ChatEntity chat = ChatManager.getIns().sendPictureMsg(
							ChatManager.getIns().getCurUserId(),
							fileurl.get(pos).getFileurl(),
							fileurl.get(pos).getImgurl());
					princessReply(2);
					ChatManager.getIns().uploadMsgFile(chat);
					pos++;
					// Removing task here cancels the repost queued at the top of this same run.
					if (pos >= fileurl.size()) {
						pos = 0;
						fileurl.clear();
						AppLog.warn("chat_pos", pos + "---");
						handler.removeCallbacks(task);
					}
				} catch (Exception e) {
					// Any failure drops all remaining pictures and resets pos. The next batch
					// then starts from index 0.
					pos = 0;
					fileurl.clear();
					AppLog.warn("chat_pos", pos + "---");
					handler.removeCallbacks(task);
					e.printStackTrace();
				} finally {

				}

			} else {
				handler.removeCallbacks(task);
			}
		}
	};

	/**
	 * Ignores a null or empty list; otherwise the first picture goes out right away on the
	 * main-thread handler.
	 */
	private void uploadPic(List<ChatPicModel> mlist) {
		if (mlist != null && mlist.size() > 0) {
			fileurl = mlist;
			handler.post(task);
		}
	}

	/**
	 * Writes two compressed copies of the picked image into chatfile/. They are named
	 * md5(path)+timestamp+".jpg" and md5(path+timestamp). Returns null if anything throws, and
	 * callers leave that null out of the batch.
	 */
	private ChatPicModel fileDeal(ImageItem imageItem) {
		ChatPicModel model = null;
		try {
			model = new ChatPicModel();
			String url = imageItem.getImagePath();
			// Files go into dianshangbao/chatfile under the external storage root; the directory
			// is created if it is missing.
			String path = Environment.getExternalStorageDirectory()
					+ "/dianshangbao/chatfile/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The timestamp has one-second resolution, so the same image picked twice in one
			// second maps to the same two file names.
			String timestamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			File file = new File(path + StringJoinUtil.md5(url) + timestamp
					+ ".jpg");
			File filethumnail = new File(path
					+ StringJoinUtil.md5(url + timestamp));
			try {
				file.createNewFile();// 创建文件
				filethumnail.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Both files are compressed from the same source with the same size; imgurl points at
			// the ".jpg" file and fileurl at the file named without an extension.
			StringJoinUtil.compressImageNew(url, file.getAbsolutePath(),
					comsize);
			StringJoinUtil.compressImageNew(url,
					filethumnail.getAbsolutePath(), comsize);
			model.setImgurl(path + "/" + file.getName());
			model.setFileurl(path + "/" + filethumnail.getName());

		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * Filled on an executor thread in pictureUpdate and handed to the main thread in the UPFILE
	 * message.
	 */
	private List<ChatPicModel> chatlist = null;
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * Scheduled on smilyView; showEmotionPanel removes it so a pending hide cannot close a panel
	 * that was just shown.
	 */
	private Runnable mHideEmotionPanelTask = new Runnable() {
		public void run() {
			hideEmotionPanel();
		}
	};

	public static interface OnDoubleClickListener {
		public void OnSingleClick(View v);

		public void OnDoubleClick(View v);
	}

	/**
	 * sInstance and mContext are set before baseInit because initWidgets builds the
	 * GestureDetector with mContext and loadChatData shows its dialog on sInstance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_chat2);
		Res.init(this);
		PhotoManage.getIns().addPicUpdateWatcher(this);
		sInstance = this;
		mContext = this;
		baseInit();

	}

	/**
	 * Reads the extras first, registers the watchers, then builds the widgets and starts loading,
	 * so callbacks that arrive during the first load already reach this activity.
	 */
	@Override
	protected void baseInit() {
		super.baseInit();
		readExtras(this.getIntent().getExtras());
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
	 * Opens the chat settings screen with the partner's ids, name and avatar; userId is passed as
	 * a string.
	 */
	@Override
	protected void titleSetOnClick() {
		Bundle b = new Bundle();
		b.putString("user_id", userId + "");
		b.putString("im_no", im_no);
		b.putString("nickName", nickName);
		b.putString("avatarurl", avatarurl);
		show(sInstance, ChatsettingsActivity.class, b);
	}

	/**
	 * Tells the message list to refresh before closing, as onKeyDown also does for the Back key.
	 */
	@Override
	protected void titleBtnBack() {
		DataListNotifier.getIns().notifyPUpdate("msg");
		finish();
	}

	/**
	 * Looks up every view, wires the click targets to onClick, and installs the keyboard listener,
	 * the pull-to-refresh handler, the list touch handler and the input text watcher.
	 */
	private void initWidgets() {
		// 手势
		mGestureDetector = new GestureDetector(mContext, this);
		imeLayout = (RelativeLayout) findViewById(R.id.imeLayout);
		imeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
		ivSound = (ImageView) findViewById(R.id.ivSound);
		ivSound.setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);
		soundPlay = (RelativeLayout) findViewById(R.id.soundPlay);
		soundPlay.setVisibility(View.GONE);
		lvMain = (ListView) findViewById(R.id.lvMain);
		// With normal transcript mode the list scrolls to new items only when its last item is
		// already visible.
		lvMain.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.message_wait_work_ptr_pull_refresh);
		mPtrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull loads the next older page by calling loadChatData(false), which appends through
		// RETOK with arg1 2.
		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull can start only when the list is empty or the first row is at position 0
				// and fully below the top padding.
				return 0 >= lvMain.getChildCount()
						|| (0 >= lvMain.getFirstVisiblePosition() && lvMain
								.getChildAt(0).getTop() >= lvMain
								.getPaddingTop());
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout arg0) {
				loadChatData(false);
			}

		});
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
		adapter = new NewChatAdapter(this);
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.chat_adapter_footer, null);
		// The footer is added before setAdapter, the order that older platform versions require
		// for footers.
		lvMain.addFooterView(footerView);
		lvMain.setAdapter(adapter);
		// Any touch on the list hides the keyboard and all bottom panels; returning false lets the
		// list still scroll and handle clicks.
		lvMain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				immSwitch(false);
				smilyView.setVisibility(View.GONE);
				chatBottonMenu.setVisibility(View.GONE);
				ivSmily.setImageResource(R.drawable.chat_smily_off);
				soundPlay.setVisibility(View.GONE);
				ivSound.setImageResource(R.drawable.chat_sound_off_default);
				closeSmilies();

				return false;
			}
		});
		lvMain.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:

					break;
				case SCROLL_STATE_TOUCH_SCROLL:

					break;
				case SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The adapter may call these off the main thread, so both callbacks post their view
		// changes to the UI thread; neither touches the header while headerView is null.
		adapter.setListenner(new NewChatAdapter.LoadMoreListener() {
			@Override
			public void onChatHistoryLoading() {
				NewChatActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (headerView == null) {
							return;
						}
						headerView.setVisibility(View.VISIBLE);
						((TextView) headerView.findViewById(R.id.tvHistoryLoading))
								.setText("加载中...");
						headerView.findViewById(R.id.progressBar1)
								.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onChatHistoryLoadFinish(
					final ArrayList<ChatEntity> mlist, final int selection,
					final boolean isfinish) {
				NewChatActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.setList(mlist);
						if (headerView != null) {
							headerView.findViewById(R.id.progressBar1)
									.setVisibility(View.GONE);
							// When history is exhausted, the header shows "no more records" only
							// when 12 or more items are listed, and is hidden for shorter chats.
							if (isfinish) {
								if (adapter.getCount() < 12) {
									headerView.setVisibility(View.GONE);
								} else {
									headerView.setVisibility(View.VISIBLE);
								}
								((TextView) headerView
										.findViewById(R.id.tvHistoryLoading))
										.setText("没有更多消息记录");
							}
						}
						notifyDataSetChanged();
						lvMain.setSelection(selection);
					}
				});
			}
		});
		// Enables the send button whenever the input is non-empty, and turns bracketed smiley
		// codes into image spans when a multi-character insertion such as a paste or an inserted
		// code arrives.
		etSend.addTextChangedListener(new TextWatcher() {
			private int beforeLength, selectionStart, changeCount;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					bsend.setEnabled(true);
				} else {
					bsend.setEnabled(false);
				}
				managerSendButton();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// after counts the characters being inserted; afterTextChanged reads it as
				// changeCount.
				beforeLength = s.toString().length();
				changeCount = after;
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Only insertions of more than 3 characters that leave both '[' and ']' in the
				// text are parsed. Example: inserting "[smile]" (7 characters) triggers a parse,
				// while typing one letter does not.
				if (!parsing && changeCount > 3) {
					if ((s.toString().indexOf("[") > -1)
							&& (s.toString().indexOf("]") > -1)) {
						// setText below fires this watcher again; the parsing flag makes that
						// nested call skip parsing.
						parsing = true;
						selectionStart = etSend.getSelectionStart();
						SpannableString spanStr = new SpannableString(
								smiliesParser.replace(s.toString()));
						// Replacing the text moves the cursor, so the earlier selection start is
						// put back afterwards.
						etSend.setText(spanStr);
						etSend.setSelection(selectionStart);
						parsing = false;
					}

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
	 * 调用滑动事件
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, but all of its callbacks in this class return false, so
		// it never consumes input.
		mGestureDetector.onTouchEvent(ev);
		// While the secret letter is showing, every touch is consumed here and lifting the finger
		// closes it.
		if (SecretLetter.getIns().inShow()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:// 捕获手离开屏幕的动作
			case MotionEvent.ACTION_CANCEL:
				SecretLetter.getIns().closeSecretLetter();
				break;
			default:
				break;
			}
			return true;
		} else if (pop != null) {
			// Once a gif preview exists, each finger lift dismisses it 1.5 s later; the event
			// still goes on to normal dispatch.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:// 捕获手离开屏幕的动作
			case MotionEvent.ACTION_CANCEL:

				BaseApplication.getInstance();
				BaseApplication.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						pop.dismiss();
					}
				}, 1500);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * toggleSoftInputFromWindow flips the keyboard's current state, so the open branch shows it
	 * only when it is hidden; the close branch always hides it.
	 */
	private void immSwitch(boolean open) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (open) {
			imm.toggleSoftInputFromWindow(etSend.getWindowToken(),
					InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			imm.hideSoftInputFromWindow(etSend.getWindowToken(), 0);
		}
	}

	private User userInfo;

	/**
	 * Points ChatManager at this conversation: every later send reads getCurUserId, so this must
	 * run before any message is sent. onNewIntent runs it again, reloading page 1 and reinstalling
	 * the record listeners.
	 */
	private void initData() {
		curUserId = im_no;
		userInfo = UserInfoDAO.getUserInfoByUid(im_no);
		ChatManager.getIns().avatarUrl = this.avatarurl;
		ChatManager.getIns().setCurUserId(im_no);
		ChatManager.getIns().nickName = this.nickName;
		setTitleContent(ChatManager.getIns().nickName);
		// A finished recording is sent as an audio message and its file is uploaded; a length of
		// zero or less only shows a "too short" toast.
		voiceBt.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			public void onFinishedRecord(String audioPath, int len) {
				Log.d("aupath", audioPath + "----" + len);
				time_tv.setText("按下讲话");
				if (len <= 0) {
					ToastUtil2.show("录音时间太短");
				} else {
					try {
						ChatEntity chat = ChatManager.getIns().sendAudioMsg(
								ChatManager.getIns().getCurUserId(), len,
								audioPath);
						ChatManager.getIns().uploadMsgFile(chat);
						reply("声音");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		voiceBt.setOnIngRecordListener(new RecordButton.OnIngRecordListener() {

			@Override
			public void onInggRecord(String etime) {
				time_tv.setText(etime);
			}
		});
		voiceBt.setUpdateTimeListener(new RecordButton.updateTvTimeListener() {
			@Override
			public void updateTime() {
				time_tv.setText("按下讲话");
			}

		});

		if (openGift) {
			openGift = false;
		}

		// Loads page 1 with the waiting dialog, then requests the partner profile for the phone
		// number.
		loadChatData(true);

		getUserInfo();
	}

	/**
	 * Reads the chat JSON cached under userId and, when it is non-empty, deserializes it into a
	 * ChatEntity list with Gson.
	 */
	private void parseCacheData() {
		String cacheJson = UserCache.getChatMsgCache("" + userId);
		if (!TextUtils.isEmpty(cacheJson)) {
			ArrayList<ChatEntity> cacheChatMsg = new Gson().fromJson(
					cacheJson, new TypeToken<List<ChatEntity>>() {
					}.getType());
		}

	}

	/**
	 * needRefresh true resets curPage to 1 and shows the waiting dialog. The query runs on the
	 * shared single-thread service, so page loads run one at a time in request order. Results and
	 * failures both return through chathandler.
	 */
	private void loadChatData(final boolean needRefresh) {
		if (needRefresh) {
			LoadingDialog.showWaittingDialog(sInstance);
			adapter.curPage = 1;
		}

		ExecutorManager.getIns().getSingleThreadService()
				.execute(new Runnable() {
					@Override
					public void run() {
						try {
							ArrayList<ChatEntity> mlist = ChatManager.getIns()
									.getHistory(curUserId, adapter.curPage);
							Message mes = new Message();
							mes.what = RETOK;
							// The mode tells RETOK whether to replace the list (1) or add an older
							// page (2).
							mes.arg1 = needRefresh ? 1 : 2;
							mes.obj = mlist;
							chathandler.sendMessage(mes);
						} catch (Exception e) {
							e.printStackTrace();
							Message mes = new Message();
							mes.what = ERROR;
							chathandler.sendMessage(mes);
						}
					}
				});
	}

	/**
	 * mode 1 replaces the list and selects past the last item; mode 2 passes the page to
	 * setMoreData and selects index mlist.size()-1. Example: 20 older messages loaded select index
	 * 19. Both modes clear unread for the conversation.
	 */
	private void initCache(ArrayList<ChatEntity> mlist, int mode) {
		try {
			if (mode == 1) {
				adapter.setList(mlist);
			} else {
				adapter.setMoreData(mlist);
			}

			adapter.notifyDataSetChanged();
			if (mlist.size() == 0) {

			}
			if (mode == 1) {
				lvMain.setSelection(adapter.getCount());
			} else {
				lvMain.setSelection(mlist.size() - 1);
			}
			ChatManager.getIns().clearUnread(curUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setIntent makes later getIntent calls, such as the jumpInFromNotify check in finishChat, see
	 * the new extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		readExtras(intent.getExtras());

		initData();
	}

	/**
	 * Fields are read in order inside one try, so a null bundle or a missing or non-numeric
	 * "userId" throws before any field is set. Example: Integer.valueOf(null) throws
	 * NumberFormatException, and nickName, avatarurl, distance and im_no keep their previous
	 * values.
	 */
	private void readExtras(Bundle bundle) {
		try {
			userId = Integer.valueOf(bundle.getString("userId"));
			nickName = bundle.getString("nickName");

			avatarurl = bundle.getString("avatarurl");
			distance = bundle.getString("distance");
			im_no = bundle.getString("im_no");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * With text, the button shows the send style and "发送"; with an empty input it shows the menu
	 * icon and stays enabled, because a tap then toggles the bottom menu.
	 */
	private void managerSendButton() {
		if (isSendType()) {
			bsend.setBackgroundResource(R.drawable.chat_send_button);
			bsend.setText("发送");
			bsend.setEnabled(etSend.getText().length() > 0);
		} else {
			bsend.setBackgroundResource(R.drawable.chat_msg_send);
			bsend.setText("");
			bsend.setEnabled(true);
		}
	}

	private boolean isSendType() {
		return etSend.getText().length() > 0;
	}

	/**
	 * Falls back to ChatManager's current user when no local profile was found for im_no.
	 */
	private String sendGiftUserId() {
		return (userInfo == null ? ChatManager.getIns().getCurUserId()
				: userInfo.getUser_id()) + "";
	}

	/**
	 * Remaining secret-message quota, loaded from settings by refreshMiyu.
	 */
	private int miyuLeft;// 剩余秘语条数

	/**
	 * Monthly quota: whenever the stored "yyyy-MM" string differs from the current month, both the
	 * month and a fresh count of 10 are written. A missing key returns the empty default, which
	 * never matches, so the first run also starts at 10.
	 */
	private void refreshMiyu() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		String storedYearMonth = BaseApplication.getInstance().getSetting()
				.getString("cryptolaliaYearMonth", "");
		String currentYearMonth = dateFormat.format(new Date());
		if (!currentYearMonth.equals(storedYearMonth)) {
			BaseApplication.getInstance().getSetting().edit()
					.putString("cryptolaliaYearMonth", currentYearMonth)
					.commit();
			BaseApplication.getInstance().getSetting().edit()
					.putInt("miyuLeft", 10).commit();
		}
		miyuLeft = BaseApplication.getInstance().getSetting()
				.getInt("miyuLeft", 10);
		cryptolaliaNumTv.setText(miyuLeft + "");
	}

	/**
	 * Gif preview created on long press or showPreviewPop; dispatchTouchEvent dismisses it after
	 * the finger lifts.
	 */
	GifPreviewPop pop;

	private GiftAnimator lastYuebaGiftPlayer;

	/**
	 * Cancels the previous animator before starting a new one, so two threads do not post frames
	 * to ivGiftShow at once.
	 */
	public void playGiftAnimation(ArrayList<String> mlist, int repeatCount) {

		ivGiftShow.setVisibility(View.VISIBLE);

		if (lastYuebaGiftPlayer != null) {
			lastYuebaGiftPlayer.cancel();
		}
		lastYuebaGiftPlayer = new GiftAnimator(mlist, ivGiftShow, repeatCount,
				1000);

		lastYuebaGiftPlayer.start();
	}

	/**
	 * Plays a frame sequence on its own thread: each frame is posted to the image view 80 ms
	 * apart, the whole sequence repeats repeatCount times, and after the hold time plus 2 s more
	 * the view is cleared and hidden. Example: 10 frames, repeatCount 2 and hold 1000 give about
	 * 1.6 s of frames, then 3 s before hiding.
	 */
	class GiftAnimator extends Thread {

		private ArrayList<String> frames = null;
		private ImageView imageView;
		private boolean cancelled = false;
		private int repeatCount;
		private int duration;

		public GiftAnimator(ArrayList<String> frames, ImageView iv,
				int repeatCount, int hold) {
			this.frames = frames;
			this.imageView = iv;
			this.repeatCount = repeatCount;
			this.duration = hold;
		}

		/**
		 * Checked only before each frame; a cancelled animator returns without hiding the view and
		 * leaves that to the animator that replaced it.
		 */
		public void cancel() {
			this.cancelled = true;
		}

		@Override
		public void run() {
			try {
				for (int i = 0; i < repeatCount; i++) {
					if (frames == null) {
						return;
					}
					for (final String frame : frames) {
						if (!cancelled) {
							imageView.post(new Runnable() {
								@Override
								public void run() {
									ImageSourceUtils.setImageSrc(imageView,
											frame);
								}
							});
							// The 80 ms sleep paces the frames; an interrupt lands in the catch
							// below and ends the thread without hiding the view.
							Thread.sleep(80);
						} else {
							return;
						}

					}
				}

				Thread.sleep(duration);
				imageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						imageView.setImageDrawable(null);
						imageView.setVisibility(View.GONE);
					}
				}, 2000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On code "0" the profile JSON is read from data.result into a User; its phone number goes
	 * into tel for the dial action and the profile is saved with UserInfoDAO. Failures are ignored
	 * and tel stays unchanged.
	 */
	private void getUserInfo() {
		UserApi.getIns().getUserInfo("" + userId,
				new ResponseCallback<String>() {

					@Override
					public boolean fail(String result, String body) {
						return false;
					}

					@Override
					public void successful(String result, String body) {
						if (!TextUtils.isEmpty(body)) {
							AppLog.warn("http_post", body);
							try {
								JSONObject json = new JSONObject(body);
								String code = json.getString("code");
								if (code.equals("0")) {
									String dataJson = json.getString("data");
									String userJson = new JSONObject(dataJson)
											.getString("result");
									User user = new Gson().fromJson(userJson,
											User.class);
									if (user != null) {
										tel = user.getPhone();
										UserInfoDAO.saveUser(user);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, String.class);

	}

	/**
	 * Asks for storage, camera and microphone together. Once granted, action 1 opens the picture
	 * chooser, action 2 calls sendVoice (the same chooser with sendpictureType 1, so the result is
	 * sent as a secret message) and action 3 opens the video recorder.
	 */
	private void requestPermission(final int action) {
		String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
		setPermissions(PERMISSIONS, new PermissionListener() {
			@Override
			public void permissionGranted() {
				permission = true;
				if (action == 1) {
					choosePicture();
				} else if (action == 2) {
					if (action == 2) {
						sendVoice();
					}
				} else if (action == 3) {
					sendVideo();
				}
			}

			@Override
			public void permissionDenied() {
				permission = false;
				showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机、麦克风等相关的权限，使用该功能请重新授权",
						false, "");
			}
		});
	}

	/**
	 * Sets type 0 so PicUploadTask sends the result as an ordinary picture message.
	 */
	private void choosePicture() {
		showPhotoDialog();
		chatBottonMenu.setVisibility(View.GONE);
		sendpictureType = 0;
	}

	/**
	 * With location permission granted, opens the map picker with request code 10; its JSON result
	 * is sent from onActivityResult.
	 */
	private void requestlocationMission() {
		String[] PERMISSIONS = { Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION };
		setPermissions(PERMISSIONS, new PermissionListener() {
			@Override
			public void permissionGranted() {
				permission = true;
				BaseActivity.showForResult(sInstance, GdLocationActivity.class,
						null, 10, true);
			}

			@Override
			public void permissionDenied() {
				permission = false;
				showNoPermissionTip("缺少权限", "该功能需要获取位置权限", false, "");
			}
		});
	}

	private void sendVoice() {
		showPhotoDialog();
		chatBottonMenu.setVisibility(View.GONE);
		sendpictureType = 1;
	}

	/**
	 * One dispatcher for every clickable view, including the three buttons inside the photo
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dials the partner's number fetched in getUserInfo; before that request succeeds, tel is
		// still empty.
		case R.id.llMenuGiftMore:
			// 拨打用户的电话
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + tel));
			startActivity(intent);
			chatBottonMenu.setVisibility(View.GONE);
			break;
		/** 功能扩展1、发送图片功能 **/
		case R.id.yuebaPhotoHideLayout:
			// isSendPic true lets pictureUpdate process the album selection that follows.
			isSendPic = true;
			requestPermission(1);
			break;

		/* 拍照 */
		case R.id.cameraBt:
			// The camera writes to dianshangbao/<timestamp>.jpg under the external root; the path
			// is stored in static sendPhotoUrl first, because onActivityResult reads it back from
			// there and not from the result Intent.
			DebugLog.logDebug("相机拍照路径:1" + sendPhotoUrl);
			// 调用系统的拍照功能
			Intent intentphoto = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdpath = Environment.getExternalStorageDirectory()
						.toString() + "/dianshangbao/";
				String newName = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date()) + ".jpg";
				sendPhotoUrl = sdpath + newName;
				DebugLog.logDebug("相机拍照路径:" + sendPhotoUrl);
				File dir = new File(sdpath);
				// 如果目录不存在则创建目录
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(sdpath, newName);
				String picturePath = sdpath + newName;
				intentphoto.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				intentphoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intentphoto, GET_IMAGE_VIA_CAMERA);

			} else
				CommonConfirmDialog.toast("SD卡不可用！");
			// The dialog is dismissed whether or not storage was available.
			dialog.dismiss();
			if (sendpictureType == 1) {
			}
			break;
		/* 本地相册 */
		case R.id.localBt:

			// The album screen is started without a request code; its selection comes back through
			// PhotoManage and pictureUpdate, not through onActivityResult.
			Intent intent1 = new Intent(this, AlbumActivity.class);
			startActivity(intent1);
			dialog.dismiss();
			break;
		/* 取消 */
		case R.id.cancelBt:
			dialog.dismiss();
			break;
		case R.id.chatMenuBt:
			// The quota is refreshed before the menu opens so the count shown is current; opening
			// the menu closes the smiley panel and the keyboard.
			if (chatBottonMenu.getVisibility() == View.GONE) {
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
			// VIP users skip the quota; others get the confirm dialog only when the monthly count
			// has reached zero.
			if (UserCenter.getIns().getVIP()) {
				requestPermission(2);
			} else {
				refreshMiyu();
				if (miyuLeft <= 0) {
					CommonConfirmDialog mCommonConfirmDialog = new CommonConfirmDialog(
							this);
					mCommonConfirmDialog.setMessage("密语仅限VIP会员使用，是否开通？");
					mCommonConfirmDialog.setLeftButtonText("了解密语");
					mCommonConfirmDialog.setRightButtonText("开通会员");
					mCommonConfirmDialog.setLeftButtonListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					mCommonConfirmDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					mCommonConfirmDialog.show();
				} else {
					requestPermission(2);
				}
			}
			break;
		/* 表情 */
		case R.id.ivSmily:

			soundPlay.setVisibility(View.GONE);
			ivSound.setImageResource(R.drawable.chat_sound_off_default);

			etSend.setVisibility(View.VISIBLE);
			chatBottonMenu.setVisibility(View.GONE);
			// Opening hides the keyboard first and shows the panel 100 ms later; closing hides the
			// panel and reopens the keyboard.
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
				}, 100);

			} else {
				ivSmily.setImageResource(R.drawable.chat_smily_off);
				smilyView.setVisibility(View.GONE);
				immSwitch(true);
				updateSelection(delayTime);
			}

			managerSendButton();

			break;
		case R.id.rlGiftMore:
			findViewById(R.id.rlGiftMore).setVisibility(View.GONE);
			break;
		case R.id.ivCloseGiftToast:
			findViewById(R.id.rlToastGift).setVisibility(View.GONE);
			break;
		case R.id.reimbursement_li:// 报销
			// isSendPic false makes pictureUpdate ignore picture selections until the photo entry
			// sets it back to true.
			isSendPic = false;
			sendWorkTask(3);
			break;
		case R.id.leave_li:// 请假
			sendWorkTask(2);
			break;
		case R.id.task_li:// 任务
			sendWorkTask(1);
			break;
		case R.id.location_li:// 定位
			requestlocationMission();
			break;
		case R.id.vedio_li:
			requestPermission(3);
			break;
		case R.id.ivSound:
			initPermission();
			break;
		case R.id.bSend:
			// With text, the message is sent; with an empty input the same button toggles the
			// bottom menu, which opens after a 50 ms delay so the keyboard is hidden first.
			if (isSendType()) {
				sendMsg();
				managerSendButton();
			} else {
				if (chatBottonMenu.getVisibility() == View.GONE) {
					immSwitch(false);
					BaseApplication.getInstance();
					BaseApplication.mainHandler.postDelayed(new Runnable() {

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

				} else {
					chatBottonMenu.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * worktype 1, 2 and 3 open the task, leave and expense forms with request codes 11, 12 and 13;
	 * onActivityResult turns their JSON results into type 9 chat messages.
	 */
	private void sendWorkTask(int worktype) {
		Bundle b = new Bundle();
		b.putInt("from_chat", 1);
		b.putString("user_id", curUserId);
		b.putString("pic", avatarurl);
		b.putString("username", nickName);
		if (worktype == 1) {
			BaseActivity.showForResult(sInstance, PosttaskActivity.class, b,
					11, true);
		} else if (worktype == 2) {
			BaseActivity.showForResult(sInstance, LeaveApplyActivity.class, b,
					12, true);
		} else if (worktype == 3) {
			BaseActivity.showForResult(sInstance, ExpensesApplyActivity.class,
					b, 13, true);
		}
	}

	/**
	 * Request code 110; onActivityResult sends ".mp4" results as video and any other path as a
	 * picture.
	 */
	private void sendVideo() {

		LoadingDialog.showWaittingDialog(sInstance);
		BaseActivity.showForResult(sInstance, SmallVideoActivity.class, null,
				110, true);

	}

	/**
	 * Voice input needs the microphone and storage; when granted, the record panel is toggled.
	 */
	private void initPermission() {
		// 要发的权限
		final String[] PERMISSION = {Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, };
		// 发起权限升级申请
		setPermissions(PERMISSION, new BaseActivity.PermissionListener() {
			// 有权限
			@Override
			public void permissionGranted() {
				permission = true;
				onCreateAfterRequestPermission();
			}

			// 无权限
			@Override
			public void permissionDenied() {
				permission = false;
				showNoPermissionTip(
						"缺少权限",
						"该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权",
						false, "");

			}
		});
	}

	/**
	 * Toggles the voice panel; showing it hides the keyboard, the smiley panel and the bottom
	 * menu, so only one input panel is open at a time.
	 */
	private void onCreateAfterRequestPermission() {
		immSwitch(false);

		if (soundPlay.getVisibility() == View.GONE) {
			soundPlay.setVisibility(View.VISIBLE);
			ivSound.setImageResource(R.drawable.chat_sound_pressed);
			closeSmilies();
			chatBottonMenu.setVisibility(View.GONE);
			smilyView.setVisibility(View.GONE);
			ivSmily.setImageResource(R.drawable.chat_smily_off);
		} else {
			soundPlay.setVisibility(View.GONE);
			ivSound.setImageResource(R.drawable.chat_sound_off_default);
		}
		updateSelection(delayTimes);
	}

	void sendMsg() {
		// Trimmed text is sent; whitespace-only input only shows a toast and the input is left as
		// it was.
		String content = etSend.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			princessReply(1);
			sendMsg(content);
			// Clearing the input fires the text watcher, which disables the button and switches it
			// back to the menu icon.
			etSend.setText("");
		} else {
			CommonConfirmDialog.toast("请输入消息内容 !");
		}
	}

	/**
	 * Sent with notification on; noMoreData is reset and the list jumps past its last item.
	 */
	private void sendMsg(String etSendText) {
		AppLog.warn("mnn", etSendText);

		ChatManager.getIns().sendMessage(ChatManager.getIns().getCurUserId(),
				etSendText, true);
		adapter.noMoreData = false;
		lvMain.setSelection(adapter.getCount());

		reply(etSendText);
	}

	/**
	 * Same as the one-argument send but lets the caller turn the notification off; sendGiftMsg
	 * passes false.
	 */
	private void sendMsg(String message, boolean needNotify) {
		DebugLog.logDebug("发送表情" + message);

		ChatManager.getIns()
				.sendMessage(ChatManager.getIns().getCurUserId(), message,
						needNotify);
		adapter.noMoreData = false;
		lvMain.setSelection(adapter.getCount());

		reply(message);
	}

	private void reply(String etSendText) {
	}

	private void princessReply(int replytype) {
	}

	/**
	 * Back presses with the panel closed are consumed in onKeyDown, so this method handles the
	 * open-panel case; super is not called, so the screen stays open.
	 */
	@Override
	public void onBackPressed() {
		if (smiliesBoxIsOpen) {
			closeSmilies();
			return;
		}
	}

	/**
	 * Where the user goes after closing depends on how the chat was entered: entryType 2 opens the
	 * home page at tab 0 and closes the web view, and a notification entry opens tab 1.
	 */
	private void finishChat() {
		if (WebViewActivity.entryType == 1) {

		} else if (WebViewActivity.entryType == 2) {
			Intent homeintent = new Intent(this, MainActivity.class);
			homeintent.putExtra("gotoPage", 0);
			startActivity(homeintent);
			WebViewActivity.entryType = 0;
			WebViewActivity.finishActivity();
		} else if (getIntent().getBooleanExtra("jumpInFromNotify", false)) {
			Intent homeintent = new Intent(this, MainActivity.class);
			homeintent.putExtra("gotoPage", 1);
			startActivity(homeintent);
		}
		finish();
	}

	/**
	 * Resets the toggle flag with the panel so the next smiley tap opens it again.
	 */
	private void closeSmilies() {
		smiliesBoxIsOpen = false;
		ivSmily.setImageResource(R.drawable.chat_smily_off);
		smilyView.setVisibility(View.GONE);
		managerSendButton();
	}

	@Override
	public void onSmilyClick(String smily) {
		if (TextUtils.isEmpty(smily)) {
			return;
		}
		// A ".gif" smiley goes out at once as a type 7 message; anything else is appended to the
		// input as text, and the cursor moves to the end.
		if (smily.indexOf(".gif") > -1) {
			ChatManager.getIns().sendGifMessage(
					ChatManager.getIns().getCurUserId(), smily, true, 7, "0");
			adapter.noMoreData = false;
			lvMain.setSelection(adapter.getCount());
		} else {
			etSend.setText(etSend.getText().toString() + smily);
			etSend.setSelection(etSend.getText().toString().length());
		}
	}

	@Override
	public void onDeleteSmily() {
		// Removes from the last '[' through the last ']'. Example: "hi[smile]" → "hi". Nothing
		// changes unless both brackets are present and the last ']' follows the last '['.
		String s = etSend.getText().toString();
		int k = s.lastIndexOf('[');
		int j = s.lastIndexOf(']');

		if (-1 != k && j > k) {
			s = s.substring(0, k) + s.substring(j + 1);
			etSend.setText(s);
			etSend.setSelection(etSend.getText().toString().length());
		}
	}

	public void notifyDataSetChanged() {

		adapter.notifyDataSetChanged();

	}

	/**
	 * A new dialog is built on every call; its width is set to the full display width through the
	 * content view's layout params.
	 */
	public void showPhotoDialog() {
		dialog = new Dialog(this, R.style.more_dialog);
		View contentView = LinearLayout.inflate(this,
				R.layout.user_photo_dialog, null);
		dialog.setContentView(contentView);

		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		params.width = DensityUtil.getDisplaywidthPixels();
		Button cameraBt = (Button) contentView.findViewById(R.id.cameraBt);
		Button localBt = (Button) contentView.findViewById(R.id.localBt);
		Button cancelBt = (Button) contentView.findViewById(R.id.cancelBt);
		cameraBt.setOnClickListener(this);
		localBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
		dialog.show();
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled camera or form sends nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Reads the path stored in sendPhotoUrl before the camera was launched.
			case GET_IMAGE_VIA_CAMERA:
				DebugLog.logDebug("图片保存地址:" + sendPhotoUrl);

				uploadPhoto(sendPhotoUrl);

				break;
			case GET_IMAGE_VIA_SDCARD:
				try {
					ContentResolver resolver = getContentResolver();
					// 照片的原始资源地址
					Uri originalUri = data.getData();

					// The decoded bitmap is not kept; the file path comes from the DATA column of
					// the cursor query below.
					MediaStore.Images.Media.getBitmap(resolver, originalUri);

					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// 获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					sendPhotoUrl = cursor.getString(column_index);

					uploadPhoto(sendPhotoUrl);

					DebugLog.logDebug("相册图片地址:" + sendPhotoUrl);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_IMAGE_VIA_ZOOM:

				break;

			// Location JSON from the map picker is sent as a type 7-style gif message with type 4.
			case 10:
				String locationJson = data.getStringExtra("result");

				AppLog.warn("location", locationJson);
				if (!TextUtils.isEmpty(locationJson)) {
					ChatManager.getIns().sendGifMessage(
							ChatManager.getIns().getCurUserId(), locationJson, true, 4,
							"0");
					adapter.noMoreData = false;
					lvMain.setSelection(adapter.getCount());
				}
				break;
			// Request codes 11, 12 and 13 each send the form JSON as type 9 with category workType
			// + "workbenchId" + workId. Example: workType 1 and workId 35 give "1workbenchId35".
			// Nothing is sent when the model's key field is empty.
			case 11:
				String task = data.getStringExtra("data");
				if (!TextUtils.isEmpty(task)) {
					TaskChatModel taskModel = new Gson().fromJson(task,
							TaskChatModel.class);
					if (taskModel != null
							&& !TextUtils.isEmpty(taskModel.getContent())) {
						String category = taskModel.getWorkType() + "workbenchId"
								+ taskModel.getWorkId();
						ChatManager.getIns().sendGifMessage(
								ChatManager.getIns().getCurUserId(), task, true,
								9, category);
						adapter.noMoreData = false;
						lvMain.setSelection(adapter.getCount());
					}
				}
				break;
			case 12:
				String leave = data.getStringExtra("data");
				if (!TextUtils.isEmpty(leave)) {
					ChatLeaveModel leaveModel = new Gson().fromJson(leave,
							ChatLeaveModel.class);
					if (leaveModel != null
							&& !TextUtils.isEmpty(leaveModel.getVacation_name())) {
						String category = leaveModel.getWorkType() + "workbenchId"
								+ leaveModel.getWorkId();
						ChatManager.getIns().sendGifMessage(
								ChatManager.getIns().getCurUserId(), leave, true,
								9, category);
						adapter.noMoreData = false;
						lvMain.setSelection(adapter.getCount());
					}
				}
				break;
			case 13:
				String expense = data.getStringExtra("data");
				if (!TextUtils.isEmpty(expense)) {
					ChatExpensesModel expensesModel = new Gson().fromJson(expense,
							ChatExpensesModel.class);
					if (expensesModel != null
							&& !TextUtils.isEmpty(expensesModel.getFee_name())) {
						String category = expensesModel.getWorkType() + "workbenchId"
								+ expensesModel.getWorkId();
						ChatManager.getIns().sendGifMessage(
								ChatManager.getIns().getCurUserId(), expense,
								true, 9, category);
						adapter.noMoreData = false;
						lvMain.setSelection(adapter.getCount());
					}
				}
				break;
			// The recorder may return a picture instead of a video, so any path without ".mp4"
			// goes through the photo upload.
			case 110:
				String path = data.getStringExtra("path");
				if (!TextUtils.isEmpty(path)) {
					if (path.contains(".mp4")) {
						ChatEntity chat = ChatManager.getIns().sendVideoMsg(
								ChatManager.getIns().getCurUserId(), path);
						ChatManager.getIns().uploadMsgVideo(chat);
					} else {
						uploadPhoto(path);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes with a
	 * power-of-two sample size. Returns null when the first pass cannot read the dimensions.
	 */
	public Bitmap getThumbnail(Uri uri, int size) throws FileNotFoundException,
			IOException {
		InputStream input = this.getContentResolver().openInputStream(uri);

		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();

		if ((onlyBoundsOptions.outWidth == -1)
				|| (onlyBoundsOptions.outHeight == -1))
			return null;

		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
				: onlyBoundsOptions.outWidth;

		// Integer division sets the ratio. Example: a 3000 px long side with size 500 gives 6, so
		// inSampleSize is 4 and the decoded long side is 750 px.
		double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = this.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;
	}

	/**
	 * Rounds the ratio down to the nearest power of two; a ratio below 1 gives 0 from
	 * highestOneBit and becomes 1.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * Compression runs on the background thread of the AsyncTask, and sending happens on the main
	 * thread in onPostExecute.
	 */
	public void uploadPhoto(String path) {
		new PicUploadTask().execute(path);
	}

	/**
	 * picModel is filled in doInBackground and read in onPostExecute; the String passed between
	 * them is always "" and is only logged.
	 */
	class PicUploadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... paths) {
			return compressLocalPicture(paths);
		}

		@Override
		protected void onPostExecute(String result) {
			sendPictureMessage(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		ChatPicModel picModel = null;

		/**
		 * 压缩本地上传的图片
		 */
		protected String compressLocalPicture(String... paths) {
			// Uses the same md5-plus-timestamp naming as fileDeal; paths[0] is overwritten with
			// the jpg path, which is used only for logging.
			DebugLog.logDebug("上传的本地的图片路径:" + paths[0]);
			// 生成缩略图
			picModel = new ChatPicModel();
			String path = Environment.getExternalStorageDirectory()
					+ "/dianshangbao/chatfile/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String timestamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			File file = new File(path + StringJoinUtil.md5(paths[0])
					+ timestamp + ".jpg");
			File filethumnail = new File(path
					+ StringJoinUtil.md5(paths[0] + timestamp));
			try {
				file.createNewFile();// 创建文件
				filethumnail.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			StringJoinUtil.compressImageNew(paths[0], file.getAbsolutePath(),
					comsize);
			StringJoinUtil.compressImageNew(paths[0],
					filethumnail.getAbsolutePath(), comsize);
			DebugLog.logDebug("缩略图路径:" + file.getParent() + "/"
					+ file.getName());
			paths[0] = path + "/" + file.getName();

			DebugLog.logDebug("上传的的本地缩略图的图片路径:" + paths[0]);

			picModel.setImgurl(path + "/" + file.getName());
			picModel.setFileurl(path + "/" + filethumnail.getName());

			return "";
		}

		/**
		 * Type 0 sends a picture message with both files; any other type saves miyuLeft, reloads
		 * the quota display and sends only the jpg as a secret message. Both branches upload the
		 * file afterwards.
		 */
		protected void sendPictureMessage(String result) {
			super.onPostExecute(result);

			if (sendpictureType == 0) {
				DebugLog.logDebug("去发，图片啦--" + result);
				ChatEntity chat = ChatManager.getIns().sendPictureMsg(
						ChatManager.getIns().getCurUserId(),
						picModel.getFileurl(), picModel.getImgurl());
				princessReply(2);
				ChatManager.getIns().uploadMsgFile(chat);
			} else {
				DebugLog.logDebug("去发，密语啦");
				BaseApplication.getInstance().getSetting().edit()
						.putInt("miyuLeft", miyuLeft).commit();
				refreshMiyu();
				cryptolaliaNumTv.setText(miyuLeft + "");
				princessReply(-7);
				ChatEntity chatPhoto = ChatManager.getIns().sendSecretMsg(
						ChatManager.getIns().getCurUserId(), picModel.getImgurl());
				ChatManager.getIns().uploadMsgFile(chatPhoto);
			}

			reply("图片");
		}
	}

	private void selectCryptolalia() {
	}

	/** 功能扩展通道 **/
	@Override
	public void onExtSmilyClick(String resId, String gifUrl) {
		// Under the send restriction the gif URL is sent as plain text; otherwise an extended
		// smiley message is built and its file uploaded.
		if (UserPolicy.getIns(this).isSendRestricted()) {
			this.sendMsg(gifUrl);
		} else {
			ChatEntity chat = ChatManager.getIns().sendExtSmilyMsg(resId,
					gifUrl);
			princessReply(-9);
			ChatManager.getIns().uploadMsgFile(chat);
			reply("扩展表情");
		}

	}

	/**
	 * Keeps the preview in pop so dispatchTouchEvent can dismiss it after the finger lifts.
	 */
	@Override
	public void onLongClick(View v, String gifFile) {

		pop = new GifPreviewPop(this);
		pop.setGifFile(gifFile);
		pop.showAtLocation(this, v);
	}

	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	/**
	 * The gift text is put in the input only briefly and cleared again; it is sent without
	 * notification.
	 */
	@Override
	public void sendGiftMsg(String gift) {
		etSend.setText(gift);
		sendMsg(gift, false);
		princessReply(1);
		etSend.setText("");
	}

	@Override
	public void showPreviewPop(String gifUrl, View v) {

		pop = new GifPreviewPop(this);
		pop.setGifUrl(gifUrl);
		pop.showAtLocation(this, v);
	}

	@Override
	public void hideGiftView() {
		findViewById(R.id.rlGiftMore).setVisibility(View.GONE);
	}

	/**
	 * Under the send restriction, the photo, secret-message and voice actions each send the text
	 * "null" instead of their normal content.
	 */
	private void applyPolicy() {
		if (UserPolicy.getIns(this).isSendRestricted()) {
			findViewById(R.id.sendPhotoIV).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendMsg("null");
						}
					});
			findViewById(R.id.cryptolaliaIV).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendMsg("null");
						}
					});
			findViewById(R.id.cryptolaliaIV).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendMsg("null");
						}
					});
			voiceBt.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
				@Override
				public void onFinishedRecord(String audioPath, int len) {
					sendMsg("null");
				}
			});
		}
	}

	private void updateSelection(int delayMillis) {

		BaseApplication.getInstance();
		BaseApplication.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, delayMillis);

	}

	/**
	 * Reloads the first page on the chat executor and returns it through RECIVE_MSG, which
	 * replaces the list on the main thread.
	 */
	@Override
	public void onNewMsgComing() {
		ExecutorManager.getIns().getChatTreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChatEntity> mlist = ChatManager
						.getIns()
						.getHistory(ChatManager.getIns().getCurUserId(),
								adapter.firstPage);
				Message mes = new Message();
				mes.what = RECIVE_MSG;
				mes.obj = mlist;
				chathandler.sendMessage(mes);
			}
		});
	}

	@Override
	public void onUnreadUpdate() {

	}

	/**
	 * Reloads the first page and updates the adapter directly on the calling thread, so it expects
	 * to be called on the main thread.
	 */
	@Override
	public void onMsgPicdeal() {
		adapter.setList(ChatManager.getIns().getHistory(
				ChatManager.getIns().getCurUserId(), adapter.firstPage));
		adapter.notifyDataSetChanged();
		ChatManager.getIns().clearUnread(ChatManager.getIns().getCurUserId());
	}

	/**
	 * 是否正显示面板
	 */
	public boolean isEmotionPanelShowing() {

		return smilyView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示面板
	 */
	public void showEmotionPanel() {

		// Adjust-nothing is set before the panel shows, so hiding the keyboard does not resize the
		// window under the panel.
		smilyView.removeCallbacks(mHideEmotionPanelTask);
		KeyboardUtils.updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		smilyView.setVisibility(View.VISIBLE);
		KeyboardUtils.hideKeyboard(this.getCurrentFocus());

	}

	/**
	 * 隐藏面板
	 */
	public void hideEmotionPanel() {

		// The resize mode is restored only when the panel was actually visible.
		if (smilyView.getVisibility() != View.GONE) {
			smilyView.setVisibility(View.GONE);
			KeyboardUtils.updateSoftInputMethod(this,
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

	}

	public void updateEmotionPanelHeight(int height) {

		ViewGroup.LayoutParams layoutParams = smilyView.getLayoutParams();
		if (layoutParams != null) {
			// Layout params are reapplied only when the height changed, which avoids an extra
			// layout request.
			if (layoutParams.height != height) {
				layoutParams.height = height;
				smilyView.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void run() {
		if (smilyView != null) {
			smilyView.refresh();
		}

	}

	/**
	 * Unregisters every watcher and clears pending handler messages, so a late RETOK or RECIVE_MSG
	 * cannot reach the adapter after it is set to null. Errors are swallowed so super.onDestroy
	 * always runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			ExtSmiliesDownloader.removeListener(this);
			ChatManager.getIns().removeMsgComingWatcher(this);
			ChatManager.getIns().removePicMessageWatcher(this);
			VoicePlayer.getIns().stopVoice();
			Bimp.tempSelectBitmap.clear();
			PhotoManage.getIns().removePicUpdateWatcher(this);
			if (chathandler != null) {
				chathandler.removeCallbacksAndMessages(null);
			}

			if (smilyView != null) {
				smilyView.clearHander();
			}
			sInstance = null;
			if (adapter != null) {
				adapter.getList().clear();
				adapter = null;
			}
			Glide.get(this.getApplicationContext()).clearMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Runs only when isSendPic is set. Each selected image is compressed on an executor, and
	 * UPFILE is posted even when the loop throws, so only the pictures processed so far are sent.
	 * Example: 3 selected and the second fails gives 2 pictures, sent 1.5 s apart.
	 */
	@Override
	public void pictureUpdate() {
		if (isSendPic) {
			try {
				if (Bimp.tempSelectBitmap != null
						&& Bimp.tempSelectBitmap.size() > 0) {
					LoadingDialog.showWaittingDialog(sInstance);
					ExecutorManager.getIns().getExecutorService()
							.execute(new Runnable() {
								@Override
								public void run() {

									try {
										// A new list is built for every batch, and the UPFILE
										// message carries this reference to the main thread.
										chatlist = new ArrayList<ChatPicModel>();
										List<ImageItem> tempList = Bimp.tempSelectBitmap;
										// Each selected image is processed in turn. An image that
										// fails is skipped, and the rest are still sent.
										for (int i = 0; i < tempList.size(); i++) {
											ChatPicModel model = fileDeal(tempList.get(i));
											if (model != null) {
												chatlist.add(model);
											}
										}
									} catch (Exception e) {
									}
									try {
										Message mes = new Message();
										mes.what = UPFILE;
										mes.obj = chatlist;
										chathandler.sendMessage(mes);
									} catch (Exception e) {
										e.printStackTrace();
										Message mes = new Message();
										mes.what = ERROR;
										chathandler.sendMessage(mes);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with repeat count 0, while the smiley panel is closed, is consumed here and
		// finishes the screen after notifying the message list.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0 && !smiliesBoxIsOpen) {
			DataListNotifier.getIns().notifyPUpdate("msg");
			finish(); // 回退事件
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Notifications are off while the chat is in front and turned back on in onPause; sInstance is
	 * restored in case onDestroy cleared it.
	 */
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

	/**
	 * Checks the chat connection each time the screen becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		ChatManager.getIns().checkConnection(false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
