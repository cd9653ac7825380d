/*
 * Binds a list of ChatEntity records to one shared row layout, chat_list_item, and shows each row
 * on the own side when the stored IM number equals fromUser, otherwise on the friend side. getView
 * first hides every optional view and tags the clickable ones with the row's entity. It then
 * reveals the views for the entity's msgType. The click, long-click and touch listeners are all
 * this adapter: they read the entity back from the view tag to open pictures, play voice, retry
 * sends or downloads, and open location, video and workbench screens. Long presses also show a
 * delete, copy or resend menu. Picture taps query picture messages on a background executor and
 * come back through chathandler to open the browser at the clicked image.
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
import com.qualerix.dianshangbao.chat.NewChatActivity;
import com.qualerix.dianshangbao.chat.VideoPreviewActivity;
import com.qualerix.dianshangbao.chat.chattools.CustomTag;
import com.qualerix.dianshangbao.chat.chattools.SmileyParser;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatVideoAsysncTask;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatLeaveModel;
import com.qualerix.dianshangbao.chat.model.ImageSize;
import com.qualerix.dianshangbao.chat.model.MessageDealModel;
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
 * chat list item 的适配器
 */
public class NewChatAdapter extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

    /**
     * Message codes for chathandler. picDeal is the only sender in this class and always sends
     * RETOK; ERROR would only close the waiting dialog.
     */
    private static final int ERROR = -1;
    private static final int RETOK = 1;

    /**
     * Page number passed to ChatManager.getHistory when onTouch reloads the list after clearing a
     * type -7 message. The adapter never changes it, so callers that page through history must
     * keep it current.
     */
    public int curPage = 1;
    public int firstPage = 1;
    public boolean noMoreData = false;
    /**
     * Rows in display order, with older pages inserted at the front by setMoreData. setList and
     * onTouch both swap in a new ArrayList reference, so a list a caller got earlier from getList
     * may no longer be the one shown.
     */
    private ArrayList<ChatEntity> list = new ArrayList<ChatEntity>();
    private LayoutInflater inflater;
    private NewChatActivity activity;
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat(
            "yyyy-MM-dd  HH:mm:ss E");
    private int playPosition = -1;// 正在播放语音的ChatEntity的位置
    private boolean isPaused = false;// 默认为播放状态
    private boolean isPlaying = false;// 是否正在播放条目音乐
    private MediaController mediaController = null;
    /**
     * Shared result of getMes. Each call clears and refills this same list, so a MessageDialog
     * from an earlier long press holds a list that later calls overwrite.
     */
    private List<MessageDealModel> menuItems = new ArrayList<MessageDealModel>();
    /**
     * Menu entries are written as label|operation. getMes splits each at the bar, and the
     * operation half (del, copy or send) is the flag that doConfirm compares. chatArr adds the
     * resend entry and workArr leaves it out.
     */
    private String[] chatArr = new String[]{"删除|del", "复制|copy", "重新发送|send"};
    private String[] workArr = new String[]{"删除|del", "复制|copy"};
    /**
     * Width in dp for video thumbnails; getView derives their height from the screen's aspect
     * ratio.
     */
    private int thumbWidthDp = 100;

    private ImageView img;
    private LoadMoreListener listenner;
    MediaController mMediaCtrl;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the adapter. picDeal's background job posts here so the dialog and the activity
     * launch happen back on that thread.
     */
    private Handler chathandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ERROR only closes the waiting dialog. RETOK carries the picture list in obj and
            // the clicked path under "path" in the data bundle.
            switch (msg.what) {
                case ERROR:
                    LoadingDialog.closeWaittingDialog();
                    break;
                case RETOK:
                    LoadingDialog.closeWaittingDialog();
                    ArrayList<ChatEntity> chatList = (ArrayList<ChatEntity>) msg.obj;
                    AppLog.w("picsize", chatList.size() + "");
                    // Collects the paths of picture messages (type 2) that are neither still
                    // receiving nor failed to receive, in query order. It then opens the picture
                    // browser at the clicked path's index, passing all paths joined by commas.
                    // Example: pictures A, B and C, with B still receiving, give [A, C], and
                    // clicking C opens at index 1. If the clicked path is not in the list, only
                    // the dialog closes.
                    List<String> mPathList = new ArrayList<>();
                    String localFile = msg.getData().getString("path");
                    if (chatList != null && chatList.size() > 0) {
                        for (int i = 0; i < chatList.size(); i++) {
                            if (chatList.get(i).getMsgType() == 2)
                                if (chatList.get(i).getSendState() != ChatEntity.SEND_STATE_FILE_RECEIVING && chatList.get(i).getSendState() != ChatEntity.SEND_STATE_FILE_RECEIVE_FAILED)
                                    mPathList.add(chatList.get(i).getLocalFile());
                        }
                        if (mPathList.size() > 0) {
                            for (int i = 0; i < mPathList.size(); i++) {
                                if (mPathList.get(i).equals(localFile)) {
                                    PicBrowseActivity.launch(activity, i, StringJoinUtil.join(",",mPathList.toArray(new String[0])), 1);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Holds the child views of one inflated chat_list_item and is stored as the row's tag, so
     * recycled rows skip the findViewById calls. Each row carries both the own-side and
     * friend-side views of every message type, and getView decides which of them are visible.
     */
    class ViewHolder {
        public TextView friendMsgText;
        public TextView myMsgText;
        public TextView tagText;
        /**
         * 朋友头像
         */
        public HeadImgWeight friendAvatar;
        /**
         * 我的头像
         */
        public HeadImgWeight myAvatar;
        /**
         * 消息框布局
         */
        public RelativeLayout friendMsgLayout;
        public RelativeLayout myMsgLayout;
        /**
         * 朋友布局
         */
        public RelativeLayout friendLayout;
        public RelativeLayout myLayout;
        public RelativeLayout friendPictureLayout;
        public RelativeLayout myPictureLayout;
        /**
         * 礼物
         */
        public ImageView myGiftImage;
        public ImageView friendGiftImage;

        /**
         * 语音
         */
        public ImageView myAudioImage;
        public ImageView friendAudioImage;
        /**
         * 加载失败
         */
        public ImageView loadFailedImage;
        /**
         * 发送失败
         */
        public ImageView sendFailedImage;
        public Module_ChatImageView friendPictureImage;
        public Module_ChatImageView myPictureImage;
        /**
         * 发送中的进度
         */
        public ProgressBar sendingProgress;
        /**
         * 正在加载的进度
         */
        public ProgressBar loadingProgress;
        /**
         * 倒计时
         */
        public TextView countDownText;
        public ImageView fileUnreadImage;
        public ImageView myGifImage;
        public ImageView friendGifImage;

        public LinearLayout myMapLayout;
        public TextView myLocationOneText;
        public TextView myLocationTwoText;
        public ImageView myMapImage;
        public ImageView baiduMapImage;

        public LinearLayout friendLocationLayout;
        public TextView locationTitleText;
        public TextView locationContentText;

        //视频布局
        public FrameLayout friendVideoLayout;
        public Module_ChatImageView friendVideoImage;
        public ImageView friendVideoPlayImage;

        public FrameLayout myVideoLayout;
        public ImageView myVideoPlayImage;
        public Module_ChatImageView myVideoImage;
        //我的任务
        public RelativeLayout myTaskLayout;
        public TextView myTaskTitleText;
        public TextView myTaskContentText;
        public TextView myTaskTypeText;
        public TextView myTaskInfoText;
        public TextView myTaskDesText;

        //朋友任务
        public RelativeLayout friendTaskLayout;
        public TextView friendTaskTitleText;
        public TextView friendTaskContentText;
        public TextView friendTaskTypeText;
        public TextView friendTaskInfoText;
        public TextView friendTaskDesText;


        public FrameLayout myGifFragment;
        public FrameLayout friendGifFragment;
    }

    /**
     * Loads one speaker animation per side from resources. These two instances are reused by every
     * voice row and stopped from the playback callback in onClick. The activity is kept for
     * inflating, dialogs, DataManager lookups and launching screens.
     */
    public NewChatAdapter(NewChatActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        audioMsgSpeakerFriend = (AnimationDrawable) activity.getResources()
                .getDrawable(R.drawable.chat_audio_friend_play_ani);
        audioMsgSpeakerMe = (AnimationDrawable) activity.getResources()
                .getDrawable(R.drawable.chat_audio_me_play_ani);
        mediaController = new MediaController(activity);
    }

    /**
     * Fills the shared menuItems list. Type 0 yields delete, copy and resend from chatArr; any
     * other value yields delete and copy from workArr. The bar is escaped because String.split
     * takes a regular expression, and an unescaped | would split between every character.
     */
    private List<MessageDealModel> getMes(int type) {
        if (type == 0) {
            menuItems.clear();
            for (int i = 0; i < chatArr.length; i++) {
                MessageDealModel item = new MessageDealModel();
                item.setName(chatArr[i].split("\\|")[0]);
                AppLog.w("xmpp", item.getName());
                item.setOperation(chatArr[i].split("\\|")[1]);
                menuItems.add(item);
            }
        } else {
            menuItems.clear();
            for (int i = 0; i < workArr.length; i++) {
                MessageDealModel item = new MessageDealModel();
                item.setName(workArr[i].split("\\|")[0]);
                item.setOperation(workArr[i].split("\\|")[1]);
                menuItems.add(item);
            }
        }
        return menuItems;
    }

    public ArrayList<ChatEntity> getList() {
        return list;
    }

    /**
     * 设置聊天记录
     */
    public void setList(ArrayList<ChatEntity> chats) {
        // Replaces the backing list by reference and does not call notifyDataSetChanged; the
        // caller must do so for the list view to redraw.
        this.list = chats;
    }

    /**
     * 加载更多消息
     */
    public void setMoreData(ArrayList<ChatEntity> moreChats) {
        // Inserts an older page at the front and keeps that page's internal order, so the rows
        // already shown move down by moreChats.size(). Nothing is notified here.
        list.addAll(0, moreChats);
    }

    /**
     * Taken from SmileTools when the adapter is built, and setSmileyParser can swap it. The
     * own-text branch of getView skips setting the text when this is null.
     */
    private SmileyParser smileyparser = SmileTools.getIns().getSmiliesParser();

    /**
     * 设置表情解析器 从SmileTools里面获取
     */
    public void setSmileyParser(SmileyParser sp) {
        smileyparser = sp;
    }

    /**
     * 加载历史记录监听
     */
    public void setListenner(LoadMoreListener listenner) {
        this.listenner = listenner;
    }

    public interface LoadMoreListener {
        public void onChatHistoryLoading();

        public void onChatHistoryLoadFinish(ArrayList<ChatEntity> list,
                                            int curpage, boolean loadFinish);
    }

    /**
     * The count follows the current list reference, including after setList or onTouch swaps it.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * getItem and getItemId return fixed values, so rows must be looked up by position in
     * getList() rather than through them.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row in three stages: build or reuse the holder; reset every optional view to GONE
     * and retag the listener targets with this row's entity; then reveal the views for the
     * entity's msgType on the sender's side. A type other than 1, 2, 3, 4, 7, 8 or 9 leaves only
     * the tag label and the progress or failure icons turned on by the shared state checks.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use of this row view: inflate it and collect its child views once; later binds
        // read the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_list_item, null);
            holder = new ViewHolder();
            holder.friendMsgText = (TextView) convertView.findViewById(R.id.tvMsgFriend);
            holder.myMsgText = (TextView) convertView.findViewById(R.id.tvMsgMe);
            holder.friendAvatar = (HeadImgWeight) convertView.findViewById(R.id.ivAvatarFriend);
            holder.myAvatar = (HeadImgWeight) convertView.findViewById(R.id.ivAvatarMe);
            holder.myGiftImage = (ImageView) convertView.findViewById(R.id.ivGiftMe);
            holder.friendGiftImage = (ImageView) convertView.findViewById(R.id.ivGiftFriend);
            holder.myAudioImage = (ImageView) convertView.findViewById(R.id.ivAudioMsgMe);
            holder.fileUnreadImage = (ImageView) convertView.findViewById(R.id.ivFileUnread);
            holder.friendAudioImage = (ImageView) convertView
                    .findViewById(R.id.ivAudioMsgFriend);
            holder.friendLayout = (RelativeLayout) convertView.findViewById(R.id.rlFriend);
            holder.friendMsgLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rlMsgFriend);
            holder.myMsgLayout = (RelativeLayout) convertView.findViewById(R.id.rlMsgMe);
            holder.myLayout = (RelativeLayout) convertView.findViewById(R.id.rlMe);
            holder.tagText = (TextView) convertView.findViewById(R.id.tvTag);
            holder.friendPictureLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rlPictureFriend);
            holder.myPictureLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rlPictureMe);
            holder.friendPictureImage = (Module_ChatImageView) convertView
                    .findViewById(R.id.ivPictureFriend);
            holder.loadFailedImage = (ImageView) convertView.findViewById(R.id.ivLoadFailed);
            holder.sendFailedImage = (ImageView) convertView.findViewById(R.id.ivSendFailed);
            holder.myPictureImage = (Module_ChatImageView) convertView
                    .findViewById(R.id.ivPictureMe);
            holder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.pbSending);
            holder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.pbLoading);
            holder.countDownText = (TextView) convertView.findViewById(R.id.tvCountDown);
            holder.friendGifImage = (ImageView) convertView.findViewById(R.id.friend__splash_gif_img);
            holder.myGifImage = (ImageView) convertView.findViewById(R.id.my__splash_gif_img);
            holder.myMapLayout = (LinearLayout) convertView.findViewById(R.id.my_map_li);
            holder.myLocationOneText = (TextView) convertView.findViewById(R.id.my_location_one);
            holder.myLocationTwoText = (TextView) convertView.findViewById(R.id.my_location_two);
            holder.myMapImage = (ImageView) convertView.findViewById(R.id.my_map_img);
            holder.baiduMapImage = (ImageView) convertView.findViewById(R.id.baidu_map);

            holder.friendLocationLayout = (LinearLayout) convertView.findViewById(R.id.friend_location_li);
            holder.locationTitleText = (TextView) convertView.findViewById(R.id.location_title);
            holder.locationContentText = (TextView) convertView.findViewById(R.id.location_content);

            //视频
            holder.friendVideoLayout = (FrameLayout) convertView.findViewById(R.id.friend_video_li);
            holder.myVideoLayout = (FrameLayout) convertView.findViewById(R.id.my_video_li);

            holder.friendVideoImage = (Module_ChatImageView) convertView.findViewById(R.id.friend_video_img);
            holder.friendVideoPlayImage = (ImageView) convertView.findViewById(R.id.friend_video_play);
            holder.myVideoPlayImage = (ImageView) convertView.findViewById(R.id.my_video_play);
            holder.myVideoImage = (Module_ChatImageView) convertView.findViewById(R.id.my_video_img);
            // Video thumbnails get a fixed width and a height scaled by the screen's
            // height-to-width ratio. The multiplication comes before the division so integer
            // division loses less. Example: if dip2px(100) gives 300 on a 1080×1920 screen, the
            // height is 300 × 1920 / 1080 = 533 px.
            holder.friendVideoImage.getLayoutParams().width = DensityUtil.dip2px(thumbWidthDp);
            holder.friendVideoImage.getLayoutParams().height = DensityUtil.dip2px(thumbWidthDp) * DensityUtil.getDisplayheightPixels() / DensityUtil.getDisplaywidthPixels();
            holder.myVideoImage.getLayoutParams().width = DensityUtil.dip2px(thumbWidthDp);
            holder.myVideoImage.getLayoutParams().height = DensityUtil.dip2px(thumbWidthDp) * DensityUtil.getDisplayheightPixels() / DensityUtil.getDisplaywidthPixels();

            //我的任务
            holder.myTaskLayout = (RelativeLayout) convertView.findViewById(R.id.my_task_li);
            holder.myTaskTitleText = (TextView) convertView.findViewById(R.id.my_task_title);
            holder.myTaskContentText = (TextView) convertView.findViewById(R.id.my_task_content);
            holder.myTaskDesText = (TextView) convertView.findViewById(R.id.my_task_des);
            holder.myTaskInfoText = (TextView) convertView.findViewById(R.id.my_task_info);
            holder.myTaskTypeText = (TextView) convertView.findViewById(R.id.my_task_type);
            //朋友任务
            holder.friendTaskLayout = (RelativeLayout) convertView.findViewById(R.id.friend_task_re);
            holder.friendTaskTitleText = (TextView) convertView.findViewById(R.id.friend_task_title);
            holder.friendTaskContentText = (TextView) convertView.findViewById(R.id.friend_task_content);
            holder.friendTaskDesText = (TextView) convertView.findViewById(R.id.friend_task_des);
            holder.friendTaskInfoText = (TextView) convertView.findViewById(R.id.friend_task_info);
            holder.friendTaskTypeText = (TextView) convertView.findViewById(R.id.friend_task_type);

            holder.myGifFragment = (FrameLayout) convertView.findViewById(R.id.my_gif_fragment);
            holder.friendGifFragment = (FrameLayout) convertView.findViewById(R.id.friend_gif_fragment);
            // Every tap, long press and touch goes to this adapter, whose handlers read the
            // ChatEntity back from the view's tag. That is why getView retags these views on every
            // bind.
            holder.myMsgLayout.setOnClickListener(this);
            holder.friendMsgLayout.setOnClickListener(this);
            holder.myMsgText.setOnClickListener(this);
            holder.myMsgText.setOnLongClickListener(this);
            holder.friendMsgText.setOnClickListener(this);
            holder.myPictureImage.setOnClickListener(this);
            holder.friendPictureImage.setOnClickListener(this);
            holder.friendAvatar.setOnClickListener(this);
            holder.myAvatar.setOnClickListener(this);
            holder.myMapLayout.setOnClickListener(this);
            holder.friendLocationLayout.setOnClickListener(this);
            holder.myTaskLayout.setOnClickListener(this);
            holder.friendTaskLayout.setOnClickListener(this);

            holder.friendMsgLayout.setOnLongClickListener(this);
            holder.myMsgLayout.setOnLongClickListener(this);
            holder.friendMsgText.setOnLongClickListener(this);
            holder.myPictureImage.setOnLongClickListener(this);
            holder.friendPictureImage.setOnLongClickListener(this);
            holder.myVideoPlayImage.setOnLongClickListener(this);
            holder.friendVideoPlayImage.setOnLongClickListener(this);
            holder.myVideoImage.setOnLongClickListener(this);
            holder.friendVideoImage.setOnLongClickListener(this);

            holder.myTaskLayout.setOnLongClickListener(this);
            holder.friendTaskLayout.setOnLongClickListener(this);
            holder.myMapLayout.setOnLongClickListener(this);
            holder.friendLocationLayout.setOnLongClickListener(this);
            holder.myGifFragment.setOnLongClickListener(this);
            holder.friendGifFragment.setOnLongClickListener(this);

            // onTouch acts only on type -7 entities. For every other type it returns false, and
            // the normal click handling continues.
            holder.myMsgLayout.setOnTouchListener(this);
            holder.friendMsgLayout.setOnTouchListener(this);
            holder.myMsgText.setOnTouchListener(this);
            holder.friendMsgText.setOnTouchListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous entity's state. So every optional view is set
        // GONE and every listener target is retagged with the current entity before any branch
        // below makes parts visible again.
        final ChatEntity chatEntity = list.get(position);
        holder.myAvatar.setTag(chatEntity);
        holder.friendAvatar.setTag(chatEntity);
        holder.friendMsgLayout.setTag(chatEntity);
        holder.myMsgLayout.setTag(chatEntity);
        holder.myMsgText.setTag(chatEntity);
        holder.friendMsgText.setTag(chatEntity);
        // The text views stay VISIBLE; they appear only when a branch shows their bubble layout,
        // which is hidden just below.
        holder.friendMsgText.setVisibility(View.VISIBLE);
        holder.myMsgText.setVisibility(View.VISIBLE);

        holder.friendMsgLayout.setVisibility(View.GONE);
        holder.countDownText.setVisibility(View.GONE);// 倒计时
        holder.myMsgLayout.setVisibility(View.GONE);// 我的消息框布局

        holder.tagText.setVisibility(View.GONE);
        holder.friendLayout.setVisibility(View.GONE);// 朋友布局
        holder.myLayout.setVisibility(View.GONE);// 我的布局
        holder.fileUnreadImage.setVisibility(View.GONE);// 未读消息

        // 图片、
        holder.friendPictureLayout.setVisibility(View.GONE);
        holder.myPictureLayout.setVisibility(View.GONE);

        // 加载、发送的进度条
        holder.sendingProgress.setVisibility(View.GONE);
        holder.loadingProgress.setVisibility(View.GONE);

        // 语音
        holder.myAudioImage.setVisibility(View.GONE);
        holder.friendAudioImage.setVisibility(View.GONE);
        // 发送或者加载失败的ImageView
        holder.loadFailedImage.setVisibility(View.GONE);// 加载失败
        holder.sendFailedImage.setVisibility(View.GONE);// 发送失败

        // gift礼物
        holder.myGiftImage.setVisibility(View.GONE);
        holder.friendGiftImage.setVisibility(View.GONE);
        holder.friendGifImage.setVisibility(View.GONE);
        holder.myGifImage.setVisibility(View.GONE);

        holder.myMapLayout.setVisibility(View.GONE);
        holder.myMapLayout.setTag(chatEntity);
        holder.friendLocationLayout.setVisibility(View.GONE);
        holder.friendLocationLayout.setTag(chatEntity);

        holder.friendVideoLayout.setVisibility(View.GONE);
        holder.myVideoLayout.setVisibility(View.GONE);
        holder.myVideoPlayImage.setTag(chatEntity);
        holder.friendVideoPlayImage.setTag(chatEntity);
        holder.myVideoImage.setTag(chatEntity);
        holder.friendVideoImage.setTag(chatEntity);
        // The thumbnails' plain tag becomes the video path below; the long press finds the entity
        // under the view's id.
        holder.myVideoImage.setTag(R.id.my_video_img, chatEntity);
        holder.friendVideoImage.setTag(R.id.friend_video_img, chatEntity);

        holder.myTaskLayout.setVisibility(View.GONE);
        holder.friendTaskLayout.setVisibility(View.GONE);
        holder.myTaskLayout.setTag(chatEntity);
        holder.friendTaskLayout.setTag(chatEntity);
        holder.friendGifFragment.setTag(chatEntity);
        holder.myGifFragment.setTag(chatEntity);
        AppLog.w("file", chatEntity.getChatfile());
        // The tag label shows for any non-empty tag; the voice branch hides it again.
        if (!TextUtils.isEmpty(chatEntity.getTag())) {
            // 设置标签
            holder.tagText.setText(chatEntity.getTag());
            holder.tagText.setVisibility(View.VISIBLE);
        }
        // State indicators shared by all types: both progress bars while sending or receiving,
        // otherwise the unread marker; then a send-failed or load-failed icon. Several type
        // branches below hide some of these again.
        if (chatEntity.getSendState() == ChatEntity.SEND_STATE_FILE_SENDING
                || chatEntity.getSendState() == ChatEntity.SEND_STATE_MSG_SENDING
                || chatEntity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVING) {
            holder.sendingProgress.setVisibility(View.VISIBLE);
            holder.loadingProgress.setVisibility(View.VISIBLE);
        } else if (chatEntity.isFileUnread()) {
            holder.fileUnreadImage.setVisibility(View.VISIBLE);
        }
        if (chatEntity.getSendState() == ChatEntity.SEND_STATE_FILE_SEND_FAILED) {
            holder.sendFailedImage.setVisibility(View.VISIBLE);
        } else if (chatEntity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVE_FAILED)
            holder.loadFailedImage.setVisibility(View.VISIBLE);
        // Pictures. As in every branch below, the row is own-side when the stored IM number equals
        // fromUser. Own pictures show whatever state they are in, while friend pictures show the
        // real image only once fully received.
        if (chatEntity.getMsgType() == 2) { // 图片
            // Picture rows never show the unread marker; the unread flag is cleared when the
            // picture is opened in onClick.
            holder.fileUnreadImage.setVisibility(View.GONE);
            holder.myPictureImage.setTag(chatEntity);
            holder.friendPictureImage.setTag(chatEntity);
            // 显示我的布局、我的头像
            if (DataManager.getInstance(activity).getImNo()
                    .equals(chatEntity.getFromUser())) {
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.myPictureLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.myAvatar, chatEntity);
                // 我的图片消息
                if (chatEntity.getLocalFile().startsWith("http:")) {
                    AppLog.w("chat_pic2", chatEntity.getLocalFile());
                    Glide.with(activity).load(chatEntity.getLocalFile())
                            .placeholder(R.mipmap.load_image_loading)
                            .crossFade()
                            .into(holder.myPictureImage);
                } else {
                    AppLog.w("chat_pic1", chatEntity.getLocalFile());
                    // Local files are looked up in this order: the bitmap memory cache keyed by
                    // path; then a decode downsampled toward 250×300, which is cached for the next
                    // bind; then ImageLoader with a default placeholder if decoding yields null.
                    // In both bitmap cases the view's layout size comes from ImageSizeUtils, so
                    // the bubble matches the image.
                    Bitmap bitmap = BitmapCache.getIns(BaseApplication.getContext()).getBitmap(chatEntity.getLocalFile());
                    if (bitmap != null) {
                        holder.myPictureImage.setImageBitmap(bitmap);
                        ImageSize imageSize = ImageSizeUtils.getImageSize(bitmap);
                        holder.myPictureImage.getLayoutParams().width = imageSize.getWidth();
                        holder.myPictureImage.getLayoutParams().height = imageSize.getHeight();
                    } else {
                        Bitmap tempBitmap = BitmapFileDecoder.decodeSampledBitmapFromFile(chatEntity.getLocalFile(), 250, 300);
                        if (tempBitmap != null) {
                            BitmapCache.getIns(BaseApplication.getContext()).putBitmap(chatEntity.getLocalFile(), tempBitmap);
                            holder.myPictureImage.setImageBitmap(tempBitmap);
                            ImageSize imageSize = ImageSizeUtils.getImageSize(tempBitmap);
                            holder.myPictureImage.getLayoutParams().width = imageSize.getWidth();
                            holder.myPictureImage.getLayoutParams().height = imageSize.getHeight();
                        } else {
                            ImageLoader.with(activity).load(new File(chatEntity.getLocalFile()))
                                    .placeholder(R.drawable.chat_picture_msg_default).into(holder.myPictureImage);
                        }
                    }
                }
            } else {
                holder.friendLayout.setVisibility(View.VISIBLE);// 显示朋友布局
                holder.friendPictureLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.friendAvatar, chatEntity);
                // Until the file is received, the friend picture shows the default drawable, so a
                // recycled row never keeps another message's image.
                if (chatEntity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVED) {
                    if (chatEntity.getLocalFile().startsWith("http:")) {
                        AppLog.w("chat_pic4", chatEntity.getLocalFile());
                        Glide.with(activity).load(chatEntity.getLocalFile())
                                .crossFade()
                                .into(holder.friendPictureImage);
                    } else {
                        AppLog.w("chat_pic3", chatEntity.getLocalFile());
                        Bitmap bitmap = BitmapCache.getIns(BaseApplication.getContext()).getBitmap(chatEntity.getLocalFile());
                        if (bitmap != null) {
                            holder.friendPictureImage.setImageBitmap(bitmap);
                            ImageSize imageSize = ImageSizeUtils.getImageSize(bitmap);
                            holder.friendPictureImage.getLayoutParams().width = imageSize.getWidth();
                            holder.friendPictureImage.getLayoutParams().height = imageSize.getHeight();
                        } else {
                            Bitmap tempBitmap = BitmapFileDecoder.decodeSampledBitmapFromFile(chatEntity.getLocalFile(), 250, 300);
                            if (tempBitmap != null) {
                                BitmapCache.getIns(BaseApplication.getContext()).putBitmap(chatEntity.getLocalFile(), tempBitmap);
                                holder.friendPictureImage.setImageBitmap(tempBitmap);
                                ImageSize imageSize = ImageSizeUtils.getImageSize(tempBitmap);
                                holder.friendPictureImage.getLayoutParams().width = imageSize.getWidth();
                                holder.friendPictureImage.getLayoutParams().height = imageSize.getHeight();
                            } else {
                                ImageLoader.with(activity).load(new File(chatEntity.getLocalFile()))
                                        .placeholder(R.drawable.chat_picture_msg_default).into(holder.friendPictureImage);
                            }
                        }
                    }
                } else {
                    holder.friendPictureImage.setImageResource(R.drawable.chat_picture_msg_default);
                }
            }
        } else if (chatEntity.getMsgType() == 3) { // 语音
            // Voice rows turn off link handling and make the text views non-clickable, so the text
            // does not take taps meant for the bubble layout, whose click plays the audio.
            holder.tagText.setVisibility(View.GONE);
            holder.myMsgText.setMovementMethod(null);
            holder.friendMsgText.setMovementMethod(null);
            holder.friendMsgText.setClickable(false);
            holder.myMsgText.setClickable(false);

            if (DataManager.getInstance(activity).getImNo()
                    .equals(chatEntity.getFromUser())) {// 我的语音
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.myMsgLayout.setVisibility(View.VISIBLE);
                holder.myAudioImage.setVisibility(View.VISIBLE);
                holder.myMsgLayout.setBackgroundResource(R.drawable.chat_msg_box_me);
                displayAvatar(holder.myAvatar, chatEntity);
                // The bubble text is the message extra followed by a quote mark, padded with
                // spaces on the side where the speaker icon sits; the friend side puts the padding
                // first.
                holder.myMsgText.setText(chatEntity.getMessageExtra() + "\"                  ");
                // onClick sets isAudioPlaying before playback and the playback callback clears it.
                // While it is set, the shared animated drawable is shown and started; otherwise
                // the static frame is shown.
                if (chatEntity.isAudioPlaying()) {
                    holder.myAudioImage.setImageDrawable(audioMsgSpeakerMe);
                    audioMsgSpeakerMe.start();
                } else {
                    holder.myAudioImage.setImageResource(R.drawable.chat_audio_me_play_ani3);
                }
            } else {// 朋友语音
                holder.friendLayout.setVisibility(View.VISIBLE);
                holder.friendMsgLayout.setVisibility(View.VISIBLE);
                holder.friendAudioImage.setVisibility(View.VISIBLE);
                holder.friendMsgLayout.setBackgroundResource(R.drawable.chat_msg_box_friend);
                holder.friendMsgText.setText("                  " + chatEntity.getMessageExtra() + "\"");
                displayAvatar(holder.friendAvatar, chatEntity);
                if (chatEntity.isAudioPlaying()) {
                    holder.friendAudioImage.setImageDrawable(audioMsgSpeakerFriend);
                    audioMsgSpeakerFriend.start();
                } else {
                    holder.friendAudioImage.setImageResource(R.drawable.chat_audio_friend_play_ani3);
                }
            }
        } else if (chatEntity.getMsgType() == 1) { // 文本
            holder.fileUnreadImage.setVisibility(View.GONE);
            // Text rows show only when msg is non-empty; an empty msg leaves just the shared
            // indicators.
            if (!TextUtils.isEmpty(chatEntity.getMsg())) {
                AppLog.w("chat_msg", chatEntity.getMsg());
                // LinkMovementMethod lets clickable spans in the parsed text respond to taps.
                holder.myMsgText.setMovementMethod(LinkMovementMethod.getInstance());
                holder.friendMsgText.setMovementMethod(LinkMovementMethod.getInstance());
                if (DataManager.getInstance(activity).getImNo().equals(
                        chatEntity.getFromUser())) {// 我的消息
                    holder.myLayout.setVisibility(View.VISIBLE);
                    holder.myMsgLayout.setVisibility(View.VISIBLE);
                    holder.myMsgLayout.setBackgroundResource(R.drawable.chat_msg_box_me);
                    // Display pipeline: replaceTag strips every known gift and papa tag,
                    // CustomTag.parse turns the rest into styled text, and the smiley parser's
                    // replace runs last. initExtMsg then shows the picture for the gift or papa
                    // tag the raw msg starts with.
                    if (smileyparser != null && !TextUtils.isEmpty(chatEntity.getMsg())) {
                        holder.myMsgText.setText(smileyparser.replace(CustomTag.parse(activity, replaceTag(chatEntity.getMsg()))));
                    }
                    displayAvatar(holder.myAvatar, chatEntity);
                    initExtMsg(holder.myGiftImage, chatEntity.getMsg());
                } else {// 朋友消息
                    holder.friendLayout.setVisibility(View.VISIBLE);
                    holder.friendMsgLayout.setVisibility(View.VISIBLE);
                    holder.friendMsgLayout.setBackgroundResource(R.drawable.chat_msg_box_friend);
                    displayAvatar(holder.friendAvatar, chatEntity);
                    // A friend message starting with [missedCall] gets a different bubble
                    // background, and its text goes through the same pipeline. The other case
                    // resets the background because the row may be recycled from a missed-call
                    // message.
                    if (chatEntity.getMsg().startsWith("[missedCall]")) {
                        ((View) holder.friendMsgText.getParent())
                                .setBackgroundResource(R.drawable.missed_call_default);
                        holder.friendMsgText.setText(smileyparser.replace(CustomTag.parse(
                                activity, replaceTag(chatEntity.getMsg()))));
                    } else {
                        ((View) holder.friendMsgText.getParent())
                                .setBackgroundResource(R.drawable.chat_msg_box_friend);
                        holder.friendMsgText.setText(smileyparser.replace(CustomTag.parse(
                                activity, replaceTag(chatEntity.getMsg()))));
                    }
                    initExtMsg(holder.friendGiftImage, chatEntity.getMsg());
                }
            }
        } else if (chatEntity.getMsgType() == 7) { // 动画表情
            // Animated stickers: msg is the key that AssetGifUtils turns into an asset address for
            // Glide.
            if (DataManager.getInstance(activity).getImNo()
                    .equals(chatEntity.getFromUser())) {
                holder.sendFailedImage.setVisibility(View.GONE);
                holder.myLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.myAvatar, chatEntity);
                holder.myGifImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(AssetGifUtils.getAssetGifUrl(chatEntity.getMsg())).into(holder.myGifImage);
            } else {
                holder.fileUnreadImage.setVisibility(View.GONE);
                holder.loadFailedImage.setVisibility(View.GONE);
                holder.friendLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.friendAvatar, chatEntity);
                holder.friendGifImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(AssetGifUtils.getAssetGifUrl(chatEntity.getMsg())).into(holder.friendGifImage);
            }

        }
        else if (chatEntity.getMsgType() == 4) { // 位置
            // Location: msg is JSON for LocationMsgModel, and the map image comes from getMapUrl.
            // The own map layout is made visible before parsing, so an unparsable msg leaves an
            // empty card; the friend card appears only after a successful parse.
            if (DataManager.getInstance(activity).getImNo().equals(
                    chatEntity.getFromUser())) {
                holder.sendFailedImage.setVisibility(View.GONE);
                holder.myLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.myAvatar, chatEntity);
                holder.myMapLayout.setVisibility(View.VISIBLE);
                AppLog.w("location", chatEntity.getMsg());
                LocationMsgModel msgModel = getLocation(chatEntity.getMsg());
                if (msgModel != null) {
                    AppLog.w("location", msgModel.getAddress());
                    holder.myLocationOneText.setText(msgModel.getAddress());
                    holder.myLocationTwoText.setVisibility(View.GONE);
                    holder.myMapLayout.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(getMapUrl(msgModel)).crossFade().into(holder.myMapImage);
                }
            } else {
                holder.fileUnreadImage.setVisibility(View.GONE);
                holder.loadFailedImage.setVisibility(View.GONE);
                holder.friendLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.friendAvatar, chatEntity);
                LocationMsgModel msgModel = getLocation(chatEntity.getMsg());
                if (msgModel != null) {
                    holder.locationTitleText.setText(msgModel.getAddress());
                    holder.friendLocationLayout.setVisibility(View.VISIBLE);
                    try {
                        holder.locationContentText.setText(msgModel.getAddress());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Glide.with(activity).load(getMapUrl(msgModel)).crossFade().into(holder.baiduMapImage);
                }
            }
        } else if (chatEntity.getMsgType() == 8) { // 视频
            // Own video: the play button opens the preview for the local path. ChatVideoAsysncTask
            // gets the thumbnail, container, play button and both progress bars for that file. Any
            // exception is printed, and the row stays as it was reset above.
            if (DataManager.getInstance(activity).getImNo()
                    .equals(chatEntity.getFromUser())) {// 我的视频
                holder.sendFailedImage.setVisibility(View.GONE);
                holder.myLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.myAvatar, chatEntity);

                try {
                    holder.myVideoPlayImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVideo(chatEntity.getLocalFile());
                        }
                    });
                    // From here on, the thumbnail's plain tag holds the path instead of the
                    // entity, which is why onLongClick also checks the tag keyed by the view id.
                    String localFile = chatEntity.getLocalFile();
                    holder.myVideoImage.setTag(localFile);
                    new ChatVideoAsysncTask(holder.myVideoImage, holder.myVideoLayout, holder.myVideoPlayImage, holder.sendingProgress, holder.loadingProgress).doTask(localFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.fileUnreadImage.setVisibility(View.GONE);
                holder.loadFailedImage.setVisibility(View.GONE);
                holder.friendLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.friendAvatar, chatEntity);
                // Friend video: once received, the local case and the http: case both set up the
                // same play button and task; the http: case first puts a placeholder in the
                // thumbnail. Before reception, the container shows a placeholder instead.
                if (chatEntity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVED) {
                    AppLog.w("chat_msg", new Gson().toJson(chatEntity));
                    if (!chatEntity.getLocalFile().startsWith("http:")) {
                        try {
                            holder.friendVideoPlayImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(chatEntity.getLocalFile());
                                }
                            });
                            String localFile = chatEntity.getLocalFile();
                            holder.friendVideoImage.setTag(localFile);
                            new ChatVideoAsysncTask(holder.friendVideoImage, holder.friendVideoLayout, holder.friendVideoPlayImage, holder.sendingProgress, holder.loadingProgress).doTask(localFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            holder.friendVideoImage.setImageResource(R.drawable.plugin_camera_no_pictures);
                            holder.friendVideoPlayImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(chatEntity.getLocalFile());
                                }
                            });
                            String localFile = chatEntity.getLocalFile();
                            holder.friendVideoImage.setTag(localFile);
                            new ChatVideoAsysncTask(holder.friendVideoImage, holder.friendVideoLayout, holder.friendVideoPlayImage, holder.sendingProgress, holder.loadingProgress).doTask(localFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    holder.friendVideoLayout.setVisibility(View.VISIBLE);
                    holder.friendVideoImage.setImageResource(R.drawable.plugin_camera_no_pictures);
                    // The listener is cleared because a recycled row could still carry the play
                    // listener set for another message's file.
                    holder.friendVideoPlayImage.setOnClickListener(null);
                }
            }
        } else if (chatEntity.getMsgType() == 9) {//任务
            // Workbench cards: getTaskObj picks the model from the extra's prefix. Each kind fills
            // the title, a name line and three label/value rows, rendered from HTML with the label
            // in grey #999999 and the value in #333333.
            if (DataManager.getInstance(activity).getImNo()
                    .equals(chatEntity.getFromUser())) {// 我的
                holder.sendFailedImage.setVisibility(View.GONE);
                holder.myLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.myAvatar, chatEntity);
                holder.myTaskLayout.setVisibility(View.VISIBLE);

                Object o = getTaskObj(chatEntity);
                if (o != null) {
                    if (o instanceof TaskChatModel) {
                        TaskChatModel model = (TaskChatModel) o;
                        holder.myTaskTitleText.setText("任务");
                        holder.myTaskContentText.setText(model.getName() + "的任务");
                        holder.myTaskTypeText.setText(Html.fromHtml("<html><font color='#999999'>任务标题:  </font><font color='#333333'> " + model.getTitle() + "</font></html>"));
                        holder.myTaskInfoText.setText(Html.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> " + model.getStart_date() + "</font></html>"));
                        holder.myTaskDesText.setText(Html.fromHtml("<html><font color='#999999'>截止日期:  </font><font color='#333333'> " + model.getExpire_date() + "</font></html>"));

                    } else if (o instanceof ChatLeaveModel) {
                        ChatLeaveModel model = (ChatLeaveModel) o;
                        holder.myTaskTitleText.setText("审批申请（请假）");
                        holder.myTaskContentText.setText(model.getName() + "的请假");
                        holder.myTaskTypeText.setText(Html.fromHtml("<html><font color='#999999'>请假类型:  </font><font color='#333333'> " + getLeaveType(model.getVacation_type()) + "</font></html>"));
                        holder.myTaskInfoText.setText(Html.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> " + model.getStart_time() + "</font></html>"));
                        holder.myTaskDesText.setText(Html.fromHtml("<html><font color='#999999'>结束日期:  </font><font color='#333333'> " + model.getEnd_time() + "</font></html>"));
                    } else if (o instanceof ChatExpensesModel) {
                        ChatExpensesModel model = (ChatExpensesModel) o;
                        holder.myTaskTitleText.setText("审批申请（报销）");
                        holder.myTaskContentText.setText(model.getName() + "的报销");
                        holder.myTaskTypeText.setText(Html.fromHtml("<html><font color='#999999'>报销金额(元):  </font><font color='#333333'> " + model.getFees() + "</font></html>"));
                        holder.myTaskInfoText.setText(Html.fromHtml("<html><font color='#999999'>报销类别:  </font><font color='#333333'> " + getReimbursementType(model.getFee_type()) + "</font></html>"));
                        holder.myTaskDesText.setText(Html.fromHtml("<html><font color='#999999'>报销明细:  </font><font color='#333333'> " + model.getRemark() + "</font></html>"));
                    }
                }
            } else {// 别人的
                holder.fileUnreadImage.setVisibility(View.GONE);
                holder.loadFailedImage.setVisibility(View.GONE);
                holder.friendLayout.setVisibility(View.VISIBLE);
                displayAvatar(holder.friendAvatar, chatEntity);
                holder.friendTaskLayout.setVisibility(View.VISIBLE);
                Object o = getTaskObj(chatEntity);
                if (o != null) {
                    if (o instanceof TaskChatModel) {
                        TaskChatModel model = (TaskChatModel) o;
                        holder.friendTaskTitleText.setText("任务");
                        holder.friendTaskContentText.setText(model.getName() + "的任务");
                        holder.friendTaskTypeText.setText(Html.fromHtml("<html><font color='#999999'>任务标题:  </font><font color='#333333'> " + model.getTitle() + "</font></html>"));
                        holder.friendTaskInfoText.setText(Html.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> " + model.getStart_date() + "</font></html>"));
                        holder.friendTaskDesText.setText(Html.fromHtml("<html><font color='#999999'>截止日期:  </font><font color='#333333'> " + model.getExpire_date() + "</font></html>"));

                    } else if (o instanceof ChatLeaveModel) {
                        ChatLeaveModel model = (ChatLeaveModel) o;
                        holder.friendTaskTitleText.setText("审批申请（请假）");
                        holder.friendTaskContentText.setText(model.getName() + "的请假");
                        holder.friendTaskTypeText.setText(Html.fromHtml("<html><font color='#999999'>请假类型:  </font><font color='#333333'> " + getLeaveType(model.getVacation_type()) + "</font></html>"));
                        holder.friendTaskInfoText.setText(Html.fromHtml("<html><font color='#999999'>开始日期:  </font><font color='#333333'> " + model.getStart_time() + "</font></html>"));
                        holder.friendTaskDesText.setText(Html.fromHtml("<html><font color='#999999'>结束日期:  </font><font color='#333333'> " + model.getEnd_time() + "</font></html>"));
                    } else if (o instanceof ChatExpensesModel) {
                        ChatExpensesModel model = (ChatExpensesModel) o;
                        holder.friendTaskTitleText.setText("审批申请（报销）");
                        holder.friendTaskContentText.setText(model.getName() + "的报销");
                        holder.friendTaskTypeText.setText(Html.fromHtml("<html><font color='#999999'>报销金额(元):  </font><font color='#333333'> " + model.getFees() + "</font></html>"));
                        holder.friendTaskInfoText.setText(Html.fromHtml("<html><font color='#999999'>报销类别:  </font><font color='#333333'> " + getReimbursementType(model.getFee_type()) + "</font></html>"));
                        holder.friendTaskDesText.setText(Html.fromHtml("<html><font color='#999999'>报销明细:  </font><font color='#333333'> " + model.getRemark() + "</font></html>"));
                    }
                }
            }
        }

        return convertView;
    }


    /**
     * Opens VideoPreviewActivity with the file path under the key path; the same helper serves
     * local paths and http: addresses.
     */
    private void playVideo(String localFile) {
        Bundle bundle = new Bundle();
        bundle.putString("path", localFile);
        BaseActivity.show(activity, VideoPreviewActivity.class, bundle);
    }


    /**
     * Decodes a workbench message. The extra is split on the text workbenchId: the part before it
     * is the kind (1 task, 2 leave, 3 expenses), and the part after becomes the work id set on the
     * model that Gson parses from msg. Example: extra 2workbenchId57 gives [2, 57], so msg is
     * parsed as a ChatLeaveModel with work id 57. An empty extra, another kind, or a missing id
     * returns null; split drops the trailing empty part of 1workbenchId, leaving a single element.
     */
    private Object getTaskObj(ChatEntity chatEntity) {
        String extra = chatEntity.getMessageExtra();
        AppLog.w("task", extra + "-------------" + chatEntity.getMsg());
        if (!TextUtils.isEmpty(extra)) {
            String[] strs = extra.split("workbenchId");
            if (strs.length > 1) {
                if (strs[0].equals("1")) {//任务
                    TaskChatModel model = new Gson().fromJson(chatEntity.getMsg(), TaskChatModel.class);
                    if (model != null) {
                        model.setWorkId(strs[1]);
                        return model;
                    }
                } else if (strs[0].equals("2")) {//请假
                    ChatLeaveModel model = new Gson().fromJson(chatEntity.getMsg(), ChatLeaveModel.class);
                    if (model != null) {
                        model.setWorkId(strs[1]);
                        return model;
                    }
                } else if (strs[0].equals("3")) {//报销
                    ChatExpensesModel model = new Gson().fromJson(chatEntity.getMsg(), ChatExpensesModel.class);
                    if (model != null) {
                        model.setWorkId(strs[1]);
                        return model;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps leave type codes 1 to 11 to their labels; any other value, including 0, gives the
     * unknown-type label.
     */
    private String getLeaveType(int vacation_type) {
        String content = "";
        switch (vacation_type) {
            case 1://事假
                content = "事假";
                break;
            case 2://病假
                content = "病假";
                break;
            case 3://调休
                content = "调休";
                break;
            case 4://年休假
                content = "年休假";
                break;
            case 5://婚假
                content = "婚假";
                break;
            case 6://生育假
                content = "生育假";
                break;
            case 7://丧假
                content = "丧假";
                break;
            case 8://加班
                content = "加班";
                break;
            case 9://外勤
                content = "外勤";
                break;
            case 10://出差
                content = "出差";
                break;
            case 11://其他
                content = "其他";
                break;
            default:
                content = "未知类型";
                break;
        }
        return content;
    }

    /**
     * Maps expense type codes 1 to 7 to their labels; any other value gives the unknown-type
     * label.
     */
    private String getReimbursementType(int fee_type) {
        String content = "";
        switch (fee_type) {
            case 1://招待费
                content = "招待费";
                break;
            case 2://交通费
                content = "交通费";
                break;
            case 3://住宿费
                content = "住宿费";
                break;
            case 4://办公费
                content = "办公费";
                break;
            case 5://通讯费
                content = "通讯费";
                break;
            case 6://补贴
                content = "补贴";
                break;
            case 7://其他
                content = "其他";
                break;
            default:
                content = "未知类型";
                break;
        }
        return content;
    }

    /**
     * Grabs a frame from the video at the entity's local path with
     * MediaMetadataRetriever.getFrameAtTime(). An empty path or any exception returns null, and
     * the retriever is released in finally either way.
     */
    private Bitmap getBitmaps(ChatEntity chatEntity) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(chatEntity.getLocalFile())) {
                retriever.setDataSource(chatEntity.getLocalFile());
                bitmap = retriever.getFrameAtTime();
            }
        } catch (Exception e) {

        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Works the same way as getBitmaps but takes the path or address directly; an empty value or
     * any failure returns null.
     */
    private Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(url)) {
                retriever.setDataSource(url);
                bitmap = retriever.getFrameAtTime();
            }
        } catch (Exception e) {

        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Builds a static map request centred on the point, longitude first, at zoom 15 and size
     * 400*200, with one marker labelled A at the same point. Example: longitude 116.40 and
     * latitude 39.90 give location=116.40,39.90 and markers=mid,,A:116.40,39.90. A null model
     * yields an empty string.
     */
    private String getMapUrl(LocationMsgModel locationMsgModel) {
        String baiduUrl = "";
        if (locationMsgModel != null) {
            baiduUrl = "http://restapi.amap.com/v3/staticmap?location=" + locationMsgModel.getLongitude() + "," + locationMsgModel.getLatitude() + "&zoom=15&size=400*200&key=YOUR_AMAP_KEY&markers=mid,,A:" + locationMsgModel.getLongitude() + "," + locationMsgModel.getLatitude();
            AppLog.w("baidu_url", baiduUrl);
        }
        return baiduUrl;
    }

    /**
     * Parses a location message with Gson. An empty msg or any parse exception yields null, which
     * every caller treats as no location.
     */
    private LocationMsgModel getLocation(String msg) {
        LocationMsgModel locationModel = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                locationModel = new Gson().fromJson(msg, LocationMsgModel.class);
            } catch (Exception e) {
            }
        }
        return locationModel;
    }


    /**
     * Decodes an image file downsampled toward a box 250 wide or 300 high. A bounds-only pass
     * reads the size, and the sample size is the truncated ratio on the longer side. Example:
     * 1000×600 gives 1000 / 250 = 4, a quarter-scale decode, and 260×200 gives 1.04, truncated to
     * 1. Square images and images inside the box decode at full size. Any exception returns null.
     */
    private Bitmap measureImage(String url) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, opts);
            opts.inJustDecodeBounds = false;
            int width = opts.outWidth;
            int height = opts.outHeight;
            int mSampleSize = 1;
            if (width > height && width > 250) {// 如果宽度大的话根据宽度固定大小缩放
                mSampleSize = (int) (opts.outWidth / 250f);
            } else if (width < height && height > 300) {// 如果高度高的话根据高度固定大小缩放
                mSampleSize = (int) (opts.outHeight / 300f);
            }
            if (mSampleSize <= 0) {
                mSampleSize = 1;
            }
            opts.inSampleSize = mSampleSize;
            bitmap = BitmapFactory.decodeFile(url, opts);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 显示头像（自己或朋友）
     */
    private void displayAvatar(HeadImgWeight imageView, ChatEntity chatEntity) {
        // For sender -24321 the method returns without setting any avatar data on the view.
        if ("-24321".equals(chatEntity.getFromUser())) {
            return;
        }
        // The own avatar uses the logged-in user's picture and name. Every other sender gets
        // ChatManager's single avatarUrl and nickName, so all friend rows show the same avatar.
        if (DataManager.getInstance(activity).getImNo().equals(chatEntity.getFromUser())) {
            imageView.setData(DataManager.getInstance(activity).getUser().getPic(),
                    DataManager.getInstance(activity).getUser().getName());
        } else {
            imageView.setData(ChatManager.getIns().avatarUrl,
                    ChatManager.getIns().nickName);
        }

    }

    /**
     * Strips every gift tag and then every papa tag from the text. Both configs hold an array of
     * keys (gifts, papa), and each key names an object whose tag field is the text to remove.
     * Example: if one gift's tag is T, the text aTb becomes ab. On any exception the removals done
     * so far are kept and the rest are skipped.
     */
    private String replaceTag(String text) {
        try {
            // 循环遍历礼物
            JSONArray giftJson = ChatManager.getIns().getGiftJson().getJSONArray("gifts");
            for (int i = 0; i < giftJson.length(); i++) {
                JSONObject giftObj = ChatManager.getIns().getGiftJson().getJSONObject(giftJson.getString(i));
                String tag = giftObj.getString("tag");
                text = text.replace(tag, "");
            }
            // 表情；
            JSONArray papaJson = ChatManager.getIns().getPapaJson().getJSONArray("papa");
            for (int i = 0; i < papaJson.length(); i++) {
                JSONObject papaObj = ChatManager.getIns().getPapaJson().getJSONObject(papaJson.getString(i));
                String tag = papaObj.getString("tag");
                text = text.replace(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * For a message starting with [gift or [papa, the first config entry whose tag is a prefix of
     * msg supplies playImg, so text may follow the tag. If no entry matches, the view is hidden,
     * and any other message hides it too.
     */
    private void initExtMsg(ImageView gifImageView, String msg) {
        if (msg.startsWith("[gift")) {
            gifImageView.setVisibility(View.VISIBLE);
            try {
                JSONArray giftJson = ChatManager.getIns().getGiftJson().getJSONArray("gifts");
                for (int i = 0; i < giftJson.length(); i++) {
                    JSONObject giftObj = ChatManager.getIns().getGiftJson().getJSONObject(giftJson.getString(i));
                    if (msg.startsWith(giftObj.getString("tag"))) {
                        ImageSourceUtils.setImageSrc(gifImageView, giftObj.getString("playImg"));
                        return;
                    }
                }
                // 没有匹配的礼物
                gifImageView.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.startsWith("[papa")) {
            gifImageView.setVisibility(View.VISIBLE);
            try {
                JSONArray papaJson = ChatManager.getIns().getPapaJson().getJSONArray("papa");
                for (int i = 0; i < papaJson.length(); i++) {
                    JSONObject papaObj = ChatManager.getIns().getPapaJson().getJSONObject(papaJson.getString(i));
                    if (msg.startsWith(papaObj.getString("tag"))) {
                        ImageSourceUtils.setImageSrc(gifImageView, papaObj.getString("playImg"));
                        return;
                    }
                }
                // 没有匹配的表情
                gifImageView.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            gifImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加条目
     */
    public void addItem(ChatEntity chatEntity) {
        // Appends at the end and redraws at once, unlike setList and setMoreData.
        list.add(chatEntity);
        notifyDataSetChanged();
    }

    /**
     * Long-press menu. The entity comes from the plain tag, or for video thumbnails from the tag
     * keyed by the view id, because their plain tag holds the path. Any exception is printed.
     * Returning true consumes the long press, so the view's click listener does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        try {
            final ChatEntity entity = (ChatEntity) (v.getTag() instanceof ChatEntity
                    ? v.getTag() : v.getTag(v.getId()));
            if (entity != null) {
                final MessageDialog msgdialog;
                // Resend is offered only for non-text messages whose file send failed; every other
                // case gets delete and copy.
                if (ChatEntity.SEND_STATE_FILE_SEND_FAILED == entity.getSendState() && entity.getMsgType() != 1) {
                    msgdialog = new MessageDialog(activity, getMes(0));
                } else {
                    msgdialog = new MessageDialog(activity, getMes(1));
                }
                msgdialog.show();
                msgdialog.setClicklistener(new MessageDialog.MessageCallback() {

                    @Override
                    public void doConfirm(String flag) {
                        if (flag.equals("del")) {
                            // Delete removes the record through ChatManager first, then removes
                            // the entity from the shown list by equality and redraws.
                            ChatManager.getIns().deleteChatRecord(entity);
                            getList().remove(entity);
                            notifyDataSetChanged();
                        } else if (flag.equals("copy")) {
                            // Copy puts a text message's own text on the clipboard, or a fixed
                            // label for other types and for text starting with [gift. A type not
                            // listed copies an empty string.
                            String msg = "";
                            switch (entity.getMsgType()) {
                                case -7:
                                    msg = "密语";
                                    break;
                                case 3:
                                    msg = "音频";
                                    break;
                                case 2:
                                    msg = "图片";
                                    break;
                                case 1:
                                    msg = entity.getMsg();
                                    if (msg.startsWith("[gift")) {
                                        msg = "礼物";
                                    }
                                    break;
                                case 4:
                                    msg = "位置";
                                    break;
                                case 8:
                                    msg = "小视频";
                                    break;
                                case 9:
                                    msg = "工作";
                                    break;
                                case 7:
                                    msg = "动画表情";
                                    break;
                            }
                            // Uses the older android.text ClipboardManager, whose setText takes a
                            // CharSequence.
                            ClipboardManager manager = (ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            manager.setText(msg);
                        } else if (flag.equals("send")) {
                            // 发送
                            entity.setSendState(ChatEntity.SEND_STATE_FILE_SENDING);
                            // The entity is marked as sending just before the upload, so the
                            // redraw below shows the progress bars.
                            ChatManager.getIns().uploadMsgFile(entity);
                            CommonConfirmDialog.toast("正在重新发送消息");
                            notifyDataSetChanged();

                        }
                        // The dialog closes after any flag, including ones not handled above.
                        msgdialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Tap handling. Avatar taps do nothing. Otherwise three state checks run first, and each one
     * ends the handling: a friend file still arriving (types other than text, task, sticker and
     * location) gives a wait toast; a friend file that failed to arrive is marked receiving,
     * downloaded again and saved; a failed send is marked sending and uploaded again. Only when
     * none of these applies does the tap act by type.
     */
    @Override
    public void onClick(View v) {
        // Every view registered with this listener is tagged with a ChatEntity in getView, avatars
        // included, so the cast holds for each of them.
        ChatEntity entity = (ChatEntity) v.getTag();
        switch (v.getId()) {
            case R.id.ivAvatarFriend:
            case R.id.ivAvatarMe:
                break;
            default:
                if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVING
                        && entity.getMsgType() != 1
                        && entity.getMsgType() != 9
                        && entity.getMsgType() != 7
                        && entity.getMsgType() != 4
                        && !DataManager.getInstance(activity).getImNo()
                        .equals(entity.getFromUser())) {
                    CommonConfirmDialog.toast("正在加载中请稍候再试!");
                    return;
                } else if (!DataManager.getInstance(activity).getImNo()
                        .equals(entity.getFromUser())
                        && entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVE_FAILED) {
                    // The receiving state is set and saved before the download result arrives, so
                    // the row shows progress after the redraw.
                    entity.setSendState(ChatEntity.SEND_STATE_FILE_RECEIVING);
                    ChatManager.getIns().downloadMsgFile(entity);
                    ChatManager.getIns().saveMsg(entity);
                    CommonConfirmDialog.toast("正在重新加载消息");
                    notifyDataSetChanged();
                    return;
                } else if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_SEND_FAILED) {
                    entity.setSendState(ChatEntity.SEND_STATE_FILE_SENDING);
                    ChatManager.getIns().uploadMsgFile(entity);
                    CommonConfirmDialog.toast("正在重新发送消息");
                    notifyDataSetChanged();
                    return;
                }
                switch (entity.getMsgType()) {
                    // Voice: VoicePlayer starts playback, and its completion callback stops both
                    // shared animations and clears the playing flag. An unread message is then
                    // marked read and persisted through updateMsg; otherwise the list is redrawn
                    // directly.
                    case 3:// 语音
                        String localFile = entity.getLocalFile();
                        final ChatEntity chatEntity = entity;
                        VoicePlayer.getIns().playVoice(localFile, new Runnable() {

                            @Override
                            public void run() {
                                audioMsgSpeakerMe.stop();
                                audioMsgSpeakerFriend.stop();
                                chatEntity.setAudioPlaying(false);
                                if (chatEntity.isFileUnread()) {
                                    chatEntity.setFileUnread(false);
                                    ChatManager.getIns().updateMsg(chatEntity);
                                } else {
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        // Set after playback starts, so the redraw shows the animated speaker on
                        // this row.
                        chatEntity.setAudioPlaying(true);
                        notifyDataSetChanged();

                        break;
                    // Picture: picDeal opens the browser asynchronously; an unread picture is
                    // marked read and stored right away.
                    case 2:
                        // 图片
                        picDeal(entity.getLocalFile());
                        if (entity.isFileUnread()) {
                            entity.setFileUnread(false);
                            ChatManager.getIns().updatePicSaveMsg(entity);
                        }
                        break;
                    case 4://位置
                        // Location: opens the map screen with latitude, longitude and address as
                        // strings; an empty or unparsable msg does nothing.
                        if (!TextUtils.isEmpty(entity.getMsg())) {
                            LocationMsgModel locationMsgModel = getLocation(entity.getMsg());
                            if (locationMsgModel != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("lat", locationMsgModel.getLatitude());
                                bundle.putString("lon", locationMsgModel.getLongitude());
                                bundle.putString("address", locationMsgModel.getAddress());
                                BaseActivity.show(activity, GdShowLocationActivity.class, bundle);
                            }
                        }
                        break;
                    case 9:// 工作
                        // Work: opens the detail screen matching the model kind. Task and leave
                        // both pass the id under leave_apply_id, and expenses pass it under
                        // expenses_apply_id.
                        Object o = getTaskObj(entity);
                        if (o != null) {
                            if (o instanceof TaskChatModel) {
                                TaskChatModel model = (TaskChatModel) o;
                                Bundle bundle = new Bundle();
                                bundle.putString("leave_apply_id", "" + model.getWorkId());
                                BaseActivity.show(activity, TaskDetailActivity.class, bundle);

                            } else if (o instanceof ChatLeaveModel) {
                                ChatLeaveModel model = (ChatLeaveModel) o;
                                Bundle bundle = new Bundle();
                                bundle.putString("leave_apply_id", model.getWorkId());
                                BaseActivity.show(activity, LeaveApprovalActivity.class, bundle);
                            } else if (o instanceof ChatExpensesModel) {
                                ChatExpensesModel model = (ChatExpensesModel) o;
                                Bundle bundle = new Bundle();
                                bundle.putString("expenses_apply_id", model.getWorkId());
                                BaseActivity.show(activity, ExpensesApprovalActivity.class, bundle);
                            }
                        }
                        break;
                    // Text: a [gift: message plays the animation list that ChatManager builds from
                    // msg. A [papa: message plays the playImg of the first papa entry whose tag
                    // prefixes msg, or an empty list if none matches. Both pass 2 as the second
                    // argument, and plain text does nothing.
                    case 1:
                        // 礼物 循环遍历礼物
                        if (entity.getMsg().startsWith("[gift:")) {
                            // 播放礼物动画
                            activity.playGiftAnimation(
                                    ChatManager.getIns().getGiftAniList(entity.getMsg()), 2);
                        } else if (entity.getMsg().startsWith("[papa:")) {
                            // 播放礼物表情
                            ArrayList<String> list = new ArrayList<String>();
                            try {
                                JSONArray papaJson = ChatManager.getIns().getPapaJson().getJSONArray("papa");
                                for (int i = 0; i < papaJson.length(); i++) {
                                    JSONObject papaObj = ChatManager.getIns().getPapaJson().getJSONObject(papaJson.getString(i));
                                    if (entity.getMsg().startsWith(papaObj.getString("tag"))) {
                                        list.add(papaObj.getString("playImg"));
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            activity.playGiftAnimation(list, 2);

                        }
                }
                break;
        }
    }

    /**
     * Shows the waiting dialog, then loads every picture message of the current chat user on the
     * single-thread executor, so these queries run one at a time in order. The result reaches
     * chathandler with what = RETOK and the clicked path.
     */
    private void picDeal(final String localPath) {
        // chathandler closes this dialog when the RETOK message arrives.
        LoadingDialog.showWaittingDialog(activity);
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
            @Override
            public void run() {
                // The current chat user is read when the job runs, not at the time of the tap.
                String userId = ChatManager.getIns().getCurUserId();
                ArrayList<ChatEntity> chatList = ChatManager.getIns().getChatPicByUserId(userId);
                Message message = new Message();
                message.what = RETOK;
                message.obj = chatList;
                Bundle bundle = new Bundle();
                bundle.putString("path", localPath);
                message.setData(bundle);
                chathandler.sendMessage(message);
            }
        });
    }

    /**
     * The two speaker animations loaded in the constructor. getView shows them on playing voice
     * rows, and the playback callback in onClick stops them.
     */
    AnimationDrawable audioMsgSpeakerFriend;
    AnimationDrawable audioMsgSpeakerMe;

    /**
     * Only type -7 messages react, and only on ACTION_DOWN. A friend message whose file is still
     * arriving gets a wait toast, and an empty msg is left alone. Otherwise the msg is cleared,
     * marked read and saved, and the list is replaced by page curPage reloaded from history. True
     * consumes the press; every other case returns false, so click and long-click handling still
     * run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast relies on getView tagging all four touch-registered views with the entity.
        ChatEntity entity = (ChatEntity) v.getTag();
        if (entity.getMsgType() == -7) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (entity.getSendState() == ChatEntity.SEND_STATE_FILE_RECEIVING
                        && entity.getMsgType() != 1
                        && !DataManager.getInstance(activity).getImNo()
                        .equals(entity.getFromUser())) {
                    CommonConfirmDialog.toast("正在加载中请稍候再试!");
                    return true;
                }
                if (TextUtils.isEmpty(entity.getMsg())) return false;
            } else {
                return false;
            }
            // Only ACTION_DOWN reaches this switch, because every other action returned above.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下后清空消息
                    DebugLog.d("action down");
                    // gif 消失
                    entity.setMsg("");
                    entity.setFileUnread(false);
                    ChatManager.getIns().saveMsg(entity);
                    // The list is replaced with page curPage for the current user, so pages that
                    // setMoreData added earlier are no longer in it.
                    list = ChatManager.getIns().getHistory(
                            ChatManager.getIns().getCurUserId(), curPage);
                    notifyDataSetChanged();
                    return true;
            }
        }
        return false;
    }


}
