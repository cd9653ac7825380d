/*
 * Shows one appeal record fetched by the id in the launching intent, and lets the viewer approve,
 * reject, reply to, delete their own replies, or withdraw the record. onCreate sets up the toolbar
 * and views, then calls loadDetail; its JSON response is parsed into the shared detail field and
 * drawn by bindDetail. After a successful submit, reply deletion or withdrawal, loadDetail runs
 * again so the screen redraws from fresh server data. Plain replies go through submitReply with
 * status "0" and approval decisions with "1" or "2", and replyTarget names the reply being
 * answered. A successful approval decision sends a broadcast carrying the list position this
 * screen was opened from.
 */
package com.qualerix.dianshangbao.oawork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ApprovalProcessAdapter;
import com.qualerix.dianshangbao.oawork.adapter.CommitListAdapter;
import com.qualerix.dianshangbao.oawork.adapter.ImageListAdapter;
import com.qualerix.dianshangbao.oawork.model.CommitModel;
import com.qualerix.dianshangbao.oawork.model.LeaveApplyDetailModel;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.CommentPopup;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.ConfirmDialog2;
import com.qualerix.weidiget.ConfirmPopupDialog;
import com.qualerix.weidiget.ExtendListView;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.KeyboardListenRelativeLayouts;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApprovalDialog;
import unnamed.AppLog;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogHelper;
import unnamed.OaNetApi;
import unnamed.ReportRequest;
import unnamed.StringJoinUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;

/**
 * 申诉详情
 */
public class AppealDetailActivity extends BaseActivity implements OnClickListener, CommonToolbarListener {
    /**
     * Row holding the agree, not-agree and reply buttons. bindDetail shows it only when the
     * fetched record reports to_deal == 1.
     */
    private LinearLayout operateLayout;
    private ApprovalProcessAdapter applyStateAdapter;
    private CommitListAdapter replyAdapter;
    private LeaveApplyDetailModel detail;
    /**
     * Record id from the intent extra "id". It stays "-1" when the intent has no extras, and that
     * value is still used in the detail and withdraw requests.
     */
    private String appealId = "-1";
    /**
     * List index from the intent extra "position". The value -1 means no index was given, and
     * sendDealBroadcast then sends nothing.
     */
    private int position = -1;
    /**
     * Main content container. initViews hides it, and the first detail response shows it, even
     * when that response cannot be parsed.
     */
    private RelativeLayout leaveLayout;

    private TextView applyNameText;
    private TextView positionText;
    private TextView stateText;
    private TextView typeText;
    private TextView beginTimeText;
    private TextView endTimeText;
    private TextView daysText;
    private TextView reasonText;
    private ImageView stateTagImage;
    private HeadImgWeight faceView;

    /**
     * Withdraw action. bindDetail shows it only to the applicant, and only while the step is not
     * "2", "3" or "4".
     */
    private TextView delButton;
    private View delLine;

    private ExtendListView applyStateList;
    private ExtendListView commitList;

    private LinearLayout cityTip;
    private TextView commitNumbersText;

    private ExtendListView picturesList;

    private TextView agreeText;
    private TextView notAgreeText;
    private TextView replyText;

    private TextView cityText;

    private CommonToolBar toolbar;

    private ImageListAdapter pictureAdapter;
    /**
     * This activity, kept as a Context for dialogs, popups and inner listeners.
     */
    private AppealDetailActivity activity;
    private Button sendButton;
    private KeyboardListenRelativeLayouts keyboardLayout;
    /**
     * Set only for approval decisions (status other than "0"). After such a submit succeeds it
     * triggers the "deal_work_callback" broadcast. Every exit path of submitReply's success
     * callback resets it, and the failure callback resets it when the message is blank.
     */
    boolean isSubmitting = false;

    private Dialog commentDialog;
    /**
     * Last keyboard state reported by keyboardLayout: true after state -3, false after state -2.
     */
    private boolean keyboardShown = false;
    /**
     * Time in milliseconds of the last send tap that passed the throttle in sendComment.
     */
    private long lastClickTime = 0;
    private EditText commentEdit;
    /**
     * While true, the next keyboard-hidden event keeps the draft and the comment dialog. Every
     * hidden event sets it back to false.
     */
    private boolean suppressReset = false;

    /**
     * Reply currently being answered. Its author's id becomes toUserId in submitReply. When it is
     * null the message goes to the record itself, with target "0".
     */
    private CommitModel replyTarget = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadDetail, because the response callback writes into the
        // views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_detail);
        activity = this;
        initToolbarAndIntent();
        initViews();
        loadDetail();
    }

    private void initToolbarAndIntent() {
        // Registers this activity as the toolbar listener, so the onLeft/onRight callbacks below
        // receive toolbar taps.
        toolbar = this.getCommonToolBar();
        toolbar.setmListener(this);
        toolbar.showLeftImageView();
        toolbar.setTitle("查看详情");
        Intent intent = getIntent();
        // If the intent or its extras are missing, both fields keep their sentinel defaults of
        // "-1" and -1.
        if (intent != null && intent.getExtras() != null) {
            appealId = intent.getExtras().getString("id", "-1");
            position = intent.getExtras().getInt("position", -1);
        }
    }

    private void loadDetail() {
        // Fetches the record with the logged-in user's visit_id and user id plus appealId. A
        // waiting dialog stays up until either callback closes it.
        AppLog.w("leval", "----" + appealId);
        LoadingDialogHelper.showWaittingDialog(this);
        OaNetApi.getIns().getLeaveApplyApprovalDetail(
                DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                "" + DataManager.getInstance(BaseApplication.getContext()).getUserID(),
                appealId, new ResponseCallback<String>() {

                    @Override
                    public void successful(String tag, String msg) {
                        LoadingDialogHelper.closeWaittingDialog();
                        // Writes the raw response body to the log file before any parsing.
                        FileUtils.writeLog(msg);
                        leaveLayout.setVisibility(View.VISIBLE);
                        AppLog.w("leval", msg + "----" + appealId);
                        // A blank body changes nothing except revealing the layout, so the
                        // previous detail and views stay as they were.
                        if (!StringUtil2.isBlank(msg)) {
                            try {
                                JSONObject obj = new JSONObject(msg);
                                // org.json's getString and getJSONObject throw when a key is
                                // missing. A response without code, data or data.result therefore
                                // lands in the catch, and nothing is bound. Any code other than
                                // "0" also leaves the previous detail untouched.
                                if (obj.getString("code").equals("0") && obj.getJSONObject("data") != null) {
                                    Gson gson = new Gson();
                                    // Replaces the shared detail model. Every later handler (reply
                                    // clicks, picture clicks, submitReply) reads from this
                                    // instance.
                                    detail = gson.fromJson(obj.getJSONObject("data").getJSONObject("result").toString(),
                                            LeaveApplyDetailModel.class);
                                    bindDetail();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean fail(String tag, String msg) {
                        // Only closes the waiting dialog. On a failed first load the content
                        // layout stays hidden.
                        LoadingDialogHelper.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
    }

    /* 提交审批回复 */
    private void submitReply(String status, String content, String target_id) {
        // Posts a reply or approval decision for the loaded record under module type "3". Status
        // "0" is a plain reply; "1" and "2" come from the agree and not-agree dialogs. detail must
        // already be loaded, because mod_id is read from it.
        String gotoken = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
        String gohrm_id = "" + DataManager.getInstance(BaseApplication.getContext()).getUserID();
        String mod_id = detail.getId();
        // A blank target_id falls back to "0". For example, showApprovalDialog passes "", so
        // approvals go out with toUserId "0", while answering another user's reply passes that
        // user's id.
        String toUserId = "0";
        if (StringUtil2.isNotBlank(target_id)) {
            toUserId = target_id;
        }
        // Only decisions set the flag, so the success path broadcasts for agree or not-agree but
        // not for plain replies.
        if (!status.equals("0")) {
            this.isSubmitting = true;
        }
        OaNetApi.getIns().commitReply(gotoken, gohrm_id, "3", mod_id, status, content, toUserId,
                new ResponseCallback<String>() {

                    @Override
                    public void successful(String tag, String msg) {
                        LoadingDialog.closeWaittingDialog();
                        AppLog.w("shenpi", msg);
                        if (StringUtil2.isBlank(msg)) {
                            isSubmitting = false;
                        } else {
                            try {
                                JSONObject obj = new JSONObject(msg);
                                // On code "0", the reply target and draft are cleared and the hint
                                // reset. loadDetail then re-fetches, so the new reply and any
                                // changed state appear.
                                if (obj.getString("code").equals("0")) {
                                    if (replyTarget != null) {
                                        replyTarget = null;
                                    }
                                    clearText();
                                    if (commentEdit != null)
                                        commentEdit.setHint("输入");
                                    ToastUtil2.show("操作成功");
                                    loadDetail();
                                    // Tells the list at position to mark the item "已处理" (handled).
                                    // It runs only when this submit was an approval decision.
                                    if (isSubmitting)
                                        sendDealBroadcast(true, position, "已处理");
                                    isSubmitting = false;
                                } else {
                                    isSubmitting = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isSubmitting = false;
                            }
                        }
                    }

                    @Override
                    public boolean fail(String tag, String msg) {
                        // The flag is reset here only when the failure message is blank.
                        if (StringUtil2.isBlank(msg))
                            isSubmitting = false;
                        return false;
                    }
                },String.class);
    }

    private void bindDetail() {
        // Runs only after loadDetail assigns detail. If user_info is null, the avatar, name and
        // department keep their previous content and the avatar gets no click listener.
        if (detail.getUser_info() != null) {
            faceView.setData(detail.getUser_info().getPic(), detail.getUser_info().getName(), 40, 40);
            faceView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Opens the applicant's profile, passing the applicant id as "im_no".
                    bundle.putString("im_no", "" + detail.getUser_info().getId());
                    BaseActivity.show(activity, UserInfoActivity.class, bundle, true);
                }
            });
            applyNameText.setText(detail.getUser_info().getName());
            positionText.setText(detail.getUser_info().getDept_name());
        }

        applyStateAdapter = new ApprovalProcessAdapter(detail.getAgree_list(), AppealDetailActivity.this);
        applyStateList.setAdapter(applyStateAdapter);
        applyStateAdapter.notifyDataSetChanged();
        // The step value picks the state display. "0", "1" and "4" show step_text in the color
        // resource the adapter maps to it. "2" and "3" show an image tag instead. Any other value
        // leaves both views as they were. getStep must not return null.
        String step = detail.getStep();
        if (step.equals("0")) {
            stateText.setText(detail.getStep_text());
            stateText.setTextColor(getResources().getColor(applyStateAdapter.getStatecolor(detail.getStep_text())));
            stateText.setVisibility(View.VISIBLE);
            stateTagImage.setVisibility(View.GONE);

        } else if (step.equals("1")) {
            stateText.setText(detail.getStep_text());
            stateText.setTextColor(getResources().getColor(applyStateAdapter.getStatecolor(detail.getStep_text())));
            stateText.setVisibility(View.VISIBLE);
            stateTagImage.setVisibility(View.GONE);
        } else if (step.equals("2")) {
            stateText.setVisibility(View.GONE);
            stateTagImage.setImageResource(R.drawable.approval_allow_state_tag);
            stateTagImage.setVisibility(View.VISIBLE);
        } else if (step.equals("3")) {
            stateText.setVisibility(View.GONE);
            stateTagImage.setImageResource(R.drawable.approval_no_state_tag);
            stateTagImage.setVisibility(View.VISIBLE);
        } else if (step.equals("4")) {
            stateText.setText(detail.getStep_text());
            stateText.setTextColor(getResources().getColor(applyStateAdapter.getStatecolor(detail.getStep_text())));
            stateText.setVisibility(View.VISIBLE);
            stateTagImage.setVisibility(View.GONE);
        }
        // Checked after the step branch so it takes priority. For example, step "2" with
        // is_withdraw 1 ends with the text "已撤回" (withdrawn) visible and the image tag hidden.
        if (detail.getIs_withdraw() == 1) {
            stateText.setText("已撤回");
            stateText.setTextColor(getResources().getColor(applyStateAdapter.getStatecolor("已撤回")));
            stateText.setVisibility(View.VISIBLE);
            stateTagImage.setVisibility(View.GONE);
        }

        // Reply header text: count "0" gives "回复" and "5" gives "回复(5)". A blank count leaves the
        // header unchanged.
        if (StringUtil2.isNotBlank(detail.getReply_num())) {
            if (detail.getReply_num().equals("0"))
                commitNumbersText.setText("回复");
            else
                commitNumbersText.setText("回复" + "(" + detail.getReply_num() + ")");
        }

        pictureAdapter = new ImageListAdapter(detail.getImg_list(), this);
        picturesList.setAdapter(pictureAdapter);
        // Tapping a picture opens PicBrowseActivity at the tapped index, with every image src
        // joined by commas. For example, with images a and b, tapping the second passes position 1
        // and "a,b".
        picturesList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> l = new ArrayList<String>();
                for (int i = 0; i < detail.getImg_list().size(); i++) {
                    l.add(detail.getImg_list().get(i).getSrc());
                }
                PicBrowseActivity.launch(AppealDetailActivity.this, position, StringJoinUtil.join(",", l.toArray(new String[0])), 0);
            }
        });
        // A fresh adapter is filled on every bind, and clearing before addItemLast means a reload
        // replaces the reply list rather than appending to it.
        replyAdapter = new CommitListAdapter(this);
        commitList.setAdapter(replyAdapter);
        replyAdapter.clear();
        replyAdapter.addItemLast(detail.getReply_list());
        replyAdapter.notifyDataSetChanged();

        applyStateAdapter = new ApprovalProcessAdapter(detail.getAgree_list(), AppealDetailActivity.this);
        applyStateList.setAdapter(applyStateAdapter);

        // to_deal == 1 shows the operation row. Otherwise the row is hidden, and the withdraw
        // control is adjusted only when the applicant's id matches the current user; for any other
        // viewer its visibility is left untouched.
        if (detail.getTo_deal() == 1) {
            operateLayout.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.GONE);
            if (detail.getUser_info() != null
                    && detail.getUser_info().getId()
                    .equals("" + DataManager.getInstance(BaseApplication.getContext()).getUserID())) {
                if (!detail.getStep().equals("2") && !detail.getStep().equals("3") && !detail.getStep().equals("4")
                        ) {
                    delButton.setVisibility(View.VISIBLE);
                    delLine.setVisibility(View.VISIBLE);
                } else {
                    delButton.setVisibility(View.GONE);
                    delLine.setVisibility(View.GONE);
                }
            }
        }
        // Only the first entry of multiple is displayed. Blank start time, end time or city keep
        // their previous text. reasonText is filled only inside this branch.
        if (detail.getMultiple() != null && detail.getMultiple().size() > 0) {
            if (StringUtil2.isNotBlank(detail.getMultiple().get(0).getStart_time()))
                beginTimeText.setText(detail.getMultiple().get(0).getStart_time());
            if (StringUtil2.isNotBlank(detail.getMultiple().get(0).getEnd_time()))
                endTimeText.setText(detail.getMultiple().get(0).getEnd_time());
            typeText.setText(detail.getMultiple().get(0).getAppeal_type_str());
            if (StringUtil2.isNotBlank(detail.getMultiple().get(0).getOutwork_city()))
                cityText.setText(detail.getMultiple().get(0).getOutwork_city());
            // Appeal type "3" shows the city row, and any other type hides it. getAppeal_type must
            // not return null.
            if (detail.getMultiple().get(0).getAppeal_type().equals("3"))
                cityTip.setVisibility(View.VISIBLE);
            else
                cityTip.setVisibility(View.GONE);
            reasonText.setText(detail.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // Agree maps to status "1" and not-agree to "2", both through the opinion dialog. Reply
        // opens the popup with an empty default text.
        switch (v.getId()) {
            case R.id.approval_leave_agree:// 同意
                showApprovalDialog("1", "同意");
                break;
            case R.id.approval_leave_not_agree:// 不同意
                showApprovalDialog("2", "不同意");
                break;
            case R.id.approval_leave_reply:// 回复
                showReplyPopup("");
                break;
            default:
                break;
        }
    }

    private void showReplyPopup(String hintTitle) {
        try {
            // Popup for typing a reply, pre-filled with hintTitle and anchored to the bottom
            // operation layout. On confirm it submits with status "0", addressed to replyTarget's
            // author when one is set. Any exception while building or showing it is caught and
            // printed.
            final CommentPopup notifyView = new CommentPopup(this.activity);
            notifyView.setDefault(hintTitle);
            notifyView.setClicklistener(new CommentPopup.CommentCallback() {
                public void doConfirm(int id, String cText) {
                    notifyView.dismiss();
                    submitReply("0", cText, replyTarget != null ? replyTarget.getUser_info().getId() : "");
                }

                public void doCancel() {

                }
            });
            notifyView.showPopupWindow(findViewById(R.id.approval_leave_bottom_layout));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showApprovalDialog(final String operate_type, String text) {
        // Opinion dialog titled "审批意见" (approval opinion), labelled with the chosen action.
        // Confirm submits the typed opinion with operate_type and no target, then dismisses;
        // cancel only dismisses.
        final ApprovalDialog dialog = new ApprovalDialog(this, R.style.more_dialog);
        dialog.setListener(new ApprovalDialog.ApprovalDialogListener() {
            public void callbackForConfirm(String text) {
                submitReply(operate_type, text, "");
                dialog.dismiss();
            }

            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show("审批意见", text);
    }

    private void initViews() {
        // Looks up every view and installs the listeners. initCommentDialog is called before the
        // text watcher is added, because it creates commentEdit and sendButton.
        delLine = findViewById(R.id.approval_del_line);
        delButton = (TextView) findViewById(R.id.approval_del);
        delButton.setOnClickListener(new ButtonClickListener());
        leaveLayout = (RelativeLayout) findViewById(R.id.leave_re);
        leaveLayout.setVisibility(View.GONE);
        applyNameText = (TextView) findViewById(R.id.apprival_apply_name);
        positionText = (TextView) findViewById(R.id.approval_leave_position);
        stateText = (TextView) findViewById(R.id.approval_leave_state);
        typeText = (TextView) findViewById(R.id.approval_leave_type);
        beginTimeText = (TextView) findViewById(R.id.approval_leave_begin_time);
        endTimeText = (TextView) findViewById(R.id.approval_leave_end_time);
        daysText = (TextView) findViewById(R.id.approval_leave_days);
        reasonText = (TextView) findViewById(R.id.approval_leave_reason);
        stateTagImage = (ImageView) findViewById(R.id.approval_leave_state_tag);
        faceView = (HeadImgWeight) findViewById(R.id.approval_process_face);
        applyStateList = (ExtendListView) findViewById(R.id.approval_leave_apply_state_list_view);
        commitList = (ExtendListView) findViewById(R.id.approval_leave_commit_list_view);
        commitList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes detail's reply list by the tapped row. This relies on bindDetail having
                // filled the adapter with that same list in the same order, and on detail being
                // loaded.
                onReplyItemClick(detail.getReply_list().get(position));
            }
        });
        cityTip = (LinearLayout) findViewById(R.id.city_tip);
        commitNumbersText = (TextView) findViewById(R.id.approval_leave_commit_numbers);
        operateLayout = (LinearLayout) findViewById(R.id.approval_leave_operate_layout);
        picturesList = (ExtendListView) findViewById(R.id.expenses_approval_pictures_list);

        agreeText = (TextView) findViewById(R.id.approval_leave_agree);
        notAgreeText = (TextView) findViewById(R.id.approval_leave_not_agree);
        replyText = (TextView) findViewById(R.id.approval_leave_reply);
        cityText = (TextView) findViewById(R.id.attence_city);
        agreeText.setOnClickListener(this);
        notAgreeText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        initCommentDialog();
        keyboardLayout = (KeyboardListenRelativeLayouts) findViewById(R.id.keyboard);
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayouts.KeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                // When the keyboard hides and suppressReset is false, the reply target and draft
                // are discarded. The comment dialog is then dismissed 50 ms later by a posted
                // Runnable.
                switch (state) {
                    case -3:// 键盘弹出
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                            }
                        }, 50);

                        keyboardShown = true;
                        break;
                    case -2: {// 键盘收起
                        if (!suppressReset) {
                            if (replyTarget != null) {
                                replyTarget = null;
                            }
                            clearText();
                            if (commentEdit != null)
                                commentEdit.setHint("输入 ");
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    dismissCommentDialog();
                                }
                            }, 50);
                        }
                        suppressReset = false;
                        keyboardShown = false;
                    }
                        break;
                }
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {

            private int textLength;
            private int changeCount;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while there is text. For example, deleting the
                // last character disables it.
                if (s.toString().length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                this.textLength = s.toString().length();
                this.changeCount = after - start;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the comment dialog from comment_view; its EditText and send button back the text
     * helpers and sendComment. Cancelling the dialog, including a tap outside it, drops the reply
     * target, clears the draft and resets the hint.
     */
    @SuppressLint("InlinedApi")
    private void initCommentDialog() {
        View commentView = LayoutInflater.from(activity).inflate(R.layout.comment_view, null);
        commentEdit = (EditText) commentView.findViewById(R.id.comment_edit);
        sendButton = (Button) commentView.findViewById(R.id.send);
        sendButton.setOnClickListener(new ButtonClickListener());
        // Full-screen style dialog. Its window attributes are changed below and then applied
        // through onWindowAttributesChanged.
        commentDialog = new Dialog(activity, R.style.DialogFullscreen);
        commentDialog.setContentView(commentView);
        android.view.WindowManager.LayoutParams localLayoutParams = commentDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        // Together with bottom gravity, the input dialog spans the screen width along the bottom
        // edge.
        localLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.gravity = Gravity.BOTTOM;
        commentDialog.onWindowAttributesChanged(localLayoutParams);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (replyTarget != null) {
                    replyTarget = null;
                }
                clearText();
                if (commentEdit != null)
                    commentEdit.setHint("输入 ");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                    }
                }, 50);
            }
        });
    }

    private void dismissCommentDialog() {
        // Dismisses only when the dialog exists and is showing, so delayed callbacks can call this
        // whatever the dialog's state.
        if (commentDialog != null && commentDialog.isShowing())
            commentDialog.dismiss();
    }

    public void addString(String emotion) {
        // Inserts at the cursor, or appends when the cursor is negative or at or past the end. For
        // example, on "ab" with the cursor at 1, inserting "x" gives "axb"; with the cursor at 2,
        // which equals the length, the text is appended to give "abx".
        int index = getEditSelection();
        if (index < 0 || index >= getEditTextViewString().length()) {
            commentEdit.append(emotion);
        } else {
            Editable edit = commentEdit.getEditableText();
            edit.insert(index, emotion);
        }
    }

    public int getEditSelection() {
        return commentEdit.getSelectionStart();
    }

    public String getEditTextViewString() {
        return commentEdit.getText().toString();
    }

    /**
     * 方法名：clearText()
     * <p/>
     * 功能： 清空输入框的文本
     */
    public void clearText() {
        // The null check lets the keyboard and cancel callbacks call this before or without the
        // dialog view.
        if (commentEdit != null)
            commentEdit.getText().clear();
    }

    /**
     * 方法名：deleteEditValue(int index)
     * <p/>
     * 功能：删除输入框中 index 前的一个字符
     */
    public void deleteEditValue(int index) {
        Editable edit = commentEdit.getText();
        // index must be between 1 and the text length, otherwise Editable.delete throws. For
        // example, index 3 on "abcd" removes "c", leaving "abd".
        edit.delete(index - 1, index);
    }

    /**
     * 方法名：setEditSelectionLoc(int length)
     * <p/>
     * 功能：将输入框光标移到指定位置
     */
    public void setEditSelectionLoc(int length) {
        // Passing a position beyond the text length makes EditText.setSelection throw.
        if (commentEdit != null)
            commentEdit.setSelection(length);
    }

    private void toggleKeyboard(boolean hide, int mode) {
        // Only mode 1 versus any other mode matters here. Any mode other than 1 always shows the
        // keyboard, whatever hide says.
        if (mode == 1) {
            // Both branches act on commentEdit, so initCommentDialog must have run first.
            // sendComment calls this with hide true and mode 1 to close the keyboard before the
            // dialog is dismissed.
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hide) {
                inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            } else {
                inputMethodManager.showSoftInput(commentEdit, 0);
            }
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(commentEdit, 0);
        }
    }

    /**
     * 删除回复
     *
     */
    private void deleteReply(final String replyId) {
        // Deletes one reply by id for the current user while a waiting dialog shows. Code "0"
        // reloads the detail and shows a success toast. An empty body is ignored, and a body that
        // cannot be parsed shows a network error toast.
        LoadingDialogHelper.showWaittingDialog(this);
        ReportRequest.getIns().delDialyReply(replyId,
                "" + DataManager.getInstance(BaseApplication.getContext()).getUserID(),
                new ResponseCallback<String>() {

                    @Override
                    public void successful(String tag, String msg) {
                        LoadingDialogHelper.closeWaittingDialog();
                        if (!TextUtils.isEmpty(msg)) {
                            AppLog.w("d_post", msg);
                            try {
                                JSONObject obj = new JSONObject(msg);
                                if (obj.getString("code").equals("0")) {
                                    loadDetail();
                                    ToastUtil2.show("操作成功");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.show("网络异常");
                            }
                        }
                    }

                    @Override
                    public boolean fail(String tag, String msg) {
                        LoadingDialogHelper.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onLeftImageListener() {
        // The back arrow closes the screen. The other toolbar callbacks do nothing and return
        // false.
        finish();
        return false;
    }

    @Override
    public boolean onRightTextListener() {

        return false;
    }

    @Override
    public boolean onRightImageListener() {

        return false;
    }

    /**
     *
     * 按钮监听
     *
     */
    class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Shared by the withdraw control and the comment dialog's send button, routing each by
            // view id.
            switch (v.getId()) {
                case R.id.approval_del:
                    withdrawLeave();
                    break;

                case R.id.send:
                    sendComment();
                    break;

                default:
                    break;
            }
        }

    }

    private void onReplyItemClick(final CommitModel reply) {
        try {
            if (reply != null) {
                // Tapping your own reply asks to confirm deletion. Tapping someone else's makes it
                // the reply target and opens the popup with "回复@name: ", or "回复@ : " when the name
                // is empty. Exceptions, such as a NullPointerException from a reply with no
                // user_info, are caught and printed.
                if (reply.getUser_info().getId()
                        .equals("" + DataManager.getInstance(BaseApplication.getContext()).getUserID())) {
                    final ConfirmPopupDialog confirm = new ConfirmPopupDialog(AppealDetailActivity.this.activity);
                    confirm.addConfirm(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deleteReply(reply.getId());
                            confirm.cancel();
                        }
                    });
                    confirm.setCanceledOnTouchOutside(true);
                    confirm.show();
                } else {
                    replyTarget = reply;
                    if (reply != null) {
                        String defTitle = null;
                        defTitle = reply != null && !TextUtils.isEmpty(reply.getUser_info().getName())
                                ? "回复@" + reply.getUser_info().getName() + ": "
                                : "回复@ : ";
                        showReplyPopup(defTitle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendComment() {
        long nowtime = System.currentTimeMillis();
        // Three-second throttle. For example, with the last tap at 1000 and now at 3500, the
        // difference 2500 is blocked and lastClickTime stays 1000; at 4100 the difference 3100
        // passes. A difference of zero or less also passes.
        if (0 < nowtime - lastClickTime && nowtime - lastClickTime < 3000) {
            CommonConfirmDialog.toast("请于三秒后再点击");
        } else {
            // The timestamp is recorded before the empty check, so an empty send still blocks
            // another tap for three seconds.
            lastClickTime = nowtime;
            String commentString = commentEdit.getText().toString();
            if (TextUtils.isEmpty(commentString)) {
                CommonConfirmDialog.toast("评论内容不能为空");
            } else {
                try {
                    // Hides the keyboard first, then dismisses the dialog 50 ms later. The submit
                    // below runs right away without waiting for either.
                    toggleKeyboard(true, 1);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismissCommentDialog();
                        }
                    }, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                submitReply("0", commentString, replyTarget != null ? replyTarget.getUser_info().getId() : "");
            }
        }
    }

    private void withdrawLeave() {

        // Asks for confirmation before withdrawing. On confirm it posts "FlowInfo/withdraw" for
        // appealId with the user's visit_id and id. Code "0" shows "撤回成功" (withdrawn) and reloads
        // the detail; a response that cannot be parsed shows a network error toast.
        final ConfirmDialog2 dialog = new ConfirmDialog2(activity, "撤销申请", "是否撤销该请假申请?", "确定", "取消",
                "");
        dialog.show();
        dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {

            @Override
            public void doConfirm(String updateIntentInfo) {
                dialog.dismiss();
                LoadingDialogHelper.showWaittingDialog(activity);
                OaNetApi.getIns().flowInfoDelete(appealId,
                        DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                        "" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), "FlowInfo/withdraw",
                        new ResponseCallback<String>() {

                            @Override
                            public void successful(String tag, String msg) {
                                LoadingDialogHelper.closeWaittingDialog();
                                AppLog.w("edit_post", msg);
                                try {
                                    JSONObject obj = new JSONObject(msg);
                                    if (obj.getString("code").equals("0")) {
                                        ToastUtil2.show("撤回成功");
                                        loadDetail();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil2.show("网络异常");
                                }
                            }

                            @Override
                            public boolean fail(String tag, String msg) {
                                LoadingDialog.closeWaittingDialog();
                                return false;
                            }
                        },String.class);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    private void sendDealBroadcast(boolean state, int position, String state_result) {
        // Sends only when the screen was opened with a list position. The "deal_work_callback"
        // broadcast carries state, position and state_result, so the receiving list can update
        // that one row.
        if (position != -1) {
            Intent intent = new Intent("deal_work_callback");
            Bundle bundle = new Bundle();
            bundle.putBoolean("state", state);
            bundle.putInt("position", position);
            bundle.putString("state_result", state_result);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

    }
}
