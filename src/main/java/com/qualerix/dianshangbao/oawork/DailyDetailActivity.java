/*
 * Shows one work log (daily, weekly or monthly) with its summary, plan, notes, attachments, likes
 * and a paged reply list, and lets the viewer like or unlike it, comment, reply to a reply and
 * delete their own replies. A caller starts it through launch, which passes the log id and list
 * positions as extras and keeps a static listener; baseInit then builds the views and sends three
 * requests: the detail load and two read marks. loadDetail is the hub: it parses the response into
 * dailyDetail, bindDetail fills the header from it, and the replies go into the adapter. Liking,
 * commenting and deleting each set needRefresh and reload, so the next bindDetail pushes the new
 * counts to DataUpdateNotifier.
 */
package com.qualerix.dianshangbao.oawork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.AijuApplication;
import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ReplyListAdapter;
import com.qualerix.dianshangbao.oawork.model.DailyDetailModel;
import com.qualerix.dianshangbao.oawork.model.ImageModel;
import com.qualerix.dianshangbao.oawork.model.ReplyModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.ConfirmPopupDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ReportRequest;
import unnamed.LoadingDialog;
import unnamed.ImageUtil;
import unnamed.FileUtils;
import unnamed.AppLog;
import unnamed.DensityUtil;
import unnamed.ImageTextHelper;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;
import unnamed.DataUpdateNotifier;
import unnamed.DepartmentUtil;
import unnamed.ExpandableTextHelper;

/**
 * Most state is shared between the request callbacks and the views: dailyDetail holds the latest
 * parsed log, pageIndex and noMoreData drive paging, replyTarget decides whether the dialog posts
 * a comment or a reply, and needRefresh decides whether counts are pushed outward after a bind.
 */
public class DailyDetailActivity extends BaseActivity {
    private boolean isInitialized = false;
    private boolean isRefreshing = false;

    private DsbListView listView;
    private DailyDetailActivity activity;
    private LayoutInflater inflater;

    private RelativeLayout commentContainer;
    private RelativeLayout commentLayout;
    private RelativeLayout likeLayout;

    private ImageView commentImg;
    private ImageView likeImg;
    private ImageView workTypeTipImg;

    private TextView commentNumText;
    private TextView likeCountText;

    private HeadImgWeight headImg;
    private TextView departmentText;
    private TextView nameText;
    private TextView timeText;
    private TextView receiverText;
    private TextView totalSumText;
    private TextView planText;
    private TextView learntText;
    private LinearLayout imgsLayout;

    private TextView todayTotalText;
    private TextView tomorrowTotalText;

    private LinearLayout likeCollectionLayout;
    private TextView likePersonLabel;
    private ImageView likePersonImg;
    private TextView likePersonMoreText;
    private TextView likePersonText;

    /**
     * The reply being answered, or null for a plain comment on the log; submitComment sends its
     * user id and id, and every dialog cancel or refresh resets it to null.
     */
    private ReplyModel replyTarget;
    private Dialog commentDialog;
    private EditText commentEdit;
    private TextView sendText;
    private TextView cancelText;

    private Animation buttonAnim, layoutAnim;
    private Animation likeFeedbackAnim;
    private TextView likeFeedbackText;
    private TextView likeActionText;
    private ScaleAnimation likeScaleAnim;

    /**
     * Replaced in initViews by the "id" extra, so if launch was not used and the extra is missing
     * it becomes null.
     */
    private String dailyId = "0";
    private List<ReplyModel> replyList = null;
    private ReplyListAdapter replyAdapter;
    boolean flagA = false;
    boolean flagB = true;
    /**
     * Page number sent with the next detail request: a refresh resets it to 0 and each response
     * that parses into a model moves it on by one.
     */
    private int pageIndex = 0;
    /**
     * Set after a load-more returns no replies; onLoadMore then only stops the spinner instead of
     * requesting, and stopListRefresh hands the flag to the list view.
     */
    private boolean noMoreData = false;
    /**
     * Overwritten by every successful detail response, including load-more pages, so the like and
     * comment actions always act on the most recently parsed model.
     */
    private DailyDetailModel dailyDetail = null;
    private int logType = 0;
    /**
     * Path passed to dailyIsReadEdit when the log is marked as read.
     */
    private String editUrlPath = "WorkLog/edit";

    private int listPosition = 0;

    private EditText contentEdit;
    private TextView sendView;
    private int parentPosition = 0;
    private int childPosition = 0;
    /**
     * True only after this screen changed something (reply deleted, like toggled, comment sent);
     * bindDetail then notifies DataUpdateNotifier. The first load, pull refresh and load-more set
     * it back to false.
     */
    private boolean needRefresh = false;

    /**
     * Stores the listener in a static field before starting the activity, so the listener belongs
     * to the class, not to one screen; a second launch replaces the first one's listener.
     */
    public static void launch(Activity activity, String dId, int type, int pos,
                              int pid, int cid, AdapterRefreshListener adapterRefreshListener) {
        Intent intent = new Intent(activity, DailyDetailActivity.class);
        refreshListener = adapterRefreshListener;
        intent.putExtra("id", dId);
        intent.putExtra("type", type);
        intent.putExtra("pos", pos);
        intent.putExtra("pid", pid);
        intent.putExtra("cid", cid);
        activity.startActivity(intent);
    }

    /**
     * Called with the caller's list position after the log has been marked as read on the server.
     */
    public interface AdapterRefreshListener {
        void AdapterResh(int pos);
    }

    /**
     * Static so it survives from launch into the new activity instance; markDailyRead reads it and
     * skips the call when it is null.
     */
    private static AdapterRefreshListener refreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_daily_detail);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);

        initTitle();
        initViews();

        // One waiting dialog for three requests: each of their callbacks calls
        // closeWaittingDialog, so the first response to arrive, success or failure, ends the wait.
        LoadingDialog.showWaittingDialog(activity);
        needRefresh = false;
        loadDetail(true, 0);
        markDailyRead();
        markReplyRead();

    }


    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("查看详情");
    }

    /**
     * Reads the intent extras, builds the comment dialog, places the like and comment icons,
     * inflates the header view into the list and wires pull refresh, load-more and the reply
     * adapter.
     */
    private void initViews() {

        dailyId = getIntent().getStringExtra("id");
        logType = getIntent().getIntExtra("type", 0);
        listPosition = getIntent().getIntExtra("pos", 0);
        parentPosition = getIntent().getIntExtra("pid", 0);
        childPosition = getIntent().getIntExtra("cid", 0);

        // Built once here and only shown or hidden later, so its text, hint and send button state
        // carry over between openings until cleared.
        initCommentDialog();

        likeFeedbackAnim = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
        likeActionText = (TextView) findViewById(R.id.daily_img_prase);
        likeFeedbackText = (TextView) findViewById(R.id.animation);
        // Anchors the floating "+1"/"-1" text at the bottom, about three quarters across the
        // screen: with a width of 1080 px, 1080 / 4 * 3 + 10 = 820 px; integer division means 1081
        // px gives the same 810 + 10.
        RelativeLayout.LayoutParams laP = (RelativeLayout.LayoutParams) likeFeedbackText.getLayoutParams();
        laP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        laP.leftMargin = DensityUtil.getDisplaywidthPixels() / 4 * 3 + 10;
        laP.bottomMargin = DensityUtil.dip2px(20.0F);
        likeFeedbackText.setLayoutParams(laP);

        likeImg = (ImageView) findViewById(R.id.daily_p_img);
        // Both icons start a quarter of the screen width in, minus DensityUtil.dip2px(20.0F); at
        // 1080 px wide that is 270 px minus that value.
        RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) likeImg.getLayoutParams();
        lP.addRule(RelativeLayout.CENTER_VERTICAL);
        lP.leftMargin = DensityUtil.getDisplaywidthPixels() / 4 - DensityUtil.dip2px(20.0F);
        likeImg.setLayoutParams(lP);

        commentImg = (ImageView) findViewById(R.id.daily_comment_imgs);
        RelativeLayout.LayoutParams cIP = (RelativeLayout.LayoutParams) commentImg.getLayoutParams();
        cIP.addRule(RelativeLayout.CENTER_VERTICAL);
        cIP.leftMargin = DensityUtil.getDisplaywidthPixels() / 4 - DensityUtil.dip2px(20.0F);
        commentImg.setLayoutParams(cIP);
        likeLayout = (RelativeLayout) findViewById(R.id.daily_re_prase);
        commentLayout = (RelativeLayout) findViewById(R.id.daily_re_comment);
        commentLayout.setOnClickListener(new ButtonClickListener());

        buttonAnim = AnimationUtils.loadAnimation(activity, R.anim.btn_anim);
        buttonAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutAnim = AnimationUtils.loadAnimation(activity, R.anim.layout_anim);

        // Grows the like icon from nothing to 1.4 times its size around its centre over 2000 ms;
        // it is started after each successful like or unlike.
        likeScaleAnim = new ScaleAnimation(0f, 1.4f, 0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        likeScaleAnim.setDuration(2000);

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(dailyDetail);
            }
        });


        if (contentEdit != null) {
            contentEdit.addTextChangedListener(new TextWatcher() {
                private int beforLength;
                private int changedLength;

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    beforLength = s.toString().length();
                    changedLength = after - start;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        sendView.setEnabled(true);
                    } else {
                        sendView.setEnabled(false);
                    }
                }

            });
        }

        // Hidden until the first detail response arrives; both the success and the fail callback
        // of loadDetail make it visible.
        commentContainer = (RelativeLayout) findViewById(R.id.comment_relative);
        commentContainer.setVisibility(View.GONE);
        listView = (DsbListView) findViewById(R.id.morecomment_list);
        // Inflated with a null parent, so the layout's root parameters are dropped; all log fields
        // are looked up inside this header rather than in the activity layout.
        View headView = inflater.inflate(R.layout.dailydetailhead, null);
        likeCollectionLayout = (LinearLayout) headView.findViewById(R.id.daily_prase_collection);
        likePersonLabel = (TextView) headView.findViewById(R.id.daily_prase_person_text);
        headImg = (HeadImgWeight) headView.findViewById(R.id.head_img);
        departmentText = (TextView) headView.findViewById(R.id.work_report_partment);
        nameText = (TextView) headView.findViewById(R.id.name_text);
        timeText = (TextView) headView.findViewById(R.id.time_text);
        receiverText = (TextView) headView.findViewById(R.id.receive_name_text);
        totalSumText = (TextView) headView.findViewById(R.id.total_zj);
        planText = (TextView) headView.findViewById(R.id.to_plan);
        learntText = (TextView) headView.findViewById(R.id.xin_de);
        imgsLayout = (LinearLayout) headView.findViewById(R.id.imgs_li);
        commentNumText = (TextView) headView.findViewById(R.id.comment_num);
        todayTotalText = (TextView) headView.findViewById(R.id.today_zj);
        tomorrowTotalText = (TextView) headView.findViewById(R.id.tomorrow_zj);
        likeCountText = (TextView) headView.findViewById(R.id.prase_num);
        likePersonText = (TextView) headView.findViewById(R.id.prase_person);
        workTypeTipImg = (ImageView) headView.findViewById(R.id.work_type_tip_img);
        likePersonImg = (ImageView) headView.findViewById(R.id.daily_prase_person_img);
        likePersonMoreText = (TextView) headView.findViewById(R.id.daily_prase_person_text_text);

        try {
            listView.addHeaderView(headView);
        } catch (Exception e) {

        }

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setVerticalScrollBarEnabled(false);
        // A pull refresh starts again from page 0 and a load-more asks for the current pageIndex;
        // both clear needRefresh, so browsing alone never pushes counts outward.
        listView.setXListViewListener(new DsbListView.XListViewListener() {
            @Override
            public void onRefresh() {
                noMoreData = false;
                needRefresh = false;
                pageIndex = 0;
                loadDetail(true, 0);
            }

            @Override
            public void onLoadMore() {
                // Once a load-more has come back empty, further pulls only end the spinner without
                // sending a request, until the next refresh clears noMoreData.
                if (noMoreData) {
                    stopListRefresh();
                } else {
                    needRefresh = false;
                    loadDetail(false, 0);
                }
            }

            @Override
            public void onShowTopView(int visibility) {

            }
        });

        replyAdapter = new ReplyListAdapter(activity);
        replyAdapter.setCallBack(replyCallback);
        listView.setAdapter(replyAdapter);

    }

    /**
     * Tapping a reply chooses between answering and deleting: deal_type 0 always opens the reply
     * dialog; otherwise a reply written by the current user, compared as strings of the user id,
     * asks for delete confirmation, and anyone else's opens the reply dialog.
     */
    ReplyListAdapter.ReplyCallback replyCallback = new ReplyListAdapter.ReplyCallback() {
        @Override
        public void replyComment(final ReplyModel reply, final int position) {
            if (reply != null) {
                if (reply.getDeal_type() == 0) {
                    replyTarget = reply;
                    showReplyHint();
                } else {
                    if (reply.getUser_id().equals("" + DataManager.getInstance(BaseApplication.getContext()).getUserID())) {
                        final ConfirmPopupDialog confirmDialog = new ConfirmPopupDialog(activity);
                        confirmDialog.addConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteReply(reply.getId(), position);
                                confirmDialog.cancel();
                            }
                        });
                        confirmDialog.setCanceledOnTouchOutside(true);
                        confirmDialog.show();
                    } else {
                        replyTarget = reply;
                        showReplyHint();
                    }
                }
            }
        }
    };

    /**
     * Deletes a reply on the server and then reloads page 0; the position argument is passed along
     * but the list is rebuilt from the server, not edited in place.
     */
    private void deleteReply(String rId, final int position) {
        LoadingDialog.showWaittingDialog(mContext);
        ReportRequest.getIns().delDialyReply(rId, DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", new ResponseCallback<String>() {
            @Override
            public void successful(String tag, String result) {
                LoadingDialog.closeWaittingDialog();
                if (!TextUtils.isEmpty(result)) {
                    AppLog.w("d_post", result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only code "0" counts as success; any other code, or an empty body,
                        // leaves the list and the dialog as they are without a message.
                        if (obj.getString("code").equals("0")) {
                            noMoreData = false;
                            pageIndex = 0;
                            // Clearing first matters: a refresh only replaces the adapter rows
                            // when the response has replies, so deleting the last reply would
                            // otherwise leave it on screen.
                            replyAdapter.clear();
                            replyAdapter.notifyDataSetChanged();
                            // Marks the change so the bindDetail run by this reload sends the new
                            // reply count to DataUpdateNotifier.
                            needRefresh = true;
                            loadDetail(true, 0);
                            ToastUtil2.show("操作成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil2.show("网络异常");
                    }
                }
            }

            @Override
            public boolean fail(String tag, String msgInfo) {
                LoadingDialog.closeWaittingDialog();
                return false;
            }

        }, String.class);
    }

    /**
     * Builds the bottom comment dialog once: an edit box whose text enables and colours the send
     * button, a cancel button, and a cancel listener that drops the reply target and resets the
     * hint.
     */
    @SuppressLint("InlinedApi")
    private void initCommentDialog() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.comment_list_footer_view, null);
        commentEdit = (EditText) view.findViewById(R.id.comment_edit);
        sendText = (TextView) view.findViewById(R.id.send);
        sendText.setEnabled(false);
        sendText.setOnClickListener(new ButtonClickListener());
        commentEdit.addTextChangedListener(new TextWatcher() {
            private int beforLength;
            private int changedLength;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforLength = s.toString().length();
                changedLength = after - start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    sendText.setEnabled(true);
                    sendText.setTextColor(activity.getResources().getColor(R.color.color_28b4f4));
                } else {
                    sendText.setEnabled(false);
                    sendText.setTextColor(activity.getResources().getColor(R.color.color_99));
                }
            }

        });

        cancelText = (TextView) view.findViewById(R.id.cancle_text);
        cancelText.setOnClickListener(new ButtonClickListener());

        commentDialog = new Dialog(activity, R.style.DialogFullscreen
        );
        commentDialog.setContentView(view);
        // Clearing these flags lets the dialog window take focus and the keyboard, which the edit
        // box needs.
        commentDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Resizes the window above the keyboard and keeps the keyboard hidden when the dialog
        // first opens; showCommentDialog opens it on purpose a moment later.
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams params = commentDialog.getWindow()
                .getAttributes();
        // These attributes replace the window flags set earlier with only FLAG_DIM_BEHIND and pin
        // the dialog full width to the bottom of the screen.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.x = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        commentDialog.onWindowAttributesChanged(params);
        commentDialog.setCanceledOnTouchOutside(true);
        // Cancelling by tapping outside or pressing back turns the next send back into a plain
        // comment on the log and empties the box.
        commentDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (replyTarget != null)
                            replyTarget = null;
                        clearText();
                        if (commentEdit != null)
                            commentEdit.setHint("写评论 ");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 50);
                    }
                });
    }

    /**
     * Does nothing if the dialog is already open, so repeated taps on the comment bar do not queue
     * extra focus requests.
     */
    private void showCommentDialog() {
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
            Handler handler = new Handler();
            // Waits 100 ms after show() before focusing the edit box and asking for the keyboard,
            // giving the dialog's window time to appear.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentEdit.requestFocus();
                    InputMethodManager m = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    m.showSoftInput(commentEdit, 0);
                }
            }, 100);

        }
    }

    /**
     * Safe to call whether or not the dialog is open; loadDetail and submitComment call it through
     * a 50 ms delay after hiding the keyboard.
     */
    private void hideCommentDialog() {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
    }

    /**
     * Inserts at the cursor when the cursor lies inside the text and appends otherwise; with text
     * "ab" and the cursor at 1, "x" gives "axb", and at 2 it appends, giving "abx".
     */
    public void addString(String contentString) {
        int index = getEditSelection();
        if (index >= 0 && index < getEditTextViewString().length()) {
            contentEdit.getEditableText().insert(index, contentString);
        } else {
            contentEdit.append(contentString);
        }
    }

    public int getEditSelection() {
        return contentEdit.getSelectionStart();
    }

    public String getEditTextViewString() {
        return contentEdit.getText().toString();
    }

    /**
     * Empties only the dialog's edit box; the hint is set separately by each caller.
     */
    public void clearText() {
        if (commentEdit != null)
            commentEdit.getText().clear();
    }

    /**
     * Removes the one character just before curIndex, so curIndex must be at least 1; at 3 in
     * "abcd" it removes "c".
     */
    public void deleteEditValue(int curIndex) {
        contentEdit.getText().delete(curIndex - 1, curIndex);
    }

    public void setEditSelectionLoc(int loc) {
        if (contentEdit != null)
            contentEdit.setSelection(loc);
    }

    /**
     * Opens the dialog and, 50 ms later, empties the box, shows "回复@name: " as the hint (or
     * without a name when the reply has none) and enables send; submitComment still rejects empty
     * text.
     */
    private void showReplyHint() {
        try {
            if (replyTarget != null && commentEdit != null) {
                showCommentDialog();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearText();
                        try {
                            if (replyTarget != null && !TextUtils.isEmpty(replyTarget.getUser_name())) {
                                commentEdit.setHint("回复@" + replyTarget.getUser_name() + ": ");
                            } else {
                                commentEdit.setHint("回复@ : ");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        commentEdit.requestFocus();
                        sendText.setEnabled(true);
                        InputMethodManager m = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                        m.showSoftInput(commentEdit, 0);
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*  软键盘显示与隐藏   * @param isHide   为 true 时隐藏   * @param model    1: 按 isHide 处理  其它: 显示   */
    private void toggleSoftInput(boolean isHide, int model) {

        // Model 1 hides or shows the keyboard for the comment box according to isHide; any other
        // model always shows it and ignores isHide.
        if (model == 1) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isHide) {
                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            } else {
                imm.showSoftInput(commentEdit, 0);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentEdit, 0);
        }

    }

    /**
     * Tells the server the current user has read this log; on code "0" the caller's listener is
     * told the list position so it can update that row.
     */
    private void markDailyRead() {
        ReportRequest.getIns().dailyIsReadEdit(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", dailyId, logType, "read", 1, editUrlPath, new ResponseCallback<String>() {

                    @Override
                    public void successful(String tag, String result) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("edit_post", result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getString("code").equals("0")) {
                                if (refreshListener != null) {
                                    refreshListener.AdapterResh(listPosition);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public boolean fail(String tag, String msgInfo) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }

                }, String.class);

    }

    /**
     * Marks this log's replies as read for the current user; the response is only logged and the
     * waiting dialog closed.
     */
    private void markReplyRead() {
        ReportRequest.getIns().dailyReplyIsReadEdit(dailyId, "1", "1",
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", new ResponseCallback<String>() {

                    @Override
                    public void successful(String tag, String result) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("edit_post", result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getString("code").equals("0")) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public boolean fail(String tag, String msgInfo) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }

                }, String.class);
    }

    /**
     * isRefresh true starts over at page 0 and also resets the comment state (keyboard, dialog,
     * reply target, text, hint); false fetches pageIndex and appends. refreshType 1 scrolls to the
     * bottom afterwards; other values, such as 2 from toggleLike, only reload.
     */
    private void loadDetail(boolean isRefresh, final int refreshType) {
        if (isRefresh) {
            noMoreData = false;
            pageIndex = 0;
            try {
                // Hidden inside try because the keyboard and dialog may not be ready on the very
                // first call from baseInit.
                toggleSoftInput(true, 1);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCommentDialog();
                    }
                }, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A refresh always returns the dialog to plain-comment mode, so a reply target does
            // not outlive a reload.
            if (replyTarget != null)
                replyTarget = null;
            clearText();
            if (commentEdit != null)
                commentEdit.setHint("写评论");
        }
        AppLog.w("d_id", dailyId);
        // Read when the request is built, so a refresh sends page 0 because pageIndex was reset
        // just above.
        ReportRequest.getIns().getDailyDetail(dailyId,
                DataManager.getInstance(BaseApplication.getContext()).getUser()
                        .getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext())
                        .getUserID() + "", 1, pageIndex,
                new ResponseCallback<String>() {

                    @Override
                    public void successful(String requestid, String result) {
                        LoadingDialog.closeWaittingDialog();
                        // Shows the comment bar even when the body later fails to parse, which is
                        // why submitComment checks dailyDetail for null.
                        commentContainer.setVisibility(View.VISIBLE);
                        AppLog.w("detail_post", result);
                        FileUtils.writeLog(result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getString("code").equals("0")) {
                                JSONObject dataObj = new JSONObject(obj.getString("data"));
                                String ret = dataObj.getString("result");
                                int total = 0;
                                // total stays 0 when total_records is missing, empty or not a
                                // number; the value is not used further in this method.
                                try {
                                    String d = dataObj.getString("total_records");
                                    if (!TextUtils.isEmpty(d))
                                        total = Integer.valueOf(dataObj.getString("total_records"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                AppLog.w("ret--1", ret);
                                if (!TextUtils.isEmpty(ret)) {
                                    Gson gson = new Gson();
                                    // A refresh binds the header and replaces the rows only when
                                    // replies came back; a load-more appends and sets noMoreData
                                    // when the page is empty. Trace: first load sends page 0 and
                                    // leaves pageIndex at 1; the first load-more sends 1.
                                    dailyDetail = gson.fromJson(ret, DailyDetailModel.class);
                                    if (dailyDetail != null) {
                                        // The next load-more asks for the page after this one.
                                        pageIndex++;
                                        if (isRefresh) {
                                            bindDetail();
                                            if (dailyDetail.getReply() != null && dailyDetail.getReply().size() > 0) {
                                                replyAdapter.clear();
                                                replyAdapter.addItemLast(dailyDetail.getReply());
                                                replyAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            noMoreData = dailyDetail.getReply() == null || dailyDetail.getReply().size() == 0;
                                            if (dailyDetail.getReply() != null && dailyDetail.getReply().size() > 0) {
                                                replyAdapter.addItemLast(dailyDetail.getReply());
                                                replyAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                // After a refresh the list also recounts its items, so later
                                // load-more triggers use the new row count.
                                if (isRefresh) {
                                    stopListRefresh();
                                    listView.setmTotalItemCount();
                                } else {
                                    stopListRefresh();
                                }
                                // After a new comment (refreshType 1) the list jumps to its end a
                                // second later, after the new rows have been laid out.
                                if (refreshType == 1) {
                                    AijuApplication.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.setSelection(listView.getBottom());
                                        }
                                    }, 1000);
                                }
                            } else {
                                ToastUtil2.show("请求失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }

                    }

                    @Override
                    public boolean fail(String requestid, String msgInfo) {
                        LoadingDialog.closeWaittingDialog();
                        commentContainer.setVisibility(View.VISIBLE);
                        return false;
                    }

                }, String.class);

    }

    /**
     * Fills the header from dailyDetail; it is only called from loadDetail once the model parsed
     * non-null, and the like section below reads the model without checking. Work log type and
     * user_info drive the labels, name, avatar and department.
     */
    private void bindDetail() {


        if (dailyDetail != null) {

            // Type "1", "2" and "3" pick the day, week or month wording for the two section
            // labels; any other type leaves the labels unchanged.
            if (dailyDetail.getWork_log_type().equals("1")) {
                todayTotalText.setText("今日工作总结");
                tomorrowTotalText.setText("明日工作计划");
            } else if (dailyDetail.getWork_log_type().equals("2")) {
                todayTotalText.setText("本周工作总结");
                tomorrowTotalText.setText("下周工作计划");
            } else if (dailyDetail.getWork_log_type().equals("3")) {
                todayTotalText.setText("本月工作总结");
                tomorrowTotalText.setText("下月工作计划");
            }

            // The title is the author's name followed by the type name from getTypeName, and the
            // avatar falls back to empty strings when the picture or name is missing.
            if (dailyDetail.getUser_info() != null) {
                if (dailyDetail.getUser_info().getName() != null) {
                    nameText.setText(dailyDetail.getUser_info().getName() + "的" + getTypeName(dailyDetail.getWork_log_type()));
                }
                headImg.setData(TextUtils.isEmpty(dailyDetail.getUser_info().getPic()) ? "" : dailyDetail.getUser_info().getPic(), TextUtils.isEmpty(dailyDetail.getUser_info().getName()) ? "" : dailyDetail.getUser_info().getName(), 40, 40);
                departmentText.setText("所属部门：" + DepartmentUtil.getDepartmentName(dailyDetail.getUser_info().getDept_list()));
            }
            // Departments come first, then people, each followed by a comma; for departments [A]
            // and people [B, C] the text is "A,B,C," and the trailing comma is cut to give
            // "A,B,C".
            String name = "";
            if (dailyDetail.getSend_to_dept() != null && dailyDetail.getSend_to_dept().size() > 0) {
                for (int i = 0; i < dailyDetail.getSend_to_dept().size(); i++) {
                    name = name + dailyDetail.getSend_to_dept().get(i).getName() + ",";
                }
            }

            if (dailyDetail.getSend_to_person() != null && dailyDetail.getSend_to_person().size() > 0) {
                for (int i = 0; i < dailyDetail.getSend_to_person().size(); i++) {
                    name = name + dailyDetail.getSend_to_person().get(i).getName() + ",";
                }
            }

            // With no departments and no people the receiver line keeps whatever text it already
            // had.
            if (!TextUtils.isEmpty(name)) {
                try {
                    name = name.substring(0, name.length() - 1);
                    receiverText.setText("接收人:" + name);
                } catch (Exception e) {
                    receiverText.setText("接收人:" + name);
                }
            }
            timeText.setText(dailyDetail.getSend_date());
            if (dailyDetail.getContent() != null) {
                totalSumText.setText(dailyDetail.getContent().getSum_con());
                // Each of the three sections copies its own text to the clipboard on long press,
                // reading from dailyDetail at press time, so after a reload it copies the newer
                // model's text.
                totalSumText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setText(dailyDetail.getContent().getSum_con());
                        ToastUtil2.show("已复制到剪贴板");
                        return true;
                    }
                });
                planText.setText(dailyDetail.getContent().getPlay_con());
                planText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setText(dailyDetail.getContent().getPlay_con());
                        ToastUtil2.show("已复制到剪贴板");
                        return true;
                    }
                });
                learntText.setText(dailyDetail.getContent().getLearnt_con());
                learntText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setText(dailyDetail.getContent().getLearnt_con());
                        ToastUtil2.show("已复制到剪贴板");
                        return true;
                    }
                });
            }

            AppLog.d("r_num", "" + dailyDetail.getReply_num());
            // A count of "5" shows "评论(5)" and "0" shows the bare label; an empty count leaves the
            // label unchanged, and a non-numeric one throws into loadDetail's catch.
            if (!TextUtils.isEmpty(dailyDetail.getReply_num())) {
                if (Integer.valueOf(dailyDetail.getReply_num()) > 0)
                    commentNumText.setText("评论(" + dailyDetail.getReply_num() + ")");
                else {
                    commentNumText.setText("评论");
                }
            }

            // Rebuilds the attachment rows from scratch on each bind; every row shows title,
            // thumbnail through Glide and size, and opens the picture browser on tap.
            if (dailyDetail.getImg() != null && dailyDetail.getImg().size() > 0) {
                final List<ImageModel> imgResponses = dailyDetail.getImg();
                final List<String> imgUrls = new ArrayList<String>();
                for (int i = 0; i < imgResponses.size(); i++) {
                    imgUrls.add(imgResponses.get(i).getSrc());
                }
                try {
                    imgsLayout.removeAllViews();
                    for (int i = 0; i < imgResponses.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.picitem, null);
                        TextView title = (TextView) view.findViewById(R.id.file_name);
                        TextView size = (TextView) view.findViewById(R.id.size_name);
                        ImageView fileImg = (ImageView) view.findViewById(R.id.report_img);
                        title.setText(imgResponses.get(i).getTitle() + "");
                        Glide.with(this).load(imgResponses.get(i).getSrc()).placeholder(R.drawable.chat_picture_msg_default).crossFade().into(fileImg);
                        // Size is in bytes divided by 1024 with integer division: 2560 shows "2k"
                        // and 500 shows "0k"; a non-numeric size throws into the catch below and
                        // the remaining rows are not added.
                        size.setText((Integer.valueOf(dailyDetail.getImg().get(i).getSize()) / 1024 + "k"));
                        // The tag carries the row's index so the click handler can tell the
                        // browser which picture to open; tapping the second of three gives
                        // position 1 and all three URLs joined with commas.
                        view.setTag(i);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    int position = Integer.valueOf(view.getTag().toString());
                                    PicBrowseActivity.launch(activity, position, StringJoinUtil.join(",", imgUrls.toArray(new String[0])), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        imgsLayout.addView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // A positive like count shows "点赞(n)", zero shows the bare label.
        if (dailyDetail.getLike_num() > 0)
            likeCountText.setText("点赞(" + dailyDetail.getLike_num() + ")");
        else {
            likeCountText.setText("点赞");
        }

        // A non-zero is_like means the current user has liked the log; it switches the icons and
        // the action text to the undo state.
        if (dailyDetail.getIs_like() != 0) {
            ImageUtil.setImage(mContext, likeCountText, R.drawable.dianzan_select);
            likeActionText.setText("取消");
            likeImg.setImageResource(R.drawable.daily_prase_img_select);
        } else {
            ImageUtil.setImage(mContext, likeCountText, R.drawable.dianzan_img);
            likeActionText.setText("点赞");
            likeImg.setImageResource(R.drawable.daily_info_prase_img_default);
        }
        // Only after a change made on this screen are the reply count, like state and like count
        // sent to DataUpdateNotifier with the parent and child positions; a negative position
        // skips it.
        if (parentPosition >= 0 && childPosition >= 0 && needRefresh) {
            DataUpdateNotifier.getIns().notifyPUpdate(Integer.valueOf(dailyDetail.getReply_num()), dailyDetail.getIs_like(), dailyDetail.getLike_num(), parentPosition, childPosition);
        }

        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(dailyDetail);
            }
        });


        // Joins liker names with "、" and removes the final separator, so [A, B, C] becomes "A、B、C"
        // and the hint reads "...共3人".
        if (dailyDetail.getLike_person() != null && dailyDetail.getLike_person().size() > 0) {
            likeCollectionLayout.setVisibility(View.VISIBLE);
            String persons = "";
            for (int i = 0; i < dailyDetail.getLike_person().size(); i++) {
                persons = persons + dailyDetail.getLike_person().get(i).getName() + "、";
            }
            AppLog.w("per", persons + "-------------" + new Gson().toJson(dailyDetail.getLike_person()));
            if (!TextUtils.isEmpty(persons)) {
                final String finalName = persons.substring(0, persons.lastIndexOf("、"));
                final ExpandableTextHelper expandableTextHelper = new ExpandableTextHelper(likePersonLabel, finalName);
                final String tipText = "...共"+dailyDetail.getLike_person().size()+"人";
                likePersonLabel.setVisibility(View.VISIBLE);
                likePersonMoreText.setVisibility(View.GONE);
                likePersonMoreText.setText(tipText);
                likePersonLabel.setText(finalName + expandableTextHelper.getDefaultText());


                // Posted so it runs after layout, when getLineCount reflects the real wrapping;
                // one line shows the plain names, more lines let ExpandableTextHelper shorten the
                // text using the icon width, line count, number of likers, measured hint width and
                // digit count (12 likers gives 2).
                likePersonLabel.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = likePersonLabel.getLineCount();
                        if (lineCount <= 1) {
                            likePersonLabel.setText(finalName);
                        } else {
                            float w = likePersonMoreText.getPaint().measureText(tipText);
                            AppLog.w("textw",w+"----------sas");
                            expandableTextHelper.setTextShow(likePersonImg.getWidth(),
                                    lineCount,dailyDetail.getLike_person().size(),(int)w,
                                    (dailyDetail.getLike_person().size() + "").length());
                        }
                    }
                });
                // The second liker line shows the same joined names after a fixed icon.
                ImageTextHelper.setTextWithIcon(likePersonText, finalName, "", R.drawable.prase_person_tip, activity);
            } else {
                likePersonLabel.setVisibility(View.GONE);
            }

        } else {
            likePersonText.setText("");
            likePersonLabel.setVisibility(View.GONE);
        }
    }


    /**
     * Like and unlike are chosen by is_like on the model passed in; both paths play the
     * floating-number and scale animations on success, mark needRefresh and reload page 0.
     */
    private void toggleLike(DailyDetailModel d) {
        if (d != null) {
            if (d.getIs_like() != 0) {
                // is_like doubles as the identifier sent to likeDel, so any non-zero value is
                // treated as an existing like to remove.
                ReportRequest.getIns().likeDel(d.getIs_like() + "", new ResponseCallback<String>() {
                    @Override
                    public void successful(String requestid, String result) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("zan_post1", result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getString("code").equals("0")) {
                                likeFeedbackText.setText("-1");
                                likeFeedbackText.setVisibility(View.VISIBLE);
                                likeFeedbackText.startAnimation(likeFeedbackAnim);
                                likeImg.startAnimation(likeScaleAnim);
                                needRefresh = true;
                                // The "+1"/"-1" text is hidden again after one second, independent
                                // of how long its animation runs.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        likeFeedbackText.setVisibility(View.GONE);
                                    }
                                }, 1000);

                                loadDetail(true, 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String requestid, String msgInfo) {
                        LoadingDialog.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
            } else {
                // A like counts as done only when code is "0" and the returned result is
                // non-empty; otherwise no animation and no reload happen.
                ReportRequest.getIns().likeInsert(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                        DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "1", d.getId(), new ResponseCallback<String>() {
                            @Override
                            public void successful(String requestid, String result) {
                                LoadingDialog.closeWaittingDialog();
                                AppLog.w("zan_post2", result);
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if (obj.getString("code").equals("0")) {
                                        JSONObject json = new JSONObject(obj.getString("data"));
                                        String zanId = json.getString("result");
                                        if (!TextUtils.isEmpty(zanId)) {
                                            likeFeedbackText.setText("+1");
                                            likeFeedbackText.setVisibility(View.VISIBLE);
                                            likeFeedbackText.startAnimation(likeFeedbackAnim);
                                            likeImg.startAnimation(likeScaleAnim);
                                            needRefresh = true;
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    likeFeedbackText.setVisibility(View.GONE);
                                                }
                                            }, 1000);
                                            loadDetail(true, 2);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil2.show("网络异常");
                                }
                            }

                            @Override
                            public boolean fail(String requestid, String msgInfo) {
                                LoadingDialog.closeWaittingDialog();
                                return false;
                            }
                        }, String.class);
            }
        }
    }


    /**
     * Maps "2" and "3" to week and month names and anything else to the daily name; type must not
     * be null because equals is called on it.
     */
    private String getTypeName(String type) {
        String name = "日报";
        if (type.equals("1")) {
            name = "日报";
        } else if (type.equals("2")) {
            name = "周报";
        } else if (type.equals("3")) {
            name = "月报";
        }
        return name;
    }

    /**
     * Ends both spinners and tells the list whether more pages exist, so it is used after every
     * response path of loadDetail and by load-more once noMoreData is set.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setNoMoreData(noMoreData);
    }

    /**
     * Sends the dialog text as a comment on the log, or as a reply when replyTarget is set, then
     * reloads with refreshType 1 to show it and scroll to the end.
     */
    private void submitComment() {
        long currentTime = System.currentTimeMillis();
        long dTime = currentTime - lastSubmitTime;
        // Presses within three seconds of the last accepted one are refused; lastSubmitTime starts
        // at 0 so the first press always passes, and it is updated before the empty-text check, so
        // an empty attempt also starts the three seconds.
        if (0 < dTime && dTime < 3 * 1000) {
            CommonConfirmDialog.toast("请于三秒后再点击");
        } else {
            lastSubmitTime = currentTime;
            final String content = commentEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                CommonConfirmDialog.toast("评论内容不能为空");
            } else if (dailyDetail == null) {
                // The comment bar shows after a failed first load too, with no log to comment on.
                ToastUtil2.show("请求失败");
            } else {
                try {
                    toggleSoftInput(true, 1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideCommentDialog();
                        }
                    }, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingDialog.showWaittingDialog(activity);
                // Sends the log's id and author, plus the reply target's user id and reply id when
                // replying, or empty strings for a plain comment.
                ReportRequest.getIns().addComment(
                        DataManager.getInstance(BaseApplication.getContext())
                                .getUser().getVisit_id(), 1,
                        DataManager.getInstance(BaseApplication.getContext())
                                .getUserID()
                                + "", dailyDetail.getId(), dailyDetail.getUser_id(), replyTarget == null ? "" : replyTarget.getUser_id(), content,
                        replyTarget == null ? "" : replyTarget.getId(), new ResponseCallback<String>() {

                            @Override
                            public void successful(String requestid, String result) {
                                LoadingDialog.closeWaittingDialog();
                                AppLog.w("reply_post", result);

                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if (obj.getString("code").equals("0")) {
                                        ToastUtil2.show("提交成功");
                                        clearText();
                                        if (commentEdit != null)
                                            commentEdit.setHint("写评论");
                                        needRefresh = true;
                                        // Reloading with isRefresh true also clears replyTarget,
                                        // so the next send is a plain comment again.
                                        loadDetail(true, 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil2.show("网络异常");
                                }
                            }

                            @Override
                            public boolean fail(String requestid, String msgInfo) {
                                LoadingDialog.closeWaittingDialog();
                                return false;
                            }

                        }, String.class);
            }
        }
    }

    /**
     * One listener for the comment bar, the cancel button and the send buttons, routed by view id;
     * ids it does not list are ignored.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.daily_re_comment:
                    showCommentDialog();
                    break;
                case R.id.cancle_text:
                    hideCommentDialog();
                    break;
                case R.id.sendmsg:
                    submitComment();
                    break;
                case R.id.send:
                    submitComment();
                    break;
            }
        }

    }

    /**
     * Time of the last accepted submit in milliseconds, used by the three-second guard in
     * submitComment.
     */
    private long lastSubmitTime = 0l;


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
        // Drops the self reference when the screen is destroyed.
        activity = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the screen and consumes the event, so the base class never sees
        // it; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
