/*
 * Feeds a chat list view: each ChatEntity in the list becomes one row of a single shared layout,
 * and getView shows or hides that row's parts by message type and by whether the signed-in user
 * sent it. Drawing row 0 loads the next page of history on the ExecutorManager single thread and
 * reports it through LoadMoreListener; picture browsing also loads on that thread and hands its
 * result back through chathandler. Taps, long presses and touches on the rows drive resending,
 * re-downloading, copy and delete, voice playback, location and work-item screens, and one-shot
 * playback of type -7 messages. The rows, the page counter, the end-of-history flag and the two
 * speaker animations are shared by all rows.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.ChatActivity;
import com.qualerix.dianshangbao.chat.VideoPreviewActivity;
import com.qualerix.dianshangbao.chat.chattools.CustomTag;
import com.qualerix.dianshangbao.chat.chattools.SmileyParser;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatVideoAsysncTask;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatLeaveModel;
import com.qualerix.dianshangbao.chat.model.ImageSize;
import com.qualerix.dianshangbao.chat.model.MessageDealModel;
import com.qualerix.dianshangbao.chat.tools.SecretLetter;
import com.qualerix.dianshangbao.chat.tools.SmileTools;
import com.qualerix.dianshangbao.map.activity.GdShowLocationActivity;
import com.qualerix.dianshangbao.map.model.LocationMsgModel;
import com.qualerix.dianshangbao.oawork.ExpensesApprovalActivity;
import com.qualerix.dianshangbao.oawork.LeaveApprovalActivity;
import com.qualerix.dianshangbao.oawork.PicBrowseActivity;
import com.qualerix.dianshangbao.oawork.TaskDetailActivity;
import com.qualerix.dianshangbao.oawork.model.ChatExpensesModel;
import com.qualerix.dianshangbao.oawork.model.TaskChatModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.MessageDialog;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.weidiget.Module_ChatImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapCache;
import unnamed.ImageLoader;
import unnamed.BitmapFileDecoder;
import unnamed.LoadingDialog;
import unnamed.AssetGifUtils;
import unnamed.AppLog;
import unnamed.ImageSourceUtils;
import unnamed.ImageSizeUtils;
import unnamed.VoicePlayer;
import unnamed.DensityUtil;
import unnamed.DebugLog;
import unnamed.StringJoinUtil;
import unnamed.ExecutorManager;

/**
 * Acts as the click, long-click and touch listener for every row's views. Each handler finds its
 * ChatEntity through the view tag that getView sets on every bind.
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {
	/**
	 * what codes for chathandler messages. picDeal posts RETOK with the picture list; ERROR only
	 * closes the waiting dialog.
	 */
	private static final int ERROR = -1;
	private static final int RETOK = 1;
	/**
	 * Number of history pages requested so far. getView raises it each time row 0 is drawn, and
	 * onTouch reloads exactly this many pages.
	 */
	public int curPage = 0;
	/**
	 * Written on the executor thread when a short page comes back and read on the UI thread in
	 * getView; volatile makes that write visible there. Once true, drawing row 0 no longer starts
	 * a load.
	 */
	public volatile boolean noMoreData = false;
	/**
	 * The rows in display order, oldest first. getList hands out this same instance, and setList
	 * or onTouch can replace it.
	 */
	private ArrayList<ChatEntity> list = new ArrayList<ChatEntity>();
	private LayoutInflater inflater;
	private SimpleDateFormat dateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd  HH:mm:ss E");
	private int playPosition = -1;
	/**
	 * One drawable per side, shared by every voice row. All rows that are flagged as playing on
	 * one side show and start the same instance, and the completion callback stops both.
	 */
	AnimationDrawable audioMsgSpeakerMe, audioMsgSpeakerFriend;
	private boolean isPaused = false;
	private boolean isPlaying = false;
	MediaController mMediaCtrl;
	/**
	 * Called from the executor thread, not the UI thread, so implementations must move their UI
	 * work onto the main thread themselves.
	 */
	private LoadMoreListener listenner;
	private MediaController mc = null;
	/**
	 * Holds the entries for the long-press dialog. getMes refills it on each call.
	 */
	private List<MessageDealModel> menuItems = new ArrayList<MessageDealModel>();
	/**
	 * Each entry is "label|operation". The part after the bar is the code doConfirm compares
	 * against: "del", "copy" or "send". The resend entry appears only in this array.
	 */
	private String chatArr[] = { "删除|del", "复制|copy", "重新发送|send" };
	private String workArr[] = { "删除|del", "复制|copy" };
	/**
	 * Thumbnail width in dp for video rows; getView derives the height from the screen's aspect
	 * ratio.
	 */
	private int mediaWidth = 100;
	private ImageView img;
	/**
	 * Creates the inflater and both speaker animations once, so every row bound later reuses them
	 * instead of loading the drawables again on each bind.
	 */
	public ChatAdapter(ChatActivity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// load the animation
		audioMsgSpeakerFriend = (AnimationDrawable) activity.getResources()
				.getDrawable(R.drawable.chat_audio_friend_play_ani);
		audioMsgSpeakerMe = (AnimationDrawable) activity.getResources()
				.getDrawable(R.drawable.chat_audio_me_play_ani);
		mc = new MediaController(activity);

	}

	/**
	 * 获取长按消息的操作列表
	 * 
	 * @param type
	 *            0为含重新发送的列表，其他为删除、复制
	 * @return 操作列表
	 */
	private List<MessageDealModel> getMes(int type) {

		// Type 0 gives delete, copy and resend; any other value gives delete and copy. onLongClick
		// asks for type 0 only for non-text messages whose send failed.
		if (type == 0) {
			// menuItems is one shared instance that is cleared and refilled on every call. A dialog
			// still holding the list from an earlier call sees its contents change.
			menuItems.clear();
			for (int j = 0; j < chatArr.length; j++) {
				MessageDealModel model = new MessageDealModel();
				// split takes a regular expression, so the bar must be escaped; an unescaped "|"
				// would split between every character. For example, "删除|del" yields the name "删除"
				// and the operation "del".
				model.setName(chatArr[j].split("\\|")[0]);
				AppLog.w("xmpp", model.getName());
				model.setOperation(chatArr[j].split("\\|")[1]);
				menuItems.add(model);
			}
		} else {
			menuItems.clear();
			for (int j = 0; j < workArr.length; j++) {
				MessageDealModel model = new MessageDealModel();
				model.setName(workArr[j].split("\\|")[0]);
				model.setOperation(workArr[j].split("\\|")[1]);
				menuItems.add(model);
			}
		}
		return menuItems;
	}

	/**
	 * Returns the live list instead of a copy, so removing from it (as the delete action does)
	 * changes the adapter directly. Call notifyDataSetChanged afterwards.
	 */
	public ArrayList<ChatEntity> getList() {
		return list;
	}

	/**
	 * The chat's newest pages 1..pages of history (at least the first), oldest first: the rows this
	 * adapter shows once it has paged back that far. getHistory returns one page.
	 */
	public static ArrayList<ChatEntity> history(String userId, int pages) {
		// Pages run from the requested count down to 1, so older pages come before newer ones. For
		// example, pages = 3 appends page 3, then 2, then 1. A count of 0 or less still loads page
		// 1.
		ArrayList<ChatEntity> all = new ArrayList<ChatEntity>();
		for (int page = Math.max(pages, 1); page >= 1; page--) {
			all.addAll(ChatManager.getIns().getHistory(userId, page));
		}
		return all;
	}

	/**
	 * Replaces the list reference without notifying; callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setList(ArrayList<ChatEntity> list) {
		this.list = list;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the adapter. That lets picDeal's background result open the picture browser from
	 * that thread.
	 */
	private Handler chathandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case RETOK:
				LoadingDialog.closeWaittingDialog();
				ArrayList<ChatEntity> chatlist = (ArrayList<ChatEntity>) msg.obj;
				AppLog.w("picsize", chatlist.size() + "");
				List<String> chatUrls = new ArrayList<String>();
				String path = msg.getData().getString("path");

				// Keeps only picture messages (type 2) that have finished receiving or were never
				// receiving, so every index in chatUrls points at a file that can be shown.
				if (chatlist != null && chatlist.size() > 0) {
					for (int i = 0; i < chatlist.size(); i++) {
						if (chatlist.get(i).getMsgType() == 2) {
							if (chatlist.get(i).getSendState() != ChatEntity.SEND_STATE_FILE_RECEIVING
									&& chatlist.get(i).getSendState() != ChatEntity.SEND_STATE_FILE_RECEIVE_FAILED) {
								chatUrls.add(chatlist.get(i).getLocalFile());
							}
						}

					}
					// The tapped file's index in the filtered list becomes the browser's start
					// position, and all paths are joined with commas. For example, with files [a,
					// b, c] and path b, the browser opens at index 1 over "a,b,c". If the path is
					// absent, nothing opens; the dialog is already closed.
					if (chatUrls.size() > 0) {
						for (int l = 0; l < chatUrls.size(); l++) {
							if (chatUrls.get(l).equals(path)) {
								// 通过图片链接 查找集合中的位置
								PicBrowseActivity.launch(activity, l,
										StringJoinUtil.join(",",
												chatUrls.toArray(new String[] {})), 1);
								break;
							}
						}

					}
				}

				break;

			case ERROR:
				LoadingDialog.closeWaittingDialog();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Turns smiley codes in text rows into images. setSmileyParser can swap it; only the sender's
	 * own text branch checks it for null before use.
	 */
	private SmileyParser smileyparser = SmileTools.getIns().getSmiliesParser();
	private ChatActivity activity;

	public void setSmileyParser(SmileyParser smileyparser) {
		this.smileyparser = smileyparser;
	}

	public void setListenner(LoadMoreListener listenner) {
		this.listenner = listenner;
	}

	/**
	 * Receives the paging events that getView starts. Both methods run on the executor thread.
	 * onChatHistoryLoadFinish gets the full reloaded list, the number of rows added compared with
	 * the list before loading, and whether the end of history was reached.
	 */
	public interface LoadMoreListener {
		void onChatHistoryLoading();

		void onChatHistoryLoadFinish(ArrayList<ChatEntity> list,
				int loadCount, boolean noMore);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null whatever the position; rows are reached through getList, not through getItem.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reaching the top row is the paging trigger. The page number is captured in a final local
		// before the task is queued, so the background task keeps the value for this request even
		// if curPage changes.
		if (position == 0 && !noMoreData) {
			final int page = ++curPage;
			ExecutorManager.getIns().getSingleThreadService()
					.execute(new Runnable() {

						@Override
						public void run() {
							// Reads the adapter's current row count before the local list below
							// hides the field. The difference loadedCount - size is the loadCount
							// passed on: for example, 24 rows before and 36 after gives 12.
							int size = list.size();
							DebugLog.d("chat history page is :"
									+ page);
							if (listenner != null) {
								listenner.onChatHistoryLoading();
							}
							// This local list shadows the field. The reloaded rows go to the
							// listener only; the adapter's own list is left unchanged here.
							ArrayList<ChatEntity> list = history(
											ChatManager.getIns().getCurUserId(),
											page);
							int loadedCount = list.size();
							// The list holds every message of pages 1..page (history), so a
							// short result means the end was reached. For example, page 3
							// expects 36 rows; 30 rows sets noMoreData.
							if (list.size() < page * 12) {
								noMoreData = true;
								if (listenner != null) {
									listenner
											.onChatHistoryLoadFinish(list,
													loadedCount - size, true);
								}
							} else {
								if (listenner != null) {
									listenner
											.onChatHistoryLoadFinish(list,
													loadedCount - size, false);
								}
							}
						}
					});
		}
		// Inflates and looks up the row's views only when there is no recycled view; otherwise it
		// reuses the ViewHolder stored in the view's tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_list_item, null);
			holder = new ViewHolder();
			// 对方消息文本
			holder.tvMsgFriend = (TextView) convertView.findViewById(R.id.tvMsgFriend);
			// 我的消息文本
			holder.tvMsgMe = (TextView) convertView.findViewById(R.id.tvMsgMe);
			// 对方头像
			holder.ivAvatarFriend = (HeadImgWeight) convertView
					.findViewById(R.id.ivAvatarFriend);
			// 我的头像
			holder.ivAvatarMe = (HeadImgWeight) convertView.findViewById(R.id.ivAvatarMe);
			holder.ivGiftMe = (ImageView) convertView.findViewById(R.id.ivGiftMe);
			holder.ivGiftFriend = (ImageView) convertView.findViewById(R.id.ivGiftFriend);

			// 我的消息语音图标
			holder.ivAudioMsgMe = (ImageView) convertView.findViewById(R.id.ivAudioMsgMe);
			// 未读标记
			holder.ivFileUnread = (ImageView) convertView.findViewById(R.id.ivFileUnread);
			// 对方消息语音图标
			holder.ivAudioMsgFriend = (ImageView) convertView
					.findViewById(R.id.ivAudioMsgFriend);
			holder.rlFriend = (RelativeLayout) convertView.findViewById(R.id.rlFriend);
			// 对方消息背景
			holder.rlMsgFriend = (RelativeLayout) convertView
					.findViewById(R.id.rlMsgFriend);
			// 我的消息背景
			holder.rlMsgMe = (RelativeLayout) convertView.findViewById(R.id.rlMsgMe);
			holder.rlMe = (RelativeLayout) convertView.findViewById(R.id.rlMe);
			// 聊天消息标签
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);

			holder.rlPictureFriend = (RelativeLayout) convertView
					.findViewById(R.id.rlPictureFriend);

			holder.rlPictureMe = (RelativeLayout) convertView
					.findViewById(R.id.rlPictureMe);

			// 对方图片
			holder.ivPictureFriend = (Module_ChatImageView) convertView.findViewById(R.id.ivPictureFriend);
			// 对方图片上传下载失败状态
			holder.ivLoadFailed = (ImageView) convertView.findViewById(R.id.ivLoadFailed);
			holder.ivSendFailed = (ImageView) convertView.findViewById(R.id.ivSendFailed);
			// 我的图片

			holder.ivPictureMe = (Module_ChatImageView) convertView
					.findViewById(R.id.ivPictureMe);

			holder.pbSending = (ProgressBar) convertView.findViewById(R.id.pbSending);
			// 对方图片上传下载进度
			holder.pbLoading = (ProgressBar) convertView.findViewById(R.id.pbLoading);
			// 动画表情播放倒计时
			holder.tvCountDown = (TextView) convertView.findViewById(R.id.tvCountDown);

			holder.ivGifFriend = (ImageView) convertView
					.findViewById(R.id.friend__splash_gif_img);
			holder.ivGifMe = (ImageView) convertView
					.findViewById(R.id.my__splash_gif_img);

			holder.llMapMe = (LinearLayout) convertView
					.findViewById(R.id.my_map_li);
			holder.tvLocationOneMe = (TextView) convertView.findViewById(R.id.my_location_one);
			holder.tvLocationTwoMe = (TextView) convertView.findViewById(R.id.my_location_two);
			holder.ivMapMe = (ImageView) convertView.findViewById(R.id.my_map_img);
			holder.ivMapFriend = (ImageView) convertView.findViewById(R.id.baidu_map);
			holder.llLocationFriend = (LinearLayout) convertView
					.findViewById(R.id.friend_location_li);
			holder.tvLocationTitle = (TextView) convertView.findViewById(R.id.location_title);

			holder.tvLocationContent = (TextView) convertView
					.findViewById(R.id.location_content);

			// 视频
			holder.flVideoFriend = (FrameLayout) convertView
					.findViewById(R.id.friend_video_li);

			holder.flVideoMe = (FrameLayout) convertView.findViewById(R.id.my_video_li);

			holder.ivVideoFriend = (Module_ChatImageView) convertView
					.findViewById(R.id.friend_video_img);

			holder.ivVideoPlayFriend = (ImageView) convertView.findViewById(R.id.friend_video_play);
			holder.ivVideoPlayMe = (ImageView) convertView.findViewById(R.id.my_video_play);
			holder.ivVideoMe = (Module_ChatImageView) convertView
					.findViewById(R.id.my_video_img);

			// Thumbnails are mediaWidth dp wide, and the height follows the screen's
			// height-to-width ratio. Multiplying before dividing keeps integer division from
			// cutting the ratio to 1. For example, 300 px wide on a 1080 x 1920 screen gives 300 *
			// 1920 / 1080 = 533 px high.
			holder.ivVideoFriend.getLayoutParams().width = DensityUtil.dip2px(mediaWidth);
			holder.ivVideoFriend.getLayoutParams().height = DensityUtil.dip2px(mediaWidth)
					* DensityUtil.getDisplayheightPixels()
					/ DensityUtil.getDisplaywidthPixels();
			holder.ivVideoMe.getLayoutParams().width = DensityUtil.dip2px(mediaWidth);
			holder.ivVideoMe.getLayoutParams().height = DensityUtil.dip2px(mediaWidth)
					* DensityUtil.getDisplayheightPixels()
					/ DensityUtil.getDisplaywidthPixels();
			holder.rlTaskMe = (RelativeLayout) convertView.findViewById(R.id.my_task_li);

			holder.tvTaskTitleMe = (TextView) convertView.findViewById(R.id.my_task_title);

			holder.tvTaskContentMe = (TextView) convertView
					.findViewById(R.id.my_task_content);

			holder.tvTaskDesMe = (TextView) convertView.findViewById(R.id.my_task_des);

			holder.tvTaskInfoMe = (TextView) convertView.findViewById(R.id.my_task_info);
			holder.tvTaskTypeMe = (TextView) convertView.findViewById(R.id.my_task_type);

			holder.rlTaskFriend = (RelativeLayout) convertView
					.findViewById(R.id.friend_task_re);

			holder.tvTaskTitleFriend = (TextView) convertView
					.findViewById(R.id.friend_task_title);

			holder.tvTaskContentFriend = (TextView) convertView
					.findViewById(R.id.friend_task_content);

			holder.tvTaskDesFriend = (TextView) convertView
					.findViewById(R.id.friend_task_des);

			holder.tvTaskInfoFriend = (TextView) convertView
					.findViewById(R.id.friend_task_info);
			holder.tvTaskTypeFriend = (TextView) convertView
					.findViewById(R.id.friend_task_type);

			holder.flGifMe = (FrameLayout) convertView.findViewById(R.id.my_gif_fragment);
			holder.flGifFriend = (FrameLayout) convertView.findViewById(R.id.friend_gif_fragment);
			// 设置点击事件的监听器
			holder.rlMsgMe.setOnClickListener(this);
			holder.rlMsgFriend.setOnClickListener(this);
			holder.tvMsgMe.setOnClickListener(this);
			holder.tvMsgMe.setOnLongClickListener(this);
			holder.tvMsgFriend.setOnClickListener(this);
			holder.ivPictureMe.setOnClickListener(this);
			holder.ivPictureFriend.setOnClickListener(this);
			holder.ivAvatarFriend.setOnClickListener(this);
			holder.ivAvatarMe.setOnClickListener(this);
			holder.llMapMe.setOnClickListener(this);
			holder.llLocationFriend.setOnClickListener(this);
			holder.rlTaskMe.setOnClickListener(this);
			holder.rlTaskFriend.setOnClickListener(this);

			// Besides the text and picture views, long presses on video, task, map and gif views
			// also open the message menu, so every message kind can be deleted or copied.
			holder.rlMsgFriend.setOnLongClickListener(this);
			holder.rlMsgMe.setOnLongClickListener(this);
			holder.tvMsgFriend.setOnLongClickListener(this);
			holder.ivPictureMe.setOnLongClickListener(this);
			holder.ivPictureFriend.setOnLongClickListener(this);
			holder.ivVideoPlayMe.setOnLongClickListener(this);
			holder.ivVideoPlayFriend.setOnLongClickListener(this);
			holder.ivVideoMe.setOnLongClickListener(this);
			holder.ivVideoFriend.setOnLongClickListener(this);
			holder.rlTaskMe.setOnLongClickListener(this);
			holder.rlTaskFriend.setOnLongClickListener(this);
			holder.llMapMe.setOnLongClickListener(this);
			holder.llLocationFriend.setOnLongClickListener(this);
			holder.flGifMe.setOnLongClickListener(this);
			holder.flGifFriend.setOnLongClickListener(this);
			// Only the two text bubbles and their text views get the touch listener, and onTouch
			// acts only on type -7 rows.
			holder.rlMsgMe.setOnTouchListener(this);
			holder.rlMsgFriend.setOnTouchListener(this);
			holder.tvMsgMe.setOnTouchListener(this);
			holder.tvMsgFriend.setOnTouchListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every tagged view is re-tagged on each bind. The views are recycled, so a missing setTag
		// would let a tap act on the message shown there before.
		final ChatEntity entity = list.get(position);
		holder.ivAvatarMe.setTag(entity);
		holder.ivAvatarFriend.setTag(entity);
		holder.rlMsgFriend.setTag(entity);
		holder.rlMsgMe.setTag(entity);
		holder.tvMsgMe.setTag(entity);
		holder.tvMsgFriend.setTag(entity);
		// 设置控件可见
		holder.tvMsgFriend.setVisibility(View.VISIBLE);
		holder.tvMsgMe.setVisibility(View.VISIBLE);
		// 设置控件不可见
		holder.rlMsgFriend.setVisibility(View.GONE);
		holder.tvCountDown.setVisibility(View.GONE);
		holder.rlMsgMe.setVisibility(View.GONE);
		holder.tvTag.setVisibility(View.GONE);
		holder.rlFriend.setVisibility(View.GONE);
		holder.rlMe.setVisibility(View.GONE);
		holder.ivFileUnread.setVisibility(View.GONE);
		holder.rlPictureFriend.setVisibility(View.GONE);
		holder.rlPictureMe.setVisibility(View.GONE);
		holder.pbSending.setVisibility(View.GONE);
		holder.pbLoading.setVisibility(View.GONE);
		holder.ivAudioMsgMe.setVisibility(View.GONE);
		holder.ivAudioMsgFriend.setVisibility(View.GONE);
		holder.ivLoadFailed.setVisibility(View.GONE);
		holder.ivSendFailed.setVisibility(View.GONE);
		holder.ivGiftMe.setVisibility(View.GONE);
		holder.ivGiftFriend.setVisibility(View.GONE);
		holder.ivGifFriend.setVisibility(View.GONE);
		holder.ivGifMe.setVisibility(View.GONE);
		holder.llMapMe.setVisibility(View.GONE);
		holder.llMapMe.setTag(entity);
		holder.llLocationFriend.setVisibility(View.GONE);
		holder.llLocationFriend.setTag(entity);
		holder.flVideoFriend.setVisibility(View.GONE);
		holder.flVideoMe.setVisibility(View.GONE);
		holder.ivVideoPlayMe.setTag(entity);
		holder.ivVideoPlayFriend.setTag(entity);
		holder.ivVideoMe.setTag(entity);
		holder.ivVideoFriend.setTag(entity);
		holder.ivVideoMe.setTag(R.id.my_video_img, entity);
		holder.ivVideoFriend.setTag(R.id.friend_video_img, entity);
		holder.rlTaskMe.setVisibility(View.GONE);
		holder.rlTaskFriend.setVisibility(View.GONE);
		holder.rlTaskMe.setTag(entity);
		holder.rlTaskFriend.setTag(entity);
		holder.flGifFriend.setTag(entity);
		holder.flGifMe.setTag(entity);
		AppLog.w("file", entity.getChatfile());
		// The tag label shows only when the entity has a non-empty tag; otherwise the reset above
		// keeps it hidden.
		if (!TextUtils.isEmpty(entity.getTag())) {
			holder.tvTag.setText(entity.getTag());
			holder.tvTag.setVisibility(View.VISIBLE);
		}
		// 非发送中、加载中的消息显示未读标记，否则显示进度
		if (entity.getSendState() != ChatEntity.SEND_STATE_FILE_SENDING
				&& entity.getSendState() != ChatEntity.SEND_STATE_MSG_SENDING
				&& entity.getSendState() != ChatEntity.SEND_STATE_FILE_RECEIVING) {
			if (entity.isFileUnread()) {
				holder.ivFileUnread.setVisibility(View.VISIBLE);
			}
		} else {
			// Any sending or receiving state shows both progress bars. Branches below that do not
			// use them leave them as they are.
			holder.pbSending.setVisibility(View.VISIBLE);
			holder.pbLoading.setVisibility(View.VISIBLE);
		}
		// 发送失败
		if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_SEND_FAILED) {
			holder.ivSendFailed.setVisibility(View.VISIBLE);
		}
		if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVE_FAILED) {
			holder.ivLoadFailed.setVisibility(View.VISIBLE);
		}

		// 图片
		if (entity.getMsgType() == 2) {
			// Picture rows never show the unread marker, even when the state check above turned it
			// on.
			holder.ivFileUnread.setVisibility(View.GONE);
			holder.ivPictureMe.setTag(entity);
			holder.ivPictureFriend.setTag(entity);
			// A message counts as the user's own when its sender equals DataManager's IM number.
			// Every type branch uses this check to choose the "Me" or the "Friend" half of the
			// layout.
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				holder.rlMe.setVisibility(View.VISIBLE);
				holder.rlPictureMe.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarMe, entity);

				// Any path that does not start with "http:" is read as a local file. The order is:
				// BitmapCache first; on a miss, a decode sampled to fit 250 x 300, which is then
				// cached under the same path; if that decode fails too, ImageLoader loads the file
				// with a default picture in its place.
				if (!entity.getLocalFile().startsWith("http:")) {
					AppLog.w("chat_pic1", entity.getLocalFile());
					Bitmap bitmap = BitmapCache.getIns(BaseApplication.getContext())
							.getBitmap(entity.getLocalFile());

					if (bitmap != null) {
						holder.ivPictureMe.setImageBitmap(bitmap);
						ImageSize imageSize = ImageSizeUtils
								.getImageSize(bitmap);
						// The layout size comes from the bitmap through ImageSizeUtils, so the
						// bubble fits the picture rather than keeping the size of the recycled
						// view.
						holder.ivPictureMe.getLayoutParams().width = imageSize.getWidth();
						holder.ivPictureMe.getLayoutParams().height = imageSize
								.getHeight();
					} else {
						Bitmap bitmap1 = BitmapFileDecoder
								.decodeSampledBitmapFromFile(
										entity.getLocalFile(), 250, 300);
						if (bitmap1 != null) {
							BitmapCache.getIns(BaseApplication.getContext()).putBitmap(
									entity.getLocalFile(), bitmap1);
							holder.ivPictureMe.setImageBitmap(bitmap1);
							ImageSize imageSize = ImageSizeUtils
									.getImageSize(bitmap1);
							holder.ivPictureMe.getLayoutParams().width = imageSize
									.getWidth();
							holder.ivPictureMe.getLayoutParams().height = imageSize
									.getHeight();
						} else {
							ImageLoader.with(activity)
									.load(new File(entity.getLocalFile()))
									.placeholder(
											R.drawable.chat_picture_msg_default)
									.into(holder.ivPictureMe);
						}
					}

				} else {

					// Paths that start with "http:" are loaded by Glide with a loading placeholder
					// and a cross-fade.
					AppLog.w("chat_pic2", entity.getLocalFile());
					Glide.with(activity).load(entity.getLocalFile())
							.placeholder(R.mipmap.load_image_loading)
							.crossFade().into(holder.ivPictureMe);

				}

			} else {
				holder.rlFriend.setVisibility(View.VISIBLE);
				holder.rlPictureFriend.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarFriend, entity);
				// A received picture is loaded the same way as the user's own pictures. In any
				// other state the default picture is shown, so a partly downloaded file is never
				// decoded.
				if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVED) {
					if (!entity.getLocalFile().startsWith("http:")) {
						AppLog.w("chat_pic3", entity.getLocalFile());
						Bitmap bitmap = BitmapCache.getIns(
								BaseApplication.getContext()).getBitmap(
								entity.getLocalFile());
						if (bitmap != null) {
							holder.ivPictureFriend.setImageBitmap(bitmap);
							ImageSize imageSize = ImageSizeUtils
									.getImageSize(bitmap);
							holder.ivPictureFriend.getLayoutParams().width = imageSize
									.getWidth();
							holder.ivPictureFriend.getLayoutParams().height = imageSize
									.getHeight();
						} else {
							Bitmap bitmap1 = BitmapFileDecoder
									.decodeSampledBitmapFromFile(
											entity.getLocalFile(), 250, 300);
							if (bitmap1 != null) {
								BitmapCache.getIns(
										BaseApplication.getContext()).putBitmap(
										entity.getLocalFile(), bitmap1);
								holder.ivPictureFriend.setImageBitmap(bitmap1);
								ImageSize imageSize = ImageSizeUtils
										.getImageSize(bitmap1);
								holder.ivPictureFriend.getLayoutParams().width = imageSize
										.getWidth();
								holder.ivPictureFriend.getLayoutParams().height = imageSize
										.getHeight();
							} else {
								ImageLoader.with(activity)
										.load(new File(entity.getLocalFile()))
										.placeholder(
												R.drawable.chat_picture_msg_default)
										.into(holder.ivPictureFriend);
							}
						}
					} else {
						AppLog.w("chat_pic4", entity.getLocalFile());
						Glide.with(activity).load(entity.getLocalFile())
								.crossFade().into(holder.ivPictureFriend);
					}
				} else {
					holder.ivPictureFriend.setImageResource(R.drawable.chat_picture_msg_default);
				}

			}
		} else if (entity.getMsgType() == 3) {
			// 语音
			holder.tvTag.setVisibility(View.GONE);
			// 关闭链接点击
			holder.tvMsgMe.setMovementMethod(null);
			// Voice bubbles turn off link handling and clicking on the text views, so a tap falls
			// through to the bubble layout, which carries the click listener and the entity tag. A
			// text row bound earlier on this view may have turned link handling on.
			holder.tvMsgFriend.setMovementMethod(null);
			holder.tvMsgFriend.setClickable(false);
			holder.tvMsgMe.setClickable(false);
			// 我的语音
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				holder.rlMe.setVisibility(View.VISIBLE);
				holder.rlMsgMe.setVisibility(View.VISIBLE);
				holder.ivAudioMsgMe.setVisibility(View.VISIBLE);
				// 将背景设置为我的语音背景
				holder.rlMsgMe.setBackgroundResource(R.drawable.chat_msg_box_me);
				displayAvatar(holder.ivAvatarMe, entity);
				// The extra field is followed by a double-quote mark and padded with spaces; the
				// sender's own row puts the padding after the text and the other side's row puts
				// it before.
				holder.tvMsgMe.setText(entity.getMessageExtra() + "\"                  ");

				// The playing flag is set by onClick when playback starts. The row then shows the
				// animation and starts it, and otherwise shows a still frame.
				if (entity.isAudioPlaying()) {
					// 播放我的语音
					holder.ivAudioMsgMe.setImageDrawable(audioMsgSpeakerMe);
					audioMsgSpeakerMe.start();
				} else {
					holder.ivAudioMsgMe
							.setImageResource(R.drawable.chat_audio_me_play_ani3);
				}
			} else {
				// 对方的语音
				holder.rlFriend.setVisibility(View.VISIBLE);
				holder.rlMsgFriend.setVisibility(View.VISIBLE);
				holder.ivAudioMsgFriend.setVisibility(View.VISIBLE);
				// 将背景设置为对方的语音背景
				holder.rlMsgFriend.setBackgroundResource(R.drawable.chat_msg_box_friend);
				holder.tvMsgFriend.setText("                  "
						+ entity.getMessageExtra() + "\"");
				displayAvatar(holder.ivAvatarFriend, entity);

				if (entity.isAudioPlaying()) {
					holder.ivAudioMsgFriend.setImageDrawable(audioMsgSpeakerFriend);
					audioMsgSpeakerFriend.start();
				} else {
					holder.ivAudioMsgFriend
							.setImageResource(R.drawable.chat_audio_friend_play_ani3);
				}
			}
		} else if (entity.getMsgType() == 1) {
			// msg_text
			holder.ivFileUnread.setVisibility(View.GONE);
			// An empty text message draws nothing, so the row stays fully hidden after the reset.
			if (!TextUtils.isEmpty(entity.getMsg())) {
				AppLog.w("chat_msg", entity.getMsg());
				holder.tvMsgMe.setMovementMethod(LinkMovementMethod.getInstance());
				holder.tvMsgFriend.setMovementMethod(LinkMovementMethod.getInstance());
				if (DataManager.getInstance(activity).getImNo()
						.equals(entity.getFromUser())) {
					holder.rlMe.setVisibility(View.VISIBLE);
					holder.rlMsgMe.setVisibility(View.VISIBLE);
					// 将背景设置为我的文本背景
					holder.rlMsgMe.setBackgroundResource(R.drawable.chat_msg_box_me);
					// Text goes through three steps: replaceTag strips gift and "papa" tags,
					// CustomTag.parse builds the styled text, and the smiley parser swaps in
					// images.
					if (smileyparser != null
							&& !TextUtils.isEmpty(entity.getMsg())) {
						holder.tvMsgMe.setText(smileyparser.replace(CustomTag.parse(
								this.activity, replaceTag(entity.getMsg()))));
					}
					displayAvatar(holder.ivAvatarMe, entity);
					initExtMsg(holder.ivGiftMe, entity.getMsg());

				} else {
					holder.rlFriend.setVisibility(View.VISIBLE);
					holder.rlMsgFriend.setVisibility(View.VISIBLE);
					// 将背景设置为对方的文本背景
					holder.rlMsgFriend.setBackgroundResource(R.drawable.chat_msg_box_friend);
					displayAvatar(holder.ivAvatarFriend, entity);

					// A message starting with "[missedCall]" changes the background of the text
					// view's parent. Any other text sets it back, because the recycled view may
					// still have the missed-call background.
					if (entity.getMsg().startsWith("[missedCall]")){
						((View)holder.tvMsgFriend.getParent()).setBackgroundResource(R.drawable.missed_call_default);
						holder.tvMsgFriend.setText(smileyparser.replace(CustomTag
								.parse(this.activity, replaceTag(entity.getMsg()))));
					}else {
						((View)holder.tvMsgFriend.getParent()).setBackgroundResource(R.drawable.chat_msg_box_friend);
						holder.tvMsgFriend.setText(smileyparser.replace(CustomTag
								.parse(this.activity, replaceTag(entity.getMsg()))));
					}
					// Shows the gift image beside the bubble when the text starts with a known
					// gift or "papa" tag, and hides it otherwise.
					initExtMsg(holder.ivGiftFriend, entity.getMsg());
				}

			}
		} else if (entity.getMsgType() == 7) {
			// 动画表情
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				// Type 7 rows load the emoticon from the asset URL that AssetGifUtils builds from
				// the message text.
				holder.ivSendFailed.setVisibility(View.GONE);
				holder.rlMe.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarMe, entity);
				holder.ivGifMe.setVisibility(View.VISIBLE);
				Glide.with(activity)
						.load(AssetGifUtils.getAssetGifUrl(entity.getMsg()))
						.into(holder.ivGifMe);

			} else {
				holder.ivFileUnread.setVisibility(View.GONE);
				holder.ivLoadFailed.setVisibility(View.GONE);
				// 对方的消息背景
				holder.rlFriend.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarFriend, entity);
				holder.ivGifFriend.setVisibility(View.VISIBLE);
				Glide.with(activity)
						.load(AssetGifUtils.getAssetGifUrl(entity.getMsg()))
						.into(holder.ivGifFriend);

			}

		} else if (entity.getMsgType() == 4) {

			// Type 4 rows are locations. The message text is JSON that getLocation parses; if it
			// does not parse, the address and map image are left as they are.
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				holder.ivSendFailed.setVisibility(View.GONE);
				holder.rlMe.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarMe, entity);
				holder.llMapMe.setVisibility(View.VISIBLE);
				AppLog.w("location", entity.getMsg());
				// The address goes into the first line, the second line is hidden, and the map
				// comes from getMapUrl's static image URL.
				LocationMsgModel location = getLocation(entity.getMsg());
				if (location != null) {
					AppLog.w("location", location.getAddress());
					holder.tvLocationOneMe.setText(location.getAddress());
					holder.tvLocationTwoMe.setVisibility(View.GONE);
					holder.llMapMe.setVisibility(View.VISIBLE);
					Glide.with(activity).load(getMapUrl(location)).crossFade()
							.into(holder.ivMapMe);
				}

			} else {

				holder.ivFileUnread.setVisibility(View.GONE);
				holder.ivLoadFailed.setVisibility(View.GONE);
				// 对方的消息背景
				holder.rlFriend.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarFriend, entity);
				// On the other side's row, the location box is shown only when the JSON parses,
				// and it shows the address both as title and as content.
				LocationMsgModel location = getLocation(entity.getMsg());
				if (location != null) {
					holder.tvLocationTitle.setText(location.getAddress());
					holder.llLocationFriend.setVisibility(View.VISIBLE);
					try {
						holder.tvLocationContent.setText(location.getAddress());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Glide.with(activity).load(getMapUrl(location)).crossFade()
							.into(holder.ivMapFriend);
				}

			}
		} else if (entity.getMsgType() == 8) {
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				holder.ivSendFailed.setVisibility(View.GONE);
				holder.rlMe.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarMe, entity);
				try {

					// Type 8 rows are videos. A new click listener is set on every bind, so the
					// play button opens the path of the message shown now and not that of a
					// recycled row.
					holder.ivVideoPlayMe.setOnClickListener(new View.OnClickListener()

					{
						@Override
						public void onClick(View v) {
							String path = entity.getLocalFile();
							playVideo(path);

						}

					});
					String path = entity.getLocalFile();
					// 设置tag,加载完图片再比较tag,确保路径相同
					holder.ivVideoMe.setTag(path);
					// ChatVideoAsysncTask gets both progress bars and the play button, so it can
					// control them while the thumbnail loads.
					new ChatVideoAsysncTask(holder.ivVideoMe, holder.flVideoMe, holder.ivVideoPlayMe , holder.pbSending , holder.pbLoading)
							.doTask(path);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				holder.ivFileUnread.setVisibility(View.GONE);
				holder.ivLoadFailed.setVisibility(View.GONE);
				// 对方的消息背景
				holder.rlFriend.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarFriend, entity);
				if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVED) {
					AppLog.w("chat_msg", new Gson().toJson(entity));
					if (!entity.getLocalFile().startsWith("http:")) {
						try {
							holder.ivVideoPlayFriend.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String path = entity.getLocalFile();
									playVideo(path);

								}
							});
							String path = entity.getLocalFile();
							// 设置tag,加载完图片再比较tag,确保路径相同
							holder.ivVideoFriend.setTag(path);
							new ChatVideoAsysncTask(holder.ivVideoFriend, holder.flVideoFriend, holder.ivVideoPlayFriend , holder.pbSending , holder.pbLoading)
									.doTask(path);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// For "http:" paths the no-picture image is shown first, and then the
							// same thumbnail task runs as for local files.
							holder.ivVideoFriend.setImageResource(R.drawable.plugin_camera_no_pictures);
							holder.ivVideoPlayFriend.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String path = entity.getLocalFile();
									playVideo(path);

								}
							});
							String path = entity.getLocalFile();
							// 设置tag,加载完图片再比较tag,确保路径相同
							holder.ivVideoFriend.setTag(path);
							new ChatVideoAsysncTask(holder.ivVideoFriend, holder.flVideoFriend, holder.ivVideoPlayFriend , holder.pbSending , holder.pbLoading)
									.doTask(path);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Until the video is received, the row shows the no-picture image and clears
					// the play listener, so a tap does nothing.
					holder.flVideoFriend.setVisibility(View.VISIBLE);
					holder.ivVideoFriend.setImageResource(R.drawable.plugin_camera_no_pictures);
					holder.ivVideoPlayFriend.setOnClickListener(null);
				}

			}
		} else if (entity.getMsgType() == 9) {
			// Type 9 rows are work cards: tasks, leave requests or expense claims. getTaskObj
			// picks the model, and each kind fills the same five text views.
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				holder.ivSendFailed.setVisibility(View.GONE);
				holder.rlMe.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarMe, entity);
				holder.rlTaskMe.setVisibility(View.VISIBLE);
				Object obj = getTaskObj(entity);
				if (obj != null) {
					if (obj instanceof TaskChatModel) {
						TaskChatModel task = (TaskChatModel) obj;

						holder.tvTaskTitleMe.setText("任务");

						holder.tvTaskContentMe.setText(task.getName() + "的任务");
						// Each detail line is HTML with a grey label and a dark value, converted
						// by Html.fromHtml before it is shown.
						holder.tvTaskTypeMe.setText(Html
								.fromHtml("<html><font color='#999999'>任务标题:  </font><font color='#333333'> "
										+ task.getTitle() + "</font></html>"));
						holder.tvTaskInfoMe.setText(Html
								.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> "
										+ task.getStart_date()
										+ "</font></html>"));
						holder.tvTaskDesMe.setText(Html
								.fromHtml("<html><font color='#999999'>截止日期:  </font><font color='#333333'> "
										+ task.getExpire_date()
										+ "</font></html>"));
					} else if (obj instanceof ChatLeaveModel) {
						ChatLeaveModel leave = (ChatLeaveModel) obj;
						holder.tvTaskTitleMe.setText("审批申请（请假）");
						holder.tvTaskContentMe.setText(leave.getName() + "的请假");
						holder.tvTaskTypeMe.setText(Html
								.fromHtml("<html><font color='#999999'>请假类型:  </font><font color='#333333'> "
										+ getLeaveType(leave.getVacation_type())
										+ "</font></html>"));
						holder.tvTaskInfoMe.setText(Html
								.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> "
										+ leave.getStart_time()
										+ "</font></html>"));
						holder.tvTaskDesMe.setText(Html
								.fromHtml("<html><font color='#999999'>结束日期:  </font><font color='#333333'> "
										+ leave.getEnd_time() + "</font></html>"));
					} else if (obj instanceof ChatExpensesModel) {
						ChatExpensesModel expenses = (ChatExpensesModel) obj;
						holder.tvTaskTitleMe.setText("审批申请（报销）");
						holder.tvTaskContentMe.setText(expenses.getName() + "的报销");
						holder.tvTaskTypeMe.setText(Html
								.fromHtml("<html><font color='#999999'>报销金额(元):  </font><font color='#333333'> "
										+ expenses.getFees() + "</font></html>"));
						holder.tvTaskInfoMe.setText(Html
								.fromHtml("<html><font color='#999999'>报销类别:  </font><font color='#333333'> "
										+ getReimbursementType(expenses
												.getFee_type()) + "</font></html>"));
						holder.tvTaskDesMe.setText(Html
								.fromHtml("<html><font color='#999999'>报销明细:  </font><font color='#333333'> "
										+ expenses.getRemark() + "</font></html>"));
					}

				}

			} else {

				holder.ivFileUnread.setVisibility(View.GONE);
				holder.ivLoadFailed.setVisibility(View.GONE);
				// 对方的消息背景
				holder.rlFriend.setVisibility(View.VISIBLE);
				displayAvatar(holder.ivAvatarFriend, entity);
				holder.rlTaskFriend.setVisibility(View.VISIBLE);
				// The other side's card is filled the same way as the user's own card above; if
				// getTaskObj returns null, the text views keep whatever they showed before.
				Object obj = getTaskObj(entity);
				if (obj != null) {
					if (obj instanceof TaskChatModel) {
						TaskChatModel task = (TaskChatModel) obj;

						holder.tvTaskTitleFriend.setText("任务");

						holder.tvTaskContentFriend.setText(task.getName() + "的任务");
						holder.tvTaskTypeFriend.setText(Html
								.fromHtml("<html><font color='#999999'>任务标题:  </font><font color='#333333'> "
										+ task.getTitle() + "</font></html>"));
						holder.tvTaskInfoFriend.setText(Html
								.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> "
										+ task.getStart_date()
										+ "</font></html>"));
						holder.tvTaskDesFriend.setText(Html
								.fromHtml("<html><font color='#999999'>截止日期:  </font><font color='#333333'> "
										+ task.getExpire_date()
										+ "</font></html>"));
					} else if (obj instanceof ChatLeaveModel) {
						ChatLeaveModel leave = (ChatLeaveModel) obj;
						holder.tvTaskTitleFriend.setText("审批申请（请假）");
						holder.tvTaskContentFriend.setText(leave.getName() + "的请假");
						holder.tvTaskTypeFriend.setText(Html
								.fromHtml("<html><font color='#999999'>请假类型:  </font><font color='#333333'> "
										+ getLeaveType(leave.getVacation_type())
										+ "</font></html>"));
						holder.tvTaskInfoFriend.setText(Html
								.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> "
										+ leave.getStart_time()
										+ "</font></html>"));
						holder.tvTaskDesFriend.setText(Html
								.fromHtml("<html><font color='#999999'>结束日期:  </font><font color='#333333'> "
										+ leave.getEnd_time() + "</font></html>"));
					} else if (obj instanceof ChatExpensesModel) {
						ChatExpensesModel expenses = (ChatExpensesModel) obj;
						holder.tvTaskTitleFriend.setText("审批申请（报销）");
						holder.tvTaskContentFriend.setText(expenses.getName() + "的报销");
						holder.tvTaskTypeFriend.setText(Html
								.fromHtml("<html><font color='#999999'>报销金额(元):  </font><font color='#333333'> "
										+ expenses.getFees() + "</font></html>"));
						holder.tvTaskInfoFriend.setText(Html
								.fromHtml("<html><font color='#999999'>报销类别:  </font><font color='#333333'> "
										+ getReimbursementType(expenses
												.getFee_type()) + "</font></html>"));
						holder.tvTaskDesFriend.setText(Html
								.fromHtml("<html><font color='#999999'>报销明细:  </font><font color='#333333'> "
										+ expenses.getRemark() + "</font></html>"));
					}

				}

			}
		}
		return convertView;
	}

	/**
	 * 播放 本地 视频
	 * 
	 * @param path
	 */
	private void playVideo(String path) {
		// Hands the path to VideoPreviewActivity under the key "path".
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		BaseActivity.show(activity, VideoPreviewActivity.class, bundle);
	}

	/**
	 * 获取工作对应的实体
	 * 
	 * @param chat
	 *            聊天实体
	 * @return
	 */
	private Object getTaskObj(ChatEntity chat) {
		// The extra field holds the kind code, the word "workbenchId" and the work id. For
		// example, "2workbenchId88" splits into ["2", "88"], which gives a ChatLeaveModel parsed
		// from the message JSON with work id "88". Codes 1 and 3 give a task and an expense claim;
		// any other code, or no separator, gives null.
		Object obj = null;
		String str = chat.getMessageExtra();
		AppLog.w("task", str + "-------------" + chat.getMsg());
		if (!TextUtils.isEmpty(str)) {
			// The work id is the second piece only. If the separator appears more than once, later
			// pieces are ignored.
			String[] taskArray = str.split("workbenchId");
			if (taskArray.length > 1) {
				if (taskArray[0].equals("1")) {
					// 任务

					obj = new Gson().fromJson(chat.getMsg(),
							TaskChatModel.class);
					if (obj != null) {
						TaskChatModel model = (TaskChatModel) obj;
						model.setWorkId(taskArray[1]);
					}
				} else if (taskArray[0].equals("2")) {
					// 请假
					obj = new Gson().fromJson(chat.getMsg(),
							ChatLeaveModel.class);
					if (obj != null) {
						ChatLeaveModel model = (ChatLeaveModel) obj;
						model.setWorkId(taskArray[1]);
					}
				} else if (taskArray[0].equals("3")) {
					// 报销

					obj = new Gson().fromJson(chat.getMsg(),
							ChatExpensesModel.class);
					if (obj != null) {
						ChatExpensesModel model = (ChatExpensesModel) obj;
						model.setWorkId(taskArray[1]);
					}
				}
			}

		}

		return obj;
	}

	/**
	 * 获取请假类型
	 * 
	 * @param type
	 * @return
	 */
	private String getLeaveType(int type) {
		// Maps leave codes 1 to 11 to their labels; any other value, such as 0 or 12, gets the
		// unknown-type label.
		String typeName = "";
		switch (type) {
		case 1:
			typeName = "事假";
			break;
		case 2:
			typeName = "病假";
			break;
		case 3:
			typeName = "调休";
			break;
		case 4:
			typeName = "年休假";
			break;
		case 5:
			typeName = "婚假";
			break;
		case 6:
			typeName = "生育假";
			break;
		case 7:
			typeName = "丧假";
			break;
		case 8:
			typeName = "加班";
			break;
		case 9:
			typeName = "外勤";
			break;
		case 10:
			typeName = "出差";
			break;
		case 11:
			typeName = "其他";
			break;
		default:
			typeName = "未知类型";
			break;
		}
		return typeName;
	}

	/**
	 * 获取报销类型
	 * 
	 * @param type
	 * @return
	 */
	private String getReimbursementType(int type) {
		// Maps expense category codes 1 to 7 to their labels; any other value gets the
		// unknown-type label.
		String typeName = "";
		switch (type) {
		case 1:
			typeName = "招待费";
			break;
		case 2:
			typeName = "交通费";
			break;

		case 3:
			typeName = "住宿费";
			break;
		case 4:
			typeName = "办公费";
			break;
		case 5:
			typeName = "通讯费";
			break;
		case 6:
			typeName = "补贴";
			break;
		case 7:
			typeName = "其他";

			break;
		default:
			typeName = "未知类型";
			break;
		}
		return typeName;
	}

	/**
	 * 获取视频缩略图
	 * 
	 * @return
	 */
	private Bitmap getBitmaps(ChatEntity entity) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (!TextUtils.isEmpty(entity.getLocalFile())) {
				retriever.setDataSource(entity.getLocalFile());
				bitmap = retriever.getFrameAtTime();
			}
		} catch (Exception ex) {
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
		return bitmap;
	}

	private Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (!TextUtils.isEmpty(path)) {
				retriever.setDataSource(path);
				bitmap = retriever.getFrameAtTime();
			}
		} catch (Exception ex) {
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
		return bitmap;

	}

	/**
	 * Builds a static map image URL with longitude before latitude, zoom 15, a 400*200 size and a
	 * marker labelled A at the same point. For example, longitude 116.4 and latitude 39.9 give
	 * "location=116.4,39.9". A null model gives an empty string.
	 */
	private String getMapUrl(LocationMsgModel locationMsg) {
		String mapUrl = "";
		if (locationMsg != null) {
			mapUrl = "http://restapi.amap.com/v3/staticmap?location="
					+ locationMsg.getLongitude() + "," + locationMsg.getLatitude()
					+ "&zoom=15&size=400*200&key=YOUR_AMAP_KEY&markers=mid,,A:"
					+ locationMsg.getLongitude() + "," + locationMsg.getLatitude();

			AppLog.w("baidu_url", mapUrl);
		}

		return mapUrl;
	}

	/**
	 * 获取地理位置的消息
	 * 
	 * @param msg
	 * @return
	 */
	private LocationMsgModel getLocation(String msg) {
		// Returns null for an empty message or for JSON that Gson cannot parse, so callers only
		// need a null check.
		LocationMsgModel model = null;
		if (!TextUtils.isEmpty(msg)) {
			try {
				model = new Gson().fromJson(msg, LocationMsgModel.class);
			} catch (Exception e) {
				model = null;
			}
		}
		return model;
	}

	/**
	 * 处理大图
	 * 
	 * @param path
	 * @return
	 */
	private Bitmap measureImage(String path) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			int maxW = 250;
			int maxH = 300;
			int be = 1;
			if (imageWidth > imageHeight && imageWidth > maxW) {
				be = (int) ((float) options.outWidth / (float) maxW);
			} else if (imageWidth < imageHeight && imageHeight > maxH) {
				be = (int) ((float) options.outHeight / (float) maxH);
			}
			if (be <= 0)
				be = 1;

			options.inSampleSize = be;
			bitmap = BitmapFactory.decodeFile(path, options);
			return bitmap;
		} catch (Exception e) {
		}
		return bitmap;

	}

	/**
	 * For the one fixed sender id the avatar is left untouched. The user's own messages show the
	 * user's picture and name. Every other message shows ChatManager's current chat partner, so
	 * all incoming rows share one avatar.
	 */
	private void displayAvatar(HeadImgWeight ivAvatar, ChatEntity entity) {
		if ("-24321".equals(entity.getFromUser())) {
			return;
		} else {
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				ivAvatar.setData(DataManager.getInstance(activity).getUser().getPic(), DataManager.getInstance(activity).getUser().getName());
			} else {
				ivAvatar.setData(ChatManager.getIns().avatarUrl, ChatManager.getIns().nickName);
			}
		}

	}

	/**
	 * 移除自定义聊天标签
	 * 
	 * @param msg
	 *            聊天消息
	 * @return 移除标签后的消息
	 */
	private String replaceTag(String msg) {
		// Removes every gift tag and then every "papa" tag from the text. Each JSON array lists
		// keys, and each key maps to an object with a "tag" field. If anything throws, the text is
		// returned with the removals made up to that point.
		try {

			JSONArray jsonArray = ChatManager.getIns().getGiftJson()
					.getJSONArray("gifts");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = ChatManager.getIns().getGiftJson()
						.getJSONObject(jsonArray.getString(i));
				msg = msg.replace(jsonObject.getString("tag"), "");
			}

			jsonArray = ChatManager.getIns().getPapaJson()
					.getJSONArray("papa");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = ChatManager.getIns().getPapaJson()
						.getJSONObject(jsonArray.getString(i));
				msg = msg.replace(jsonObject.getString("tag"), "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 扩展的属性信息 如"礼物"
	 * 
	 * @param view
	 * @param msg
	 */
	private void initExtMsg(final ImageView view, String msg) {
		// Only the prefixes "[gift" and "[papa" can show the image. The first entry whose tag
		// begins the message supplies "playImg"; if none matches, or the text has neither prefix,
		// the view is hidden, because it is recycled.
		if (msg.startsWith("[gift")) {
			view.setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = ChatManager.getIns().getGiftJson()
						.getJSONArray("gifts");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = ChatManager.getIns().getGiftJson()
							.getJSONObject(jsonArray.getString(i));
					if (msg.startsWith(jsonObject.getString("tag"))) {
						ImageSourceUtils.setImageSrc(view,
								jsonObject.getString("playImg"));
						return;
					}
				}
				// 未找到对应标签则隐藏
				view.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.startsWith("[papa")) {
			view.setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = ChatManager.getIns().getPapaJson()
						.getJSONArray("papa");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = ChatManager.getIns().getPapaJson()
							.getJSONObject(jsonArray.getString(i));
					if (msg.startsWith(jsonObject.getString("tag"))) {
						ImageSourceUtils.setImageSrc(view,
								jsonObject.getString("playImg"));
						return;
					}
				}
				// 未找到对应标签则隐藏
				view.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the row and refreshes at once; call it on the UI thread, since the refresh makes the
	 * list view redraw.
	 */
	public void addItem(ChatEntity chat) {
		list.add(chat);
		notifyDataSetChanged();
	}

	@Override
	public boolean onLongClick(final View v) {
		try {

			// The video image views carry their path as the plain tag, so for them the entity is
			// read from the tag keyed by the view's own id, which getView sets under that same id.
			final ChatEntity entity = (ChatEntity) (v.getTag() instanceof ChatEntity
					? v.getTag() : v.getTag(v.getId()));
			if (entity != null) {
				// The dialog gets the resend option only for a non-text message whose send failed;
				// every other message gets delete and copy.
				final MessageDialog dialog = new MessageDialog(activity,
						entity.getSendState() == ChatEntity.SEND_STATE_FILE_SEND_FAILED
								&& entity.getMsgType() != 1 ? getMes(0) : getMes(1));
				dialog.show();
				dialog.setClicklistener(new MessageDialog.MessageCallback() {

					@Override
					public void doConfirm(String oper) {
						// Delete removes the record through ChatManager first and then drops the
						// entity from the shared list and refreshes.
						if (oper.equals("del")) {
							ChatManager.getIns().deleteChatRecord(entity);
							getList().remove(entity);
							notifyDataSetChanged();
						}
						// 复制消息
						else if (oper.equals("copy")) {
							String copy = "";
							// Only plain text copies its content; a gift text and the other types
							// copy a fixed label, and an unknown type copies an empty string.
							switch (entity.getMsgType()) {
							case 1:
								if (entity.getMsg().startsWith("[gift")) {
									copy = "礼物";
								} else
									copy = entity.getMsg();
								break;
							case 2:
								copy = "图片";
								break;
							case 4:
								copy = "位置";
								break;
							case 7:
								copy = "动画表情";
								break;
							case 3:
								copy = "音频";
								break;
							case 8:
								copy = "小视频";
								break;
							case 9:
								copy = "工作";
								break;
							case -7:
								copy = "密语";
								break;
							default:
								break;
							}
							ClipboardManager cmb = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(copy);
						}
						// 重新发送消息
						else if (oper.equals("send")) {
							// Resend puts the entity back into the sending state before uploading,
							// so the refresh shows progress bars instead of the failure icon.
							entity.setSendState(ChatEntity.SEND_STATE_FILE_SENDING);
							ChatManager.getIns().uploadMsgFile(entity);
							CommonConfirmDialog.toast("正在重新发送消息");
							notifyDataSetChanged();
						}
						dialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onClick(final View v) {
		final ChatEntity entity = (ChatEntity) v.getTag();
		switch (v.getId()) {
		// Avatar taps are ignored; every other view goes through the state checks below.
		case R.id.ivAvatarFriend:
		case R.id.ivAvatarMe:
			break;
		default:
			// A tap on another person's message that is still receiving only shows a toast. Text,
			// work, emoticon and location messages are exempt, since they have no file to wait
			// for.
			if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVING
					&& entity.getMsgType() != 1 && entity.getMsgType() != 9
					&& entity.getMsgType() != 7
					&& entity.getMsgType() != 4
					&& !DataManager.getInstance(activity).getImNo()
							.equals(entity.getFromUser())) {
				CommonConfirmDialog.toast("正在加载中请稍候再试!");
			} else {
				// A failed download of someone else's message goes back to receiving, is
				// downloaded again and is saved, so a reloaded list also shows it as receiving.
				if (!DataManager.getInstance(activity).getImNo()
						.equals(entity.getFromUser())
						&& entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVE_FAILED) {
					// 重新下载文件
					entity.setSendState(ChatEntity.SEND_STATE_FILE_RECEIVING);
					ChatManager.getIns().downloadMsgFile(entity);
					ChatManager.getIns().saveMsg(entity);
					CommonConfirmDialog.toast("正在重新加载消息");
					notifyDataSetChanged();
				} else {
					// The user's own failed upload is sent again, as the long-press resend option
					// does.
					if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_SEND_FAILED) {
						// 发送失败，尝试重新发送
						entity.setSendState(ChatEntity.SEND_STATE_FILE_SENDING);
						ChatManager.getIns().uploadMsgFile(entity);
						CommonConfirmDialog.toast("正在重新发送消息");
						notifyDataSetChanged();
					} else {
						switch (entity.getMsgType()) {
						case 1:
							// A gift text plays the gift's animation list from ChatManager. A
							// "papa" text plays the single "playImg" of the first entry whose tag
							// begins the message, or an empty list if none matches.
							if (entity.getMsg().startsWith("[gift:")) {
								activity.playGiftAnimation(
										ChatManager.getIns()
												.getGiftAniList(
														entity.getMsg()), 2);
							} else if (entity.getMsg().startsWith("[papa:")) {

								ArrayList<String> list = new ArrayList<String>();
								try {
									JSONArray jsonArray = ChatManager.getIns()
											.getPapaJson().getJSONArray("papa");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = ChatManager
												.getIns()
												.getPapaJson()
												.getJSONObject(
														jsonArray.getString(i));
										if (entity.getMsg().startsWith(
												jsonObject.getString("tag"))) {
											list.add(jsonObject
													.getString("playImg"));
											break;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								activity.playGiftAnimation(list, 2);
							}
							break;
						case 9:
							// 跳转到工作详情界面
							Object obj = getTaskObj(entity);

							// Each kind of work card opens its own detail screen with its work id.
							// Tasks and leave requests both use the key "leave_apply_id"; expense
							// claims use "expenses_apply_id".
							if (obj != null) {
								if (obj instanceof TaskChatModel) {
									// 任务
									TaskChatModel task = (TaskChatModel) obj;
									Bundle b = new Bundle();
									b.putString("leave_apply_id", task
											.getWorkId()
											+ "");
									BaseActivity.show(activity,
											TaskDetailActivity.class, b);
								} else if (obj instanceof ChatLeaveModel) {
									// 请假
									ChatLeaveModel leave = (ChatLeaveModel) obj;
									Bundle b = new Bundle();
									b.putString("leave_apply_id",
											leave.getWorkId());
									BaseActivity.show(activity,
											LeaveApprovalActivity.class, b);
								} else if (obj instanceof ChatExpensesModel) {
									// 报销
									ChatExpensesModel expenses = (ChatExpensesModel) obj;
									Bundle b = new Bundle();
									b.putString("expenses_apply_id",
											expenses.getWorkId());
									BaseActivity.show(activity,
											ExpensesApprovalActivity.class, b);
								}
							}
							break;
						case 3:
							final String file = entity.getLocalFile();
							// The completion callback stops both speaker animations and clears the
							// playing flag. An unread voice message is marked read and stored with
							// updateMsg; otherwise the list is refreshed.
							VoicePlayer.getIns().playVoice(file, new Runnable() {

								@Override
								public void run() {
									audioMsgSpeakerMe.stop();
									audioMsgSpeakerFriend.stop();
									entity.setAudioPlaying(false);
									if (entity.isFileUnread()) {
										entity.setFileUnread(false);
										// 该消息为已读
										ChatManager.getIns().updateMsg(entity);
									} else {
										notifyDataSetChanged();
									}
								}
							});
							// Setting the flag before refreshing makes getView start the speaker
							// animation on this row.
							entity.setAudioPlaying(true);
							notifyDataSetChanged();
							break;
						case 7:

							break;
						case 4:
							// Opens the location screen with latitude, longitude and address, as
							// long as the message JSON parses.
							if (!TextUtils.isEmpty(entity.getMsg())) {
								LocationMsgModel location = getLocation(entity
										.getMsg());
								if (location != null) {
									Bundle bundle = new Bundle();
									bundle.putString("lat",
											location.getLatitude());
									bundle.putString("lon",
											location.getLongitude());
									bundle.putString("address",
											location.getAddress());
									BaseActivity
											.show(activity,
													GdShowLocationActivity.class,
													bundle);
								}
							}
							break;
						case 8:
							// 播放视频 ,不需要

							break;
						case 2:
							// 点击图片
							picDeal(entity.getLocalFile());
							// Opening a picture also clears its unread flag and saves that through
							// updatePicSaveMsg.
							if (entity.isFileUnread()) {
								entity.setFileUnread(false);
								ChatManager.getIns().updatePicSaveMsg(entity);
							}
							break;
						default:
							break;
						}
					}
				}
			}
			break;
		}

	}

	/**
	 * Shows the waiting dialog, reads every picture message of the current chat on the executor
	 * thread, and posts it as RETOK together with the tapped path, so chathandler can find the
	 * start index and close the dialog.
	 */
	private void picDeal(final String path) {
		LoadingDialog.showWaittingDialog(activity);

		ExecutorManager.getIns().getSingleThreadService()
				.execute(new Runnable() {

					@Override
					public void run() {
						ArrayList<ChatEntity> chatlist = ChatManager
								.getIns().getChatPicByUserId(
										ChatManager.getIns().getCurUserId());

						Message msg = new Message();
						msg.what = RETOK;
						msg.obj = chatlist;

						Bundle bundle = new Bundle();
						bundle.putString("path", path);
						msg.setData(bundle);

						// Sends to chathandler because launching the browser and closing the
						// dialog must happen on the handler's thread, not on the executor thread.
						chathandler.sendMessage(msg);

					}
				});
	}

	// 密语播放
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only type -7 rows react to touch; every other row returns false, so its normal click and
		// long-click handling goes on.
		ChatEntity chatEntity = (ChatEntity) v.getTag();
		if (chatEntity.getMsgType() == -7) {

			// Pressing someone else's type -7 message while it is still receiving shows a toast
			// and consumes the touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& chatEntity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVING
					&& chatEntity.getMsgType() != 1
					&& !DataManager.getInstance(activity).getImNo()
							.equals(chatEntity.getFromUser())) {
				CommonConfirmDialog.toast("正在加载中请稍候再试!");
				return true;
			} else {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// An empty text means the message has already been played, so the touch is not
					// consumed and nothing plays again.
					if (TextUtils.isEmpty(chatEntity.getMsg())) {
						return false;
					}
					DebugLog.d("action down");
					SecretLetter.getIns().playSecretLetter(activity, chatEntity);

					// After one playback the text is cleared, the unread flag is cleared and the
					// message is saved, so the content plays only once.
					chatEntity.setMsg("");
					// 设置消息为已读
					chatEntity.setFileUnread(false);
					ChatManager.getIns().saveMsg(chatEntity);
					// Replaces the adapter's list with pages 1..curPage read again from storage,
					// so the row shows its saved, emptied state while the paging position is kept.
					list = history(ChatManager.getIns().getCurUserId(), curPage);
					notifyDataSetChanged();
					return true;

				default:
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Caches the view lookups for one inflated row. The same layout holds the "Me" and "Friend"
	 * variants of every message kind, and getView switches them on and off.
	 */
	class ViewHolder {

		public TextView tvCountDown;
		public ImageView ivFileUnread, ivSendFailed, ivLoadFailed;

		public ProgressBar pbLoading;

		public ImageView ivAudioMsgFriend, ivAudioMsgMe;

		public ProgressBar pbSending;

		public RelativeLayout rlMsgMe, rlMsgFriend;

		public ImageView ivGiftMe, ivGiftFriend;
		public RelativeLayout rlMe, rlFriend;
		public HeadImgWeight ivAvatarMe, ivAvatarFriend;// 头像

		public TextView tvMsgFriend, tvMsgMe, tvTag;// 文本

		public RelativeLayout rlPictureFriend, rlPictureMe;// 图片
		public Module_ChatImageView ivPictureMe, ivPictureFriend;
		public ImageView ivGifMe, ivGifFriend;// 动画

		public LinearLayout llMapMe;// location

		public TextView tvLocationOneMe, tvLocationTwoMe, tvLocationTitle, tvLocationContent;

		public ImageView ivMapMe, ivMapFriend;

		public FrameLayout flVideoFriend, flVideoMe; // 视频

		public Module_ChatImageView ivVideoMe, ivVideoFriend;

		public ImageView ivVideoPlayFriend, ivVideoPlayMe;

		public LinearLayout llLocationFriend;

		public RelativeLayout rlTaskMe, rlTaskFriend;
		public TextView tvTaskTitleMe, tvTaskContentMe, tvTaskTypeMe, tvTaskInfoMe, tvTaskDesMe;
		public TextView tvTaskTitleFriend, tvTaskContentFriend, tvTaskTypeFriend, tvTaskInfoFriend, tvTaskDesFriend;
		public FrameLayout flGifMe , flGifFriend;

	}

}
