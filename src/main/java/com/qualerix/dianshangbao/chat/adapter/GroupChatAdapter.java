/*
 * Binds group-chat messages to list rows. Every row inflates one layout holding a "me" and a
 * "friend" variant of each message kind, and getView hides them all before showing the pair chosen
 * by msgType and by whether the sender equals the current user's IM number. Each bound view
 * carries its GroupChatEntity as a tag, so the adapter's own click, long-click and touch handlers
 * read the message back from the tapped view. Those handlers resend or re-download through
 * GroupChatManager, play voice, open video, location or picture browsing, and show a
 * delete/copy/resend menu. Picture browsing runs a query on a background executor and returns to
 * the UI through chathandler.
 */
package com.qualerix.dianshangbao.chat.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.GroupChatActivity;
import com.qualerix.dianshangbao.chat.VideoPreviewActivity;
import com.qualerix.dianshangbao.chat.chattools.CustomTag;
import com.qualerix.dianshangbao.chat.chattools.SmileyParser;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.group.model.GroupChatEntity;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatVideoAsysncTask;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ImageSize;
import com.qualerix.dianshangbao.chat.model.MessageDealModel;
import com.qualerix.dianshangbao.chat.tools.SmileTools;
import com.qualerix.dianshangbao.map.activity.GdShowLocationActivity;
import com.qualerix.dianshangbao.map.model.LocationMsgModel;
import com.qualerix.dianshangbao.oawork.PicBrowseActivity;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.GifView;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.MessageDialog;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.weidiget.Module_ChatImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
 * One instance acts as adapter and as the click, long-click and touch listener for every row, so
 * each handler must find its message from the view's tag, never from a position.
 */
public class GroupChatAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Page number of loaded history; onTouch reloads exactly this page from GroupChatManager,
	 * replacing the whole list.
	 */
	public int curPage = 1;
	public int firstPage = 1;
	private ImageView img;
	/**
	 * Shared with callers through getList/setList; setList swaps the reference and does not copy,
	 * so later edits by either side are seen by both.
	 */
	private ArrayList<GroupChatEntity> list = new ArrayList<GroupChatEntity>();
	public boolean noMoreData = false;
	private GroupChatActivity activity;
	private SimpleDateFormat dateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd  HH:mm:ss E");
	/**
	 * Stored by setListenner; no method shown here invokes it.
	 */
	private LoadMoreListener listenner;
	private LayoutInflater inflater;
	/**
	 * what-codes for messages posted to chathandler; picDeal only sends RETOK.
	 */
	private static final int RETOK = 1;
	private static final int ERROR = -1;
	private List<MessageDealModel> menuItems = new ArrayList<MessageDealModel>();
	/**
	 * Each entry is "label|operation"; getMes splits on the bar, and the operation half is what
	 * the long-press callback compares against ("del", "copy", "send").
	 */
	private String[] chatArr = { "删除|del", "复制|copy", "重新发送|send" };
	private String[] workArr = { "删除|del", "复制|copy" };
	private SmileyParser smileyparser = SmileTools.getIns().getSmiliesParser();
	AnimationDrawable audioMsgSpeakerFriend;
	AnimationDrawable audioMsgSpeakerMe;
	/**
	 * Video thumbnail width in dp; the height is derived from it and the screen's aspect ratio in
	 * getView.
	 */
	private int videoThumbSize = 100;
	/**
	 * Loads the two speaker animations once; every voice row showing the same side reuses the same
	 * AnimationDrawable object, so starting or stopping it affects all such rows at once.
	 */
	public GroupChatAdapter(GroupChatActivity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		audioMsgSpeakerFriend = (AnimationDrawable) activity.getResources()
				.getDrawable(R.drawable.chat_audio_friend_play_ani);
		audioMsgSpeakerMe = (AnimationDrawable) activity.getResources()
				.getDrawable(R.drawable.chat_audio_me_play_ani);
	}

	public interface LoadMoreListener {
		public void onChatHistoryLoading();

		public void onChatHistoryLoadFinish(ArrayList<GroupChatEntity> list,
				int page, boolean noMoreMsg);
	}

	/**
	 * Type 0 gives delete, copy and resend; any other value drops resend. The same menuItems
	 * instance is cleared and refilled on every call, so a list handed out earlier changes too.
	 */
	private List<MessageDealModel> getMes(int type) {
		if (type == 0) {
			menuItems.clear();
			for (int i = 0; i < chatArr.length; i++) {

				MessageDealModel messageModel = new MessageDealModel();
				// split takes a regex, so the bar is escaped; "删除|del" yields name "删除" here and
				// operation "del" below.
				messageModel.setName(chatArr[i].split("\\|")[0]);
				AppLog.w("xmpp", messageModel.getName());
				messageModel.setOperation(chatArr[i].split("\\|")[1]);
				menuItems.add(messageModel);
			}
		} else {
			menuItems.clear();
			for (int i = 0; i < workArr.length; i++) {

				MessageDealModel messageModel = new MessageDealModel();
				messageModel.setName(workArr[i].split("\\|")[0]);
				messageModel.setOperation(workArr[i].split("\\|")[1]);
				menuItems.add(messageModel);

			}
		}

		return menuItems;
	}

	public ArrayList<GroupChatEntity> getList() {
		return list;
	}

	public void setSmileyparser(SmileyParser smileyparser) {
		this.smileyparser = smileyparser;
	}

	public void setList(ArrayList<GroupChatEntity> list) {
		this.list = list;
	}

	/**
	 * Inserts at index 0 so an older history page appears above what is shown; for example, loaded
	 * [c, d] plus older [a, b] gives [a, b, c, d]. The caller must call notifyDataSetChanged.
	 */
	public void setMoreData(ArrayList<GroupChatEntity> list) {
		this.list.addAll(0, list);
	}

	public void setListenner(LoadMoreListener listenner) {
		this.listenner = listenner;
	}

	@Override
	public int getCount() {
		// A list set to null through setList shows as an empty chat instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		ViewHolder holder = null;
		// No recycled row yet: inflate, look up every child once into a ViewHolder, attach
		// listeners, and keep the holder as the row's tag for reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.group_chat_list_item, null);
			holder = new ViewHolder();
			holder.msgTextFriend = (TextView) view
					.findViewById(R.id.tvMsgFriend);
			holder.msgTextMe = (TextView) view.findViewById(R.id.tvMsgMe);
			holder.avatarFriend = (HeadImgWeight) view
					.findViewById(R.id.ivAvatarFriend);
			holder.avatarMe = (HeadImgWeight) view.findViewById(R.id.ivAvatarMe);
			holder.giftIconMe = (ImageView) view.findViewById(R.id.ivGiftMe);
			holder.giftIconFriend = (ImageView) view
					.findViewById(R.id.ivGiftFriend);
			holder.audioIconMe = (ImageView) view.findViewById(R.id.ivAudioMsgMe);
			holder.fileUnreadIcon = (ImageView) view
					.findViewById(R.id.ivFileUnread);
			holder.gifSmileyMe = (GifView) view.findViewById(R.id.gifVIPSmilyMe);
			holder.gifSmileyFriend = (GifView) view
					.findViewById(R.id.gifVIPSmilyFriend);
			holder.audioIconFriend = (ImageView) view
					.findViewById(R.id.ivAudioMsgFriend);
			holder.rowFriend = (RelativeLayout) view.findViewById(R.id.rlFriend);
			holder.msgBoxFriend = (RelativeLayout) view
					.findViewById(R.id.rlMsgFriend);
			holder.msgBoxMe = (RelativeLayout) view.findViewById(R.id.rlMsgMe);
			holder.rowMe = (RelativeLayout) view.findViewById(R.id.rlMe);
			holder.tagText = (TextView) view.findViewById(R.id.tvTag);
			holder.groupTip = (TextView) view.findViewById(R.id.grouptip);
			holder.nicknameFriend = (TextView) view
					.findViewById(R.id.tvNicknameFriend);
			holder.splashMe = (ImageView) view.findViewById(R.id.myself_splash_gif);
			holder.splashFriend = (ImageView) view
					.findViewById(R.id.friend__splash_gif);
			holder.mapLayoutMe = (LinearLayout) view.findViewById(R.id.my_map_li);
			holder.locationOneMe = (TextView) view
					.findViewById(R.id.my_location_one);
			holder.locationTwoMe = (TextView) view
					.findViewById(R.id.my_location_two);
			holder.mapImageMe = (ImageView) view.findViewById(R.id.my_map_img);
			holder.mapImageFriend = (ImageView) view.findViewById(R.id.baidu_map);
			holder.locationLayoutFriend = (LinearLayout) view
					.findViewById(R.id.friend_location_li);
			holder.locationTitle = (TextView) view.findViewById(R.id.location_title);
			holder.locationContent = (TextView) view
					.findViewById(R.id.location_content);
			holder.videoLayoutFriend = (FrameLayout) view.findViewById(R.id.friend_video_li);
			holder.videoLayoutMe = (FrameLayout) view.findViewById(R.id.my_video_li);
			holder.videoImageFriend = (Module_ChatImageView) view.findViewById(R.id.friend_video_img);
			holder.videoPlayFriend = (ImageView) view.findViewById(R.id.friend_video_play);
			// Thumbnail width is videoThumbSize dp in pixels; the height scales that width by
			// screen height over width, multiplying first so integer division loses little: 200 px
			// wide on a 1080x1920 screen gives 200 * 1920 / 1080 = 355 px high.
			holder.videoImageFriend.getLayoutParams().width = DensityUtil
					.dip2px(videoThumbSize);
			holder.videoImageFriend.getLayoutParams().height = DensityUtil
					.dip2px(videoThumbSize) * DensityUtil.getDisplayheightPixels() / DensityUtil.getDisplaywidthPixels();
			

			holder.videoPlayMe = (ImageView) view.findViewById(R.id.my_video_play);
			holder.videoImageMe = (Module_ChatImageView) view.findViewById(R.id.my_video_img);
			holder.videoImageMe.getLayoutParams().width = DensityUtil
					.dip2px(videoThumbSize);
			holder.videoImageMe.getLayoutParams().height = DensityUtil
					.dip2px(videoThumbSize) * DensityUtil.getDisplayheightPixels() / DensityUtil.getDisplaywidthPixels();
			
			
			

			holder.gifFragmentMe = (FrameLayout) view
					.findViewById(R.id.my_gif_fragment);
			holder.gifFragmentFriend = (FrameLayout) view
					.findViewById(R.id.friend_gif_fragment);
			holder.pictureBoxFriend = (RelativeLayout) view
					.findViewById(R.id.rlPictureFriend);
			holder.pictureBoxMe = (RelativeLayout) view
					.findViewById(R.id.rlPictureMe);
			holder.pictureFriend = (Module_ChatImageView) view
					.findViewById(R.id.ivPictureFriend);
			holder.loadFailedIcon = (ImageView) view
					.findViewById(R.id.ivLoadFailed);
			holder.sendFailedIcon = (ImageView) view
					.findViewById(R.id.ivSendFailed);
			holder.pictureMe = (Module_ChatImageView) view
					.findViewById(R.id.ivPictureMe);
			holder.sendingProgress = (ProgressBar) view
					.findViewById(R.id.pbSending);
			holder.loadingProgress = (ProgressBar) view
					.findViewById(R.id.pbLoading);
			holder.countDown = (TextView) view.findViewById(R.id.tvCountDown);
			// Listeners are attached once per inflated row and all point to this adapter; what
			// they act on changes only through the tags set on every bind.
			holder.msgBoxMe.setOnClickListener(this);
			holder.msgBoxFriend.setOnClickListener(this);

			holder.msgTextMe.setOnClickListener(this);
			holder.msgTextMe.setOnLongClickListener(this);
			holder.msgTextFriend.setOnClickListener(this);
			holder.pictureMe.setOnClickListener(this);
			holder.pictureFriend.setOnClickListener(this);
			holder.avatarFriend.setOnClickListener(this);
			holder.avatarMe.setOnClickListener(this);
			holder.msgBoxFriend.setOnLongClickListener(this);
			holder.msgBoxMe.setOnLongClickListener(this);
			holder.msgTextFriend.setOnLongClickListener(this);
			holder.pictureMe.setOnLongClickListener(this);
			holder.pictureFriend.setOnLongClickListener(this);
			holder.gifSmileyMe.setOnClickListener(this);
			holder.gifSmileyFriend.setOnClickListener(this);
			holder.mapLayoutMe.setOnClickListener(this);
			holder.locationLayoutFriend.setOnClickListener(this);

			holder.mapLayoutMe.setOnLongClickListener(this);
			holder.locationLayoutFriend.setOnLongClickListener(this);
			holder.gifFragmentMe.setOnLongClickListener(this);
			holder.gifFragmentFriend.setOnLongClickListener(this);
			holder.videoPlayMe.setOnLongClickListener(this);
			holder.videoPlayFriend.setOnLongClickListener(this);
			holder.videoImageMe.setOnLongClickListener(this);
			holder.videoImageFriend.setOnLongClickListener(this);

			holder.msgBoxMe.setOnTouchListener(this);
			holder.msgBoxFriend.setOnTouchListener(this);
			holder.msgTextMe.setOnTouchListener(this);
			holder.msgTextFriend.setOnTouchListener(this);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// From here on the row may be recycled, so every view whose state varies is reset before
		// the branch for this message type sets it again.
		final GroupChatEntity entity = list.get(position);
		if (entity != null) {
			holder.avatarMe.setTag(entity);
			holder.avatarFriend.setTag(entity);
			holder.msgBoxFriend.setTag(entity);
			holder.msgBoxMe.setTag(entity);
			holder.msgTextMe.setTag(entity);
			holder.msgTextFriend.setTag(entity);

			// Text views are forced visible while their enclosing boxes are hidden; only the boxes
			// the branch below shows decide what appears.
			holder.msgTextFriend.setVisibility(View.VISIBLE);
			holder.msgTextMe.setVisibility(View.VISIBLE);

			holder.msgBoxFriend.setVisibility(View.GONE);
			holder.countDown.setVisibility(View.GONE);
			holder.msgBoxMe.setVisibility(View.GONE);
			holder.tagText.setVisibility(View.GONE);
			holder.rowFriend.setVisibility(View.GONE);
			holder.rowMe.setVisibility(View.GONE);
			holder.fileUnreadIcon.setVisibility(View.GONE);
			holder.pictureBoxFriend.setVisibility(View.GONE);
			holder.pictureBoxMe.setVisibility(View.GONE);
			holder.sendingProgress.setVisibility(View.GONE);
			holder.loadingProgress.setVisibility(View.GONE);
			holder.audioIconMe.setVisibility(View.GONE);
			holder.audioIconFriend.setVisibility(View.GONE);
			holder.loadFailedIcon.setVisibility(View.GONE);
			holder.sendFailedIcon.setVisibility(View.GONE);
			holder.giftIconMe.setVisibility(View.GONE);
			holder.giftIconFriend.setVisibility(View.GONE);

			holder.gifSmileyMe.setVisibility(View.GONE);
			holder.gifSmileyMe.setTag(entity);
			holder.gifSmileyMe.setVisibility(View.GONE);
			holder.gifSmileyFriend.setTag(entity);
			holder.gifSmileyFriend.setVisibility(View.GONE);

			holder.splashMe.setVisibility(View.GONE);
			holder.splashFriend.setVisibility(View.GONE);
			holder.mapLayoutMe.setVisibility(View.GONE);
			holder.mapLayoutMe.setTag(entity);
			holder.locationLayoutFriend.setVisibility(View.GONE);
			holder.locationLayoutFriend.setTag(entity);
			holder.videoLayoutFriend.setVisibility(View.GONE);
			holder.videoLayoutMe.setVisibility(View.GONE);
			holder.videoPlayMe.setTag(entity);
			holder.videoPlayFriend.setTag(entity);
			holder.videoImageMe.setTag(entity);
			// The thumbnails' plain tag is reset to the entity here and the video branch later
			// replaces it with the file path.
			holder.videoImageFriend.setTag(entity);
			// The thumbnails' plain tag becomes the video path below; the long press finds the
			// entity under the view's id.
			holder.videoImageMe.setTag(R.id.my_video_img, entity);
			holder.videoImageFriend.setTag(R.id.friend_video_img, entity);
			holder.gifFragmentMe.setTag(entity);
			holder.gifFragmentFriend.setTag(entity);

			AppLog.w("file", entity.getChatfile());
			// A non-empty tag string shows a separate label above the message regardless of type.
			if (!TextUtils.isEmpty(entity.getTag())) {
				holder.tagText.setText(entity.getTag());
				holder.tagText.setVisibility(View.VISIBLE);
				AppLog.w("tag", entity.getTag());
			}

			// Type 6 is shown only as the group tip line; no branch below handles it, so both
			// sender rows stay hidden.
			if (entity.getMsgType() == 6) {
				holder.groupTip.setText(entity.getMsg());
				holder.groupTip.setVisibility(View.VISIBLE);
			} else {
				holder.groupTip.setVisibility(View.GONE);
			}

			// States 101, 201 and 103 show both progress bars; 101 is what a resend sets and 103
			// what a re-download sets. The unread badge is shown only when no transfer is running.
			if (entity.getSendState() == 101
					|| entity.getSendState() == 201
					|| entity.getSendState() == 103) {// 加载中

				holder.sendingProgress.setVisibility(View.VISIBLE);
				holder.loadingProgress.setVisibility(View.VISIBLE);

			} else {

				if (entity.isFileUnread()) {// 文件未读标志
					holder.fileUnreadIcon.setVisibility(View.VISIBLE);
				}
			}

			// 102 (shown as send failed) is what a click or the long-press menu resends; 105
			// (shown as load failed) is what a click on someone else's message re-downloads.
			if (entity.getSendState() == 102) {
				holder.sendFailedIcon.setVisibility(View.VISIBLE);
			} else if (entity.getSendState() == 105) {
				holder.loadFailedIcon.setVisibility(View.VISIBLE);
			}

			// Picture message; the picture views get the entity tag only here because only this
			// branch uses them.
			if (entity.getMsgType() == 2) {
				holder.fileUnreadIcon.setVisibility(View.GONE);

				holder.pictureMe.setTag(entity);
				holder.pictureFriend.setTag(entity);
				// A message is drawn on the right when its sender equals the logged-in user's IM
				// number, otherwise on the left with the sender's nickname; every later type uses
				// the same test.
				if (DataManager.getInstance(activity).getImNo()
						.equals(entity.getFromUser())) {

					holder.rowMe.setVisibility(View.VISIBLE);
					holder.pictureBoxMe.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarMe, entity);

					// Paths not starting with "http:" are read from disk, scaled to fit 250x300,
					// and the view's layout size is set from the decoded bitmap; if decoding
					// returns null, ImageLoader loads the file with a placeholder. Paths starting
					// with "http:" go to Glide.
					if (!TextUtils.isEmpty(entity.getLocalFile())) {
						if (!entity.getLocalFile().startsWith("http:")) {
							AppLog.w("chat_pic1", entity.getLocalFile());
							Bitmap smallbit = BitmapFileDecoder
									.decodeSampledBitmapFromFile(
											entity.getLocalFile(), 250, 300);

							if (smallbit != null) {
								holder.pictureMe.setImageBitmap(smallbit);
								ImageSize size = ImageSizeUtils
										.getImageSize(smallbit);
								holder.pictureMe.getLayoutParams().width = size
										.getWidth();
								holder.pictureMe.getLayoutParams().height = size
										.getHeight();
							} else {
								ImageLoader
										.with(activity)
										.load(new File(entity.getLocalFile()))
										.placeholder(
												R.drawable.chat_picture_msg_default)
										.into(holder.pictureMe);
							}

						} else {
							AppLog.w("chat_pic2", entity.getLocalFile());
							Glide.with(activity).load(entity.getLocalFile())
									.crossFade().into(holder.pictureMe);
						}
					}
				} else {
					holder.rowFriend.setVisibility(View.VISIBLE);
					holder.pictureBoxFriend.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarFriend, entity);
					holder.nicknameFriend.setText(entity.getFriendNickName());

					// Someone else's picture is drawn from its file only in state 104; in every
					// other state the default picture is shown and the file is not touched.
					if (entity.getSendState() == 104) {

						if (!entity.getLocalFile().startsWith("http:")) {
							AppLog.w("chat_pic3", entity.getLocalFile());
							Bitmap smallbit = BitmapFileDecoder
									.decodeSampledBitmapFromFile(
											entity.getLocalFile(), 250, 300);

							if (smallbit != null) {
								holder.pictureFriend.setImageBitmap(smallbit);
								ImageSize size = ImageSizeUtils
										.getImageSize(smallbit);
								holder.pictureFriend.getLayoutParams().width = size
										.getWidth();
								holder.pictureFriend.getLayoutParams().height = size
										.getHeight();
							} else {
								ImageLoader
										.with(activity)
										.load(new File(entity.getLocalFile()))
										.placeholder(
												R.drawable.chat_picture_msg_default)
										.into(holder.pictureFriend);
							}
						} else {
							AppLog.w("chat_pic4", entity.getLocalFile());
							Glide.with(activity).load(entity.getLocalFile())
									.crossFade().into(holder.pictureFriend);
						}

					} else {
						holder.nicknameFriend.setText(entity.getFriendNickName());
						holder.pictureFriend
								.setImageResource(R.drawable.chat_picture_msg_default);
					}

				}
			} else if (entity.getMsgType() == 3) {

				holder.tagText.setVisibility(View.GONE);
				holder.msgTextMe.setMovementMethod(null);
				holder.msgTextFriend.setMovementMethod(null);
				holder.msgTextFriend.setClickable(false);
				holder.msgTextMe.setClickable(false);
				if (DataManager.getInstance(activity).getImNo()
						.equals(entity.getFromUser())) {
					holder.rowMe.setVisibility(View.VISIBLE);
					holder.msgBoxMe.setVisibility(View.VISIBLE);
					holder.audioIconMe.setVisibility(View.VISIBLE);
					holder.msgBoxMe
							.setBackgroundResource(R.drawable.chat_msg_box_me);

					displayAvatar(holder.avatarMe, entity);
					// Shows the duration from messageExtra with a quote mark, padded with spaces
					// on the side where the speaker icon overlaps the text; the friend side puts
					// the padding first.
					holder.msgTextMe.setText(entity.getMessageExtra() + "\""
							+ "                  ");

					// The playing flag is set in onClick before refreshing, so the redraw starts
					// the shared animation; otherwise a static speaker frame is shown.
					if (entity.isAudioPlaying())
					{
						holder.audioIconMe.setImageDrawable(audioMsgSpeakerMe);
						audioMsgSpeakerMe.start();
					}
					else
						holder.audioIconMe.setImageResource(R.drawable.chat_audio_me_play_ani3);					

				} else {
					holder.rowFriend.setVisibility(View.VISIBLE);
					holder.msgBoxFriend.setVisibility(View.VISIBLE);
					holder.audioIconFriend.setVisibility(View.VISIBLE);
					holder.msgBoxFriend
							.setBackgroundResource(R.drawable.chat_msg_box_friend);
					holder.nicknameFriend.setText(entity.getFriendNickName());
					holder.msgTextFriend.setText("                  " + entity.getMessageExtra()
							+ "\"");
					displayAvatar(holder.avatarFriend, entity);

					if (entity.isAudioPlaying())
					{
						holder.audioIconFriend.setImageDrawable(audioMsgSpeakerFriend);
						audioMsgSpeakerFriend.start();
					}else 
						holder.audioIconFriend.setImageResource(R.drawable.chat_audio_friend_play_ani3);					
				}

			} else if (entity.getMsgType() == 1) {
				holder.fileUnreadIcon.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(entity.getMsg())) {
					holder.msgTextMe
							.setMovementMethod(LinkMovementMethod.getInstance());
					holder.msgTextFriend
							.setMovementMethod(LinkMovementMethod.getInstance());
					if (DataManager.getInstance(activity).getImNo()
							.equals(entity.getFromUser())) {
						holder.rowMe.setVisibility(View.VISIBLE);
						holder.msgBoxMe.setVisibility(View.VISIBLE);
						holder.msgBoxMe
								.setBackgroundResource(R.drawable.chat_msg_box_me);
						// Text passes through replaceTag (drops gift and papa tags), then
						// CustomTag.parse, then smiley replacement; initExtMsg then shows or hides
						// the gift icon from the untouched message.
						holder.msgTextMe.setText(smileyparser
								.replace(CustomTag.parse(activity,
										replaceTag(entity.getMsg()))));
						displayAvatar(holder.avatarMe, entity);
						
						initExtMsg(holder.giftIconMe, entity.getMsg());
					} else {

						holder.rowFriend.setVisibility(View.VISIBLE);
						holder.msgBoxFriend.setVisibility(View.VISIBLE);
						holder.msgBoxFriend
								.setBackgroundResource(R.drawable.chat_msg_box_friend);
						displayAvatar(holder.avatarFriend, entity);
						holder.nicknameFriend.setText(entity.getFriendNickName());
						// Messages starting with "[missedCall]" get a different bubble background,
						// set on the text view's parent; the else branch restores the normal one,
						// which a recycled row needs.
						if (entity.getMsg().startsWith("[missedCall]")) {
							View grand = (View) holder.msgTextFriend
									.getParent();
							grand.setBackgroundResource(R.drawable.missed_call_default);
							holder.msgTextFriend.setText(smileyparser
									.replace(CustomTag.parse(activity,
											replaceTag(entity.getMsg()))));

						} else {
							View grand = (View) holder.msgTextFriend
									.getParent();
							grand.setBackgroundResource(R.drawable.chat_msg_box_friend);
							if (smileyparser != null) {
								holder.msgTextFriend
										.setText(smileyparser
												.replace(CustomTag.parse(
														activity,
														replaceTag(entity
																.getMsg()))));
							}

						}
						initExtMsg(holder.giftIconFriend, entity.getMsg());
					}

				}
			} else if (entity.getMsgType() == 7) {

				if (DataManager.getInstance(activity).getImNo()
						.equals(entity.getFromUser())) {
					holder.sendFailedIcon.setVisibility(View.GONE);
					holder.rowMe.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarMe, entity);
					holder.splashMe.setVisibility(View.VISIBLE);
					Glide.with(activity)
							.load(AssetGifUtils.getAssetGifUrl(entity.getMsg()))
							.crossFade().into(holder.splashMe);

				} else {

					displayAvatar(holder.avatarFriend, entity);
					holder.nicknameFriend.setText(entity.getFriendNickName());
					holder.fileUnreadIcon.setVisibility(View.GONE);
					holder.loadFailedIcon.setVisibility(View.GONE);
					holder.rowFriend.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarFriend, entity);
					holder.splashFriend.setVisibility(View.VISIBLE);
					Glide.with(activity)
							.load(AssetGifUtils.getAssetGifUrl(entity.getMsg()))
							.crossFade().into(holder.splashFriend);
				}

			} else if (entity.getMsgType() == 4) {

				if (DataManager.getInstance(activity).getImNo()
						.equals(entity.getFromUser())) {
					holder.sendFailedIcon.setVisibility(View.GONE);
					holder.rowMe.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarMe, entity);
					LocationMsgModel baiduLocationModel = getLocation(entity
							.getMsg());
					if (baiduLocationModel != null) {
						holder.locationOneMe.setText(baiduLocationModel
								.getAddress());
						holder.locationTwoMe.setVisibility(View.GONE);
						holder.mapLayoutMe.setVisibility(View.VISIBLE);
						// The static map image is requested for the parsed coordinates and loaded
						// into the row's map view.
						String baidurl = getMapUrl(baiduLocationModel);

						Glide.with(activity).load(baidurl).crossFade()
								.into(holder.mapImageMe);
					}

				} else {
					holder.fileUnreadIcon.setVisibility(View.GONE);
					holder.loadFailedIcon.setVisibility(View.GONE);
					holder.nicknameFriend.setText(entity.getFriendNickName());
					holder.rowFriend.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarFriend, entity);
					LocationMsgModel baiduLocationModel = getLocation(entity
							.getMsg());
					if (baiduLocationModel != null) {
						AppLog.w("location",
								"-----------1"+entity.getMsg()+"---"+baiduLocationModel.getCity()
										+ "---"+baiduLocationModel.getAddress());
						holder.locationTitle.setText(baiduLocationModel
								.getAddress());
						holder.locationLayoutFriend.setVisibility(View.VISIBLE);
						try {
							holder.locationContent.setText(baiduLocationModel.getAddress());
						} catch (Exception e) {
							e.printStackTrace();
						}
						String baidurl = getMapUrl(baiduLocationModel);

						Glide.with(activity).load(baidurl).crossFade()
								.into(holder.mapImageFriend);
					}else 
						AppLog.w("location",
								"-----------2"+entity.getMsg());

				}

			} else if (8 == entity.getMsgType()) {
				if (DataManager.getInstance(activity).getImNo()
						.equals(entity.getFromUser())) {
					holder.sendFailedIcon.setVisibility(View.GONE);
					holder.rowMe.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarMe, entity);
					try {
						holder.videoPlayMe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								playVideo(entity.getLocalFile());
							}
						});
						String localFile = entity.getLocalFile();
						// The thumbnail's plain tag now holds the file path; this is why
						// onLongClick falls back to the entity stored under the view id.
						holder.videoImageMe.setTag(entity.getLocalFile());
						ChatVideoAsysncTask task=new ChatVideoAsysncTask(holder.videoImageMe, holder.videoLayoutMe,
								holder.videoPlayMe,holder.sendingProgress,holder.loadingProgress);
						task.doTask(localFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.fileUnreadIcon.setVisibility(View.GONE);
					holder.loadFailedIcon.setVisibility(View.GONE);
					holder.nicknameFriend.setText(entity.getFriendNickName());
					holder.rowFriend.setVisibility(View.VISIBLE);
					displayAvatar(holder.avatarFriend, entity);

					// Someone else's video is only loaded in state 104; the two inner branches
					// differ only in logging and both hand the stored path to ChatVideoAsysncTask.
					if (entity.getSendState() == 104) {
						AppLog.w("chat_msg", new Gson().toJson(entity));
						if (!entity.getLocalFile().startsWith("http:")) {
							AppLog.w("chat_pic3", entity.getLocalFile());
							try {
								holder.videoPlayFriend.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										playVideo(entity.getLocalFile());
									}
								});
								String localFile = entity.getLocalFile();
								holder.videoImageFriend.setTag(entity.getLocalFile());
								ChatVideoAsysncTask task=new ChatVideoAsysncTask(holder.videoImageFriend, holder.videoLayoutFriend,
										holder.videoPlayFriend,holder.sendingProgress,holder.loadingProgress);
								task.doTask(localFile);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							
							try {
								holder.videoPlayFriend.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										playVideo(entity.getLocalFile());
									}
								});
								String localFile = entity.getLocalFile();
								holder.videoImageFriend.setTag(entity.getLocalFile());
								ChatVideoAsysncTask task=new ChatVideoAsysncTask(holder.videoImageFriend, holder.videoLayoutFriend,
										holder.videoPlayFriend,holder.sendingProgress,holder.loadingProgress);
								task.doTask(localFile);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {
						
						holder.videoLayoutFriend.setVisibility(View.VISIBLE);
						// Clearing the click listener stops a recycled row from opening the video
						// it showed before.
						holder.videoPlayFriend.setOnClickListener(null);
						holder.videoImageFriend
								.setImageResource(R.drawable.plugin_camera_no_pictures);
					}
				}

			}

		}
		return view;
	}
	/**
	 * Opens VideoPreviewActivity with the file passed under the "path" key.
	 */
	private void playVideo(String path){
		Bundle bundle=new Bundle();
		bundle.putString("path", path);
		BaseActivity.show(activity, VideoPreviewActivity.class, bundle);
	}
	/**
	 * Returns a frame from a local video through MediaMetadataRetriever, or null when the path is
	 * empty or reading fails; the retriever is released in finally either way.
	 */
	private Bitmap getBitmap(final ChatEntity entity) {
		Bitmap bitmap = null;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			if (!TextUtils.isEmpty((entity.getLocalFile()))) {
				mmr.setDataSource(entity.getLocalFile());
				bitmap = mmr.getFrameAtTime();
			}

		} catch (Exception e) {

		} finally {
			try {
				mmr.release();
			} catch (Exception ignored) {
			}
		}
		return bitmap;
	}

	/**
	 * Returns "" for a null model; otherwise a static-map request with longitude before latitude,
	 * zoom 15, a 400*200 image and one marker labelled A on the same point.
	 */
	private String getMapUrl(LocationMsgModel baiduPoiModel) {
		String baidurl = "";

		if (baiduPoiModel != null) {
			AppLog.w("baidu_url", baidurl);
			baidurl = "http://restapi.amap.com/v3/staticmap?location="
					+ baiduPoiModel.getLongitude() + ","
					+ baiduPoiModel.getLatitude()
					+ "&zoom=15&size=400*200&key=YOUR_AMAP_KEY"
					+ "&markers=mid,,A:" + baiduPoiModel.getLongitude() + ","
					+ baiduPoiModel.getLatitude();

			AppLog.w("baidu_url", baidurl);
			
		}

		return baidurl;
	}

	/**
	 * Returns null for empty text or JSON that Gson cannot map, so callers only need a null check.
	 */
	private LocationMsgModel getLocation(String json) {
		LocationMsgModel baiduPoiModel = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				baiduPoiModel = new Gson().fromJson(json,
						LocationMsgModel.class);
			} catch (Exception e) {
			}
		}
		return baiduPoiModel;
	}

	/**
	 * Decodes bounds first, then picks a sample size from the longer side: 1000x600 gives 1000/250
	 * = 4, 400x1000 gives 1000/300 = 3. A square image, or one within 250 wide or 300 high, keeps
	 * size 1, and anything below 1 is raised to 1. Returns null on failure.
	 */
	private Bitmap measureImage(String path) {
		Bitmap bit = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;

			int width = options.outWidth;
			int height = options.outHeight;
			int sampleSize = 1;
			if (width > height && width > 250)// 如果宽度大的话根据宽度固定大小缩放
				sampleSize = (int) (options.outWidth / (float) 250);
			else if (width < height && height > 300)// 如果高度高的话根据高度固定大小缩放
				sampleSize = (int) (options.outHeight / (float) 300);

			if (sampleSize <= 0)
				sampleSize = 1;
			options.inSampleSize = sampleSize;// 设置缩放比例
			bit = BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
		}
		return bit;
	}

	/**
	 * For one fixed sender id the avatar is left as it was. Own messages use the logged-in user's
	 * picture and name; others use the avatar and nickname stored on the message.
	 */
	private void displayAvatar(HeadImgWeight headImg,
			final GroupChatEntity entity) {

		if (!"-24321".equals(entity.getFromUser())) {
			if (DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())) {
				headImg.setData(
						DataManager.getInstance(activity).getUser().getPic(),
						DataManager.getInstance(activity).getUser().getName());
			} else {
				headImg.setData(entity.getFriendAvatarUrl(),
						entity.getFriendNickName());
			}
		}
	}

	/**
	 * Removes every gift and papa tag from the text. Each JSON array lists keys, and each key
	 * names an object in the same JSON whose "tag" string is stripped. On any exception the text
	 * is returned with whatever was stripped so far.
	 */
	private String replaceTag(String msg) {
		try {
			JSONArray gifts = ChatManager.getIns().getGiftJson()
					.getJSONArray("gifts");
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject gift = ChatManager.getIns().getGiftJson()
						.getJSONObject(gifts.getString(i));
				String tag = gift.getString("tag");
				msg = msg.replace(tag, "");
			}

			JSONArray papas = ChatManager.getIns().getPapaJson()
					.getJSONArray("papa");
			for (int i = 0; i < papas.length(); i++) {
				JSONObject papa = ChatManager.getIns().getPapaJson()
						.getJSONObject(papas.getString(i));
				String tag = papa.getString("tag");
				msg = msg.replace(tag, "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}

	/**
	 * Shows the icon for messages starting with "[gift" or "[papa" and sets its image from the
	 * first entry whose tag the message starts with; if no tag matches it is hidden, as it is for
	 * any other text.
	 */
	private void initExtMsg(ImageView view, String msg) {
		if (msg.startsWith("[gift")) {
			view.setVisibility(View.VISIBLE);
			try {

				JSONArray gifts = ChatManager.getIns().getGiftJson()
						.getJSONArray("gifts");

				for (int i = 0; i < gifts.length(); i++) {
					JSONObject gift = ChatManager.getIns().getGiftJson()
							.getJSONObject(gifts.getString(i));
					if (msg.startsWith(gift.getString("tag"))) {
						ImageSourceUtils.setImageSrc(view,
								gift.getString("playImg"));
						return;
					}
				}
				view.setVisibility(View.GONE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else

		if (msg.startsWith("[papa")) {
			view.setVisibility(View.VISIBLE);
			try {

				JSONArray papas = ChatManager.getIns().getPapaJson()
						.getJSONArray("papa");

				for (int i = 0; i < papas.length(); i++) {
					JSONObject papa = ChatManager.getIns().getPapaJson()
							.getJSONObject(papas.getString(i));
					if (msg.startsWith(papa.getString("tag"))) {
						ImageSourceUtils.setImageSrc(view,
								papa.getString("playImg"));
						return;
					}
				}
				view.setVisibility(View.GONE);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else
			view.setVisibility(View.GONE);

	}

	/**
	 * Appends at the end, the newest position, and redraws at once.
	 */
	public void addItem(GroupChatEntity e) {

		list.add(e);

		notifyDataSetChanged();

	}

	/**
	 * Caches each row's child views so recycling skips findViewById; most parts exist twice, Me
	 * for the right side and Friend for the left.
	 */
	class ViewHolder {
		public TextView nicknameFriend;
		public ImageView splashMe, splashFriend;
		public LinearLayout mapLayoutMe;
		public TextView locationOneMe, locationTwoMe;
		public ImageView mapImageMe, mapImageFriend;
		public LinearLayout locationLayoutFriend;
		public TextView locationTitle, locationContent;
		public FrameLayout videoLayoutFriend,videoLayoutMe;
		public Module_ChatImageView videoImageFriend;
		public ImageView videoPlayFriend;
		public Module_ChatImageView videoImageMe;
		public ImageView videoPlayMe;

		public FrameLayout gifFragmentMe, gifFragmentFriend;
		public GifView gifSmileyMe, gifSmileyFriend;
		public TextView countDown;
		public ImageView fileUnreadIcon;
		public ImageView sendFailedIcon, loadFailedIcon;
		public ProgressBar loadingProgress;
		public ImageView audioIconFriend;
		public ImageView audioIconMe;
		public ProgressBar sendingProgress;
		public RelativeLayout msgBoxMe;
		public RelativeLayout msgBoxFriend;
		public ImageView giftIconMe, giftIconFriend;
		public RelativeLayout rowMe;
		public RelativeLayout rowFriend;
		public HeadImgWeight avatarMe;
		public HeadImgWeight avatarFriend;
		public TextView msgTextFriend;
		public TextView msgTextMe;
		public TextView tagText;
		public RelativeLayout pictureBoxFriend;
		public RelativeLayout pictureBoxMe;
		public Module_ChatImageView pictureFriend;
		public Module_ChatImageView pictureMe;
		public TextView groupTip;

	}

	/**
	 * The tag is the entity, except on video thumbnails whose plain tag holds a path; those keep
	 * the entity under their own view id. Always returns true so the click does not also fire
	 * after a long press.
	 */
	@Override
	public boolean onLongClick(View v) {

		try {

			GroupChatEntity entity = (GroupChatEntity) (v.getTag() instanceof GroupChatEntity
					? v.getTag() : v.getTag(v.getId()));
			if (entity != null) {
				final MessageDialog dialog;
				// Resend is offered only for a failed send (102) of a non-text message; every
				// other case gets delete and copy only.
				if (102 == entity.getSendState()
						&& entity.getMsgType() != 1)
					dialog = new MessageDialog(activity, getMes(0));
				else
					dialog = new MessageDialog(activity, getMes(1));

				dialog.show();
				final GroupChatEntity tmpEntity = entity;
				dialog.setClicklistener(new MessageDialog.MessageCallback() {
					@Override
					public void doConfirm(String operation) {
						if (operation.equals("del")) {
							// Delete removes the message from storage and from the shared list,
							// then redraws.
							GroupChatManager.getIns().deleteCurHistory(tmpEntity);
							getList().remove(tmpEntity);
							notifyDataSetChanged();
						} else if (operation.equals("copy")) {
							String copyStr = "";
							// Copy puts the text for plain messages, a fixed label for gifts,
							// voice, pictures, stickers and type -7, and an empty string for any
							// other type.
							switch (tmpEntity.getMsgType()) {
							case 1:
								if (tmpEntity.getMsg().startsWith("[gift")) {
									copyStr = "礼物";
								} else {
									copyStr = tmpEntity.getMsg();
								}
								break;
							case 3:
								copyStr = "音频";
								break;
							case 2:
								copyStr = "图片";
								break;
							case 7:
								copyStr = "动画表情";
								break;
							case -7:
								copyStr = "密语";
								break;
							}
							ClipboardManager cmb = (ClipboardManager) activity
									.getSystemService(activity.CLIPBOARD_SERVICE);
							cmb.setText(copyStr);
						} else if (operation.equals("send")) {

							// Resend marks the message 101 so getView shows progress, then starts
							// the upload again.
							tmpEntity.setSendState(101);
							GroupChatManager.getIns().uploadMsgFile(tmpEntity);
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
		return true;
	}

	@Override
	public void onClick(View v) {
		final GroupChatEntity entity = (GroupChatEntity) v.getTag();
		switch (v.getId()) {
		case R.id.ivAvatarMe:
		case R.id.ivAvatarFriend:

			break;

		default:

			// The checks run in order: someone else's non-text message still loading (103) only
			// shows a toast; someone else's failed load (105) becomes 103, is re-downloaded and
			// saved; a failed send (102) becomes 101 and is uploaded. Each returns before the type
			// switch below.
			if (103 == entity.getSendState()
					&& entity.getMsgType() != 1
					&& !DataManager.getInstance(activity).getImNo()
							.equals(entity.getFromUser())) {
				CommonConfirmDialog.toast("正在加载中请稍候再试!");

				return;
			} else if (!DataManager.getInstance(activity).getImNo()
					.equals(entity.getFromUser())
					&& 105 == entity
							.getSendState()) {
				entity.setSendState(103);
				GroupChatManager.getIns().downloadMsgFile(entity);
				GroupChatManager.getIns().saveMsg(entity);
				CommonConfirmDialog.toast("正在重新加载消息");
				notifyDataSetChanged();
				return;
			}
			if (102 == entity.getSendState()) {// 发送失败，点击重试
				entity.setSendState(101);
				GroupChatManager.getIns().uploadMsgFile(entity);
				CommonConfirmDialog.toast("正在重新发送消息");
				notifyDataSetChanged();
				return;
			}
			switch (entity.getMsgType()) {

			case 1:
				// Gift text is turned into a frame list by ChatManager; papa text plays the
				// "playImg" of the first matching papa entry, or an empty list if none matches or
				// the JSON fails.
				if (entity.getMsg().startsWith("[gift:")) {
					ArrayList<String> giftList = ChatManager.getIns()
							.getGiftAniList(entity.getMsg());
					activity.playGiftAnimation(giftList, 2);
				} else if (entity.getMsg().startsWith("[papa:")) {
					ArrayList<String> papaList = new ArrayList<String>();

					try {
						JSONArray papas = ChatManager.getIns().getPapaJson()
								.getJSONArray("papa");

						for (int i = 0; i < papas.length(); i++) {
							JSONObject papa = ChatManager.getIns()
									.getPapaJson().getJSONObject(papas.getString(i));
							if (entity.getMsg().startsWith(papa.getString("tag"))) {
								papaList.add(papa.getString("playImg"));
								break;
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					activity.playGiftAnimation(papaList, 2);
				}
				break;
			case 3:
				final String audioLocal = entity.getLocalFile();
				// The completion callback stops both shared speaker animations and clears the
				// flag; an unread voice is marked read and stored through updateMsg, otherwise the
				// adapter redraws here.
				VoicePlayer.getIns().playVoice(audioLocal, new Runnable() {
					@Override
					public void run() {
						audioMsgSpeakerMe.stop();
						audioMsgSpeakerFriend.stop();
						entity.setAudioPlaying(false);
						if (entity.isFileUnread()) {
							entity.setFileUnread(false);
							GroupChatManager.getIns().updateMsg(entity);
						} else
							notifyDataSetChanged();
					}

				});

				// The flag is set after playback starts so the redraw right after shows the
				// animated speaker.
				entity.setAudioPlaying(true);
				notifyDataSetChanged();

				break;

			case 2:
				// Opens the picture browser on this file; the unread flag is cleared only in
				// memory.
				picDeal(entity.getLocalFile());

				if (entity.isFileUnread()) {
					entity.setFileUnread(false);
				}

				break;

			case 4:

				if (!TextUtils.isEmpty(entity.getMsg())) {
					LocationMsgModel baiduLocationModel = getLocation(entity
							.getMsg());
					if (baiduLocationModel != null) {

						Bundle bundle = new Bundle();
						bundle.putString("lat", baiduLocationModel.getLatitude());
						bundle.putString("lon", baiduLocationModel.getLongitude());
						bundle.putString("address",
								baiduLocationModel.getAddress());
						BaseActivity.show(activity,
								GdShowLocationActivity.class, bundle);
					}
				}
				break;
			}
		}

	}

	/**
	 * Shows a wait dialog, loads the current room's picture messages on the single-thread
	 * executor, and posts them with the tapped path to chathandler, which must close the dialog.
	 */
	private void  picDeal(final String localFile){
		
			LoadingDialog.showWaittingDialog(activity);
			
	
			ExecutorManager.getIns().getSingleThreadService()
					.execute(new Runnable() {
						@Override
						public void run() {
							ArrayList<GroupChatEntity> chatList = GroupChatManager.getIns().getGroupChatPicByUserId(
									ChatManager.getIns().getRoomId());

							Message msg = new Message();
							msg.what = RETOK;							
							msg.obj = chatList;
							Bundle data = new Bundle();
							data.putString("path", localFile);
							msg.setData(data);
							chathandler.sendMessage(msg);
						}
					});		
		
	}
	/**
	 * Created with no looper argument, so it handles messages on the thread that built the
	 * adapter; picDeal's background result is handled here.
	 */
	private Handler chathandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RETOK:

				LoadingDialog.closeWaittingDialog();
				ArrayList<GroupChatEntity> chatList = (ArrayList<GroupChatEntity>) msg.obj;
				List<String> largeArr = new ArrayList<String>();
				String path = msg.getData().getString("path");
				if (chatList != null && chatList.size() > 0) {

					// Collects the local paths of picture messages that are neither loading (103)
					// nor failed (105), in list order, so the browser only pages through usable
					// images.
					for (int i = 0; i < chatList.size(); i++) {
						if (chatList.get(i).getMsgType() == 2)
							if (chatList.get(i).getSendState() != 103
									&& chatList.get(i).getSendState() != 105)
								largeArr.add(chatList.get(i).getLocalFile());
					}

					if (largeArr != null && largeArr.size() > 0) {
						for (int i = 0; i < largeArr.size(); i++) {
							// The index of the tapped path becomes the browser's start page; for
							// example, paths [a, b, c] with b tapped launch at 1 with "a,b,c". If
							// the path is not in the list, only the dialog closes.
							if (largeArr.get(i).equals(path)) {
								PicBrowseActivity.launch(activity, i,
										StringJoinUtil.join(",",
												largeArr.toArray(new String[0])),
										1);
								break;
							}
						}

					}

				}

				break;
			case ERROR:
				LoadingDialog.closeWaittingDialog();
				break;
			}

		}
	};

	/**
	 * Acts only on type -7 messages; for every other type it returns false and the tap goes on to
	 * the click handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GroupChatEntity tmpEntity = (GroupChatEntity) v.getTag();
		if (tmpEntity.getMsgType() == -7) {

			// On press, someone else's message still loading (103) gets a toast and the event is
			// consumed; an already empty message is not consumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& 103 == tmpEntity
							.getSendState()
					&& tmpEntity.getMsgType() != 1
					&& !DataManager.getInstance(activity).getImNo()
							.equals(tmpEntity.getFromUser())) {
				CommonConfirmDialog.toast("正在加载中请稍候再试!");

				return true;
			}

			if (TextUtils.isEmpty(tmpEntity.getMsg())) {

				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				DebugLog.d("action down");
				// On press the text is cleared, marked read and saved, then the current page is
				// reloaded from storage into a new list, so a list taken earlier through getList
				// is no longer the one shown.
				tmpEntity.setMsg("");
				tmpEntity.setFileUnread(false);
				GroupChatManager.getIns().saveMsg(tmpEntity);

				list = GroupChatManager.getIns().getHistory(
						ChatManager.getIns().getRoomId(), curPage);
				notifyDataSetChanged();
				return true;
			}
		}

		return false;
	}

}
