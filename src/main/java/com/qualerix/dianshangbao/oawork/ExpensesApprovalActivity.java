/*
 * Shows one expense reimbursement application in detail and lets the viewer reply, withdraw, agree
 * or disagree. onCreate finds the views, wires the buttons, reads the application id and list
 * position from the launching intent, then calls loadDetail. loadDetail fetches the detail, stores
 * it in detailModel and has bindDetail fill the applicant header, approval flow, images, line
 * items with their total, and replies. Every handler reads detailModel, so the actions rely on an
 * earlier successful load. Each action that succeeds calls loadDetail again, so the screen always
 * redraws from server data. An agree or disagree that succeeds also sends a result broadcast when
 * a list position was passed in.
 */
package com.qualerix.dianshangbao.oawork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ApprovalProcessAdapter;
import com.qualerix.dianshangbao.oawork.adapter.CommitListAdapter;
import com.qualerix.dianshangbao.oawork.adapter.ExpensesDetailAdapter;
import com.qualerix.dianshangbao.oawork.adapter.ImageListAdapter;
import com.qualerix.dianshangbao.oawork.model.CommitModel;
import com.qualerix.dianshangbao.oawork.model.ExpensesApplyDetailModel;
import com.qualerix.dianshangbao.oawork.model.ExpensesMultipleItemModel;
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
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApprovalDialog;
import unnamed.AppLog;
import unnamed.DepartmentUtil;
import unnamed.DialogUtil;
import unnamed.FileUtils;
import unnamed.NumberFormatUtils2;
import unnamed.OaNetApi;
import unnamed.ReportRequest;
import unnamed.StringJoinUtil;
import unnamed.StringUtil3;
import unnamed.ToastUtil2;

/**
 * 功能：报销申请详情页面
 */
public class ExpensesApprovalActivity extends BaseActivity implements OnClickListener, CommonToolbarListener {

    /**
     * 申请人的头像
     */
    private HeadImgWeight headImage;

    /**
     * 申请人的姓名
     */
    private TextView nameText;

    /**
     * 申请人的所属部门
     */
    private TextView positionText;

    /**
     * 申请流程的处理结果
     */
    private TextView stateText;

    /**
     * 申请报销条目列表
     */
    private ExtendListView itemList;

    /**
     * 申报详情适配器
     */
    private ExpensesDetailAdapter expensesAdapter;

    /**
     * 申请的图片展示列表
     */
    private ExtendListView picturesList;

    /**
     * 申请流程状态展示列表
     */
    private ExtendListView applyStateList;

    /**
     * 申请流程状态展示适配器
     */
    private ApprovalProcessAdapter approvalAdapter;

    /**
     * 申请评论列表
     */
    private ExtendListView commitList;

    /**
     * 申请评论适配器
     */
    private CommitListAdapter commitAdapter;

    /**
     * 图片显示区展示列表适配器
     */
    private ImageListAdapter imageAdapter;

    /**
     * 报销申请合计的费用总额
     */
    private TextView totalText;

    /**
     * 申请的回复总量
     */
    private TextView commitNumbersText;

    /**
     * 申请回复按钮
     */
    private TextView replyText;

    /**
     * 申请删除按钮
     */
    private TextView deleteText;

    /**
     * 申请删除按钮的分割线
     */
    private View deleteLine;

    /**
     * 申请进行同意的按钮
     */
    private TextView agreeText;

    /**
     * 申请进行不同意的按钮
     */
    private TextView notAgreeText;

    /**
     * 申请回复编辑区域弹窗
     */
    private Dialog commentDialog;

    /**
     * 申请评论编辑框
     */
    private EditText commentEdit;

    /**
     * 回复评论发送按钮
     */
    private Button sendButton;

    /**
     * 申请详情的接口返回数据
     */
    private ExpensesApplyDetailModel detailModel;

    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;

    /**
     * 底部显示布局
     */
    private LinearLayout operateLayout;

    /**
     * 顶部ToolBar布局
     */
    private CommonToolBar toolBar;

    /**
     * 用户查看所需要传递的请求后端接口的参数
     */
    private String applyId = "";

    /**
     * 存储评论回复被点击的用户
     */
    private CommitModel replyTarget;

    /**
     * 申请的position标志，在详情页界面不一定存在
     */
    private int position = -1;

    /**
     * 提交成功后是否需要广播处理结果
     */
    boolean dealPending = false;

    /**
     * Runs setup in a fixed order. initViews must come before bindListeners because the listeners
     * go on views that initViews finds. readIntentExtras must come before loadDetail because the
     * request sends applyId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses_detail);
        initViews();
        bindListeners();
        // Fills applyId and position from the intent before the first request is sent.
        readIntentExtras();
        loadDetail();
    }

    /**
     * 功能：加载传入进来的数据
     */
    private void readIntentExtras() {
        // With no intent or no extras, applyId stays "" and position stays -1. A position of -1
        // later stops sendDealCallback from broadcasting anything.
        if (getIntent() != null && getIntent().getExtras() != null) {
            applyId = getIntent().getExtras().getString("expenses_apply_id", "");
            position = getIntent().getExtras().getInt("position", -1);
        }
    }

    /**
     * 功能：加载网络数据
     */
    private void loadDetail() {
        // Shows the blocking waiting dialog, and both callbacks close it. The request sends the
        // stored user's visit id, the user id and applyId. A later call of this method replaces
        // detailModel completely, and bindDetail then rebuilds every adapter from the new data.
        User mUser = DataManager.getInstance(this).getUser();
        DialogUtil.showWaittingDialog(this);
        OaNetApi.getIns().getExpensesDetail(mUser.getVisit_id(), mUser.getUser_id(), applyId, new ResponseCallback<String>() {
            @Override
            public void successful(String key, String result) {
                DialogUtil.closeWaittingDialog();
                FileUtils.writeLog(result);
                try {
                    //此处通过返回的数据判断是否有数据
                    if (!StringUtil3.isBlank(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {
                            // org.json's getJSONObject throws JSONException when "data" or
                            // "result" is missing, instead of returning null. The catch below
                            // takes that exception, logs it, and leaves the screen unchanged.
                            if (object.getJSONObject("data") != null) {
                                Gson gson = new Gson();
                                // Gson maps the data.result object onto ExpensesApplyDetailModel.
                                // From here on every handler reads this model.
                                detailModel = gson.fromJson(object.getJSONObject("data").getJSONObject("result").toString(), ExpensesApplyDetailModel.class);
                                bindDetail();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String str, String msg) {
                // A failed request only closes the waiting dialog, so the previous contents stay
                // on screen.
                DialogUtil.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    /**
     * 功能：根据网络获取的数据，更新数据，设置UI控件
     */
    private void bindDetail() {

        // 设置个人头像昵称信息
        if (detailModel.getUser_info() != null) {
            // The name and header are set only when user_info is present. Without it, the header,
            // name and department keep whatever the layout or an earlier bind left.
            headImage.setData(detailModel.getUser_info().getPic(), detailModel.getUser_info().getName(), 40, 40);

            //设置头像点击事件
            headImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    // The applicant id is sent as a string under "im_no". detailModel is read when
                    // the click happens, so the click follows the latest load.
                    mBundle.putString("im_no", detailModel.getUser_info().getId() + "");
                    startNewActivity(ExpensesApprovalActivity.this, UserInfoActivity.class, mBundle, false);
                }
            });
            nameText.setText(detailModel.getUser_info().getName());

            // The department line is written only when the department list has at least one entry.
            // Otherwise the text view keeps its earlier content.
            if (detailModel.getUser_info().getDept_list() != null && detailModel.getUser_info().getDept_list().size() > 0) {
                positionText.setText("所属部门：" + DepartmentUtil.getDepartmentName(detailModel.getUser_info().getDept_list()));
            }
        }

        // 设置报销流程信息
        approvalAdapter = new ApprovalProcessAdapter(detailModel.getAgree_list(), this);
        applyStateList.setAdapter(approvalAdapter);
        approvalAdapter.notifyDataSetChanged();

        // 设置附属图片区域信息
        imageAdapter = new ImageListAdapter(detailModel.getImg_list(), this);
        picturesList.setAdapter(imageAdapter);

        picturesList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collects every image URL and hands them over as one comma-joined string,
                // together with the tapped index. For example, tapping the second of images a, b
                // and c passes position 1 and "a,b,c", so the browser opens on b.
                List<String> imageUrl = new ArrayList<String>();
                for (int i = 0; i < detailModel.getImg_list().size(); i++) {
                    imageUrl.add(detailModel.getImg_list().get(i).getSrc());
                }
                PicBrowseActivity.launch(ExpensesApprovalActivity.this, position, StringJoinUtil.join(",", imageUrl.toArray(new String[0])), 0);
            }
        });

        // 设置报销申请的处理状态
        String currentStep = detailModel.getStep();
        // Steps "0", "1" and "4" show step_text in the color that getStatecolor gives for that
        // text. Steps "2" and "3" hide the state. Any other step value leaves the state view as it
        // was before.
        if (currentStep.equals("0")) {
            stateText.setText(detailModel.getStep_text());
            stateText.setTextColor(getResources().getColor(approvalAdapter.getStatecolor(detailModel.getStep_text())));
            stateText.setVisibility(View.VISIBLE);
        } else if (currentStep.equals("1")) {
            stateText.setText(detailModel.getStep_text());
            stateText.setTextColor(getResources().getColor(approvalAdapter.getStatecolor(detailModel.getStep_text())));
            stateText.setVisibility(View.VISIBLE);
        } else if (currentStep.equals("2")) {
            stateText.setVisibility(View.GONE);
        } else if (currentStep.equals("3")) {
            stateText.setVisibility(View.GONE);
        } else if (currentStep.equals("4")) {
            stateText.setText(detailModel.getStep_text());
            stateText.setTextColor(getResources().getColor(approvalAdapter.getStatecolor(detailModel.getStep_text())));
            stateText.setVisibility(View.VISIBLE);
        }
        // The withdrawn check comes after the step branch, so a withdrawn application always shows
        // "已撤回" whatever its step.
        if (detailModel.getIs_withdraw() == 1) {
            //已撤回
            stateText.setText("已撤回");
            stateText.setTextColor(getResources().getColor(approvalAdapter.getStatecolor("已撤回")));
            stateText.setVisibility(View.VISIBLE);
        }

        //设置回复信息的总数
        if (StringUtil3.isNotBlank(detailModel.getReply_num())) {
            // A count of "0" shows plain "回复", and a count of "5" shows "回复(5)". A blank count
            // leaves the label unchanged.
            if (detailModel.getReply_num().equals("0")) {
                commitNumbersText.setText("回复");
            } else {
                commitNumbersText.setText("回复" + "(" + detailModel.getReply_num() + ")");
            }
        }

        // 设置评论列表
        commitAdapter = new CommitListAdapter(this);
        // The adapter is filled from reply_list itself, in the same order. The comment list click
        // handler depends on this, because it looks up replies in that list by row position.
        commitList.setAdapter(commitAdapter);
        commitAdapter.clear();
        commitAdapter.addItemLast(detailModel.getReply_list());
        commitAdapter.notifyDataSetChanged();

        //设置权限信息
        if (detailModel.getTo_deal() == 1) {
            operateLayout.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.GONE);
            if (detailModel.getUser_info() != null && detailModel.getUser_info().getId().equals(DataManager.getInstance(BaseApplication.getContext()).getUserID() + "")) {
                if (detailModel.getStep().equals("2") || detailModel.getStep().equals("3") || detailModel.getStep().equals("4")) {
                    deleteText.setVisibility(View.GONE);
                    deleteLine.setVisibility(View.GONE);
                } else {
                    deleteText.setVisibility(View.VISIBLE);
                    deleteLine.setVisibility(View.VISIBLE);
                }
            }
        }

        // 设置多条报销条目的展示
        if (detailModel.getMultiple() != null && detailModel.getMultiple().size() > 0) {
            expensesAdapter = new ExpensesDetailAdapter(detailModel.getMultiple(), this);
            itemList.setAdapter(expensesAdapter);
            //统计总数
            double totalPrice = 0;
            for (int i = 0; i < detailModel.getMultiple().size(); i++) {
                ExpensesMultipleItemModel multiModel = detailModel.getMultiple().get(i);
                // Blank fees are skipped. A fee string that is not a number makes Double.valueOf
                // throw NumberFormatException. For example, fees "12.5", "" and "30" add up to
                // 42.5.
                if (StringUtil3.isNotBlank(multiModel.getFees())) {
                    totalPrice = totalPrice + Double.valueOf(multiModel.getFees());
                }
            }
            totalText.setText(NumberFormatUtils2.formatFloatNumber(totalPrice));
        }
    }

    /**
     * 功能：初始化视图控件
     */
    private void initViews() {

        //设置工具栏信息
        toolBar = getCommonToolBar();
        toolBar.setTitle("查看详情");
        toolBar.showLeftImageView();
        toolBar.setmListener(this);

        //设置申请人个人信息
        headImage = (HeadImgWeight) findViewById(R.id.expenses_approval_process_face);
        nameText = (TextView) findViewById(R.id.expenses_apprival_apply_name);
        positionText = (TextView) findViewById(R.id.expenses_approval_leave_position);
        stateText = (TextView) findViewById(R.id.expenses_approval_leave_state);

        //申请内容描述
        itemList = (ExtendListView) findViewById(R.id.expenses_approval_item_list);

        //申请附件图片展示
        picturesList = (ExtendListView) findViewById(R.id.expenses_approval_pictures_list);

        //申请状态展示
        applyStateList = (ExtendListView) findViewById(R.id.expenses_approval_apply_state_list_view);

        //评论列表展示
        commitList = (ExtendListView) findViewById(R.id.expenses_approval_commit_list_view);

        //申请的总费用
        totalText = (TextView) findViewById(R.id.expenses_apply_total);

        //申请的回复总数
        commitNumbersText = (TextView) findViewById(R.id.expenses_approval_commit_numbers);

        //申请的回复
        replyText = (TextView) findViewById(R.id.expenses_approval_reply);

        //申请的删除
        deleteText = (TextView) findViewById(R.id.expenses_approval_del);
        // deleteLine is the divider next to deleteText. bindDetail always shows or hides the two
        // together.
        deleteLine = findViewById(R.id.expenses_approval_del_line);

        //底部的同意
        agreeText = (TextView) findViewById(R.id.expenses_approval_agree);

        //底部的不同意
        notAgreeText = (TextView) findViewById(R.id.expenses_approval_not_agree);

        //底部布局
        bottomLayout = (LinearLayout) findViewById(R.id.expenses_approval_bottom_layout);

        //设置进行相关操作布局
        operateLayout = (LinearLayout) findViewById(R.id.expenses_approval_operate_layout);

        //初始化评论弹窗布局
        initCommentDialog();
    }

    /**
     * 功能：设置控件的监听事件
     */
    private void bindListeners() {
        // The four bottom buttons all go to onClick, which picks the action by view id.
        replyText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        notAgreeText.setOnClickListener(this);
        //评论列表单击事件
        commitList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row position as an index into reply_list. This is correct because
                // bindDetail loads the adapter from that list in the same order.
                onCommitClicked(detailModel.getReply_list().get(position));
            }
        });
    }

    /**
     * 功能：点击进行删除或者回复
     */
    private void onCommitClicked(final CommitModel model) {
        // If the tapped reply was written by the current user, a confirm popup offers to delete
        // it. If someone else wrote it, replyTarget is remembered and the reply popup opens
        // prefilled with "回复@name: ". Any exception, such as a missing user_info, is logged and
        // ignored.
        try {
            if (model != null) {
                if (model.getUser_info().getId().equals(DataManager.getInstance(BaseApplication.getContext()).getUserID() + "")) {
                    final ConfirmPopupDialog popup = new ConfirmPopupDialog(this);
                    popup.addConfirm(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is cancelled right after the request starts, without
                            // waiting for the result.
                            deleteReply(model.getId());
                            popup.cancel();
                        }
                    });
                    popup.setCanceledOnTouchOutside(true);
                    popup.show();
                } else {
                    // Remembering the target makes the popup's confirm send this user's id as the
                    // receiver instead of "0".
                    replyTarget = model;
                    if (model != null) {
                        showCommentPopup(model != null && !TextUtils.isEmpty(model.getUser_info().getName())
                                ? "回复@" + model.getUser_info().getName() + ": " : "回复@ : ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：删除评论
     */
    private void deleteReply(String replyId) {
        // Sends the reply id and current user id. When the response has code "0", it reloads the
        // detail so the list drops the deleted reply, then shows a success toast. An unparsable
        // body shows a network error toast. A blank body only closes the waiting dialog.
        DialogUtil.showWaittingDialog(this);
        ReportRequest.getIns().delDialyReply(replyId,
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "",
                new ResponseCallback<String>() {
                    @Override
                    public void successful(String str, String result) {
                        DialogUtil.closeWaittingDialog();
                        if (!TextUtils.isEmpty(result)) {
                            AppLog.warn("d_post", result);
                            try {
                                JSONObject jObj = new JSONObject(result);
                                if (jObj.getString("code").equals("0")) {
                                    //删除成功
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
                    public boolean fail(String str, String msg) {
                        DialogUtil.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
    }

    /**
     * 功能：审批弹窗
     */
    private void showApprovalDialog(final String operate, String title) {
        // Opens the approval opinion dialog. Confirm sends the given operate with the typed
        // comment and an empty receiver, so commitReply uses "0" as the send id. Cancel only
        // closes the dialog.
        final ApprovalDialog dialog = new ApprovalDialog(this, R.style.more_dialog);
        dialog.setListener(new ApprovalDialog.ApprovalDialogListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }

            @Override
            public void callbackForConfirm(String comment) {
                commitReply(operate, comment, "");
                dialog.dismiss();
            }
        });
        dialog.show("审批意见", title);
    }

    /**
     * 功能：弹出输入框
     */
    private void showCommentPopup(String text) {
        try {
            // The popup is anchored on the bottom layout. Confirm sends a plain reply (operate
            // "0") to replyTarget's user id, or to "0" when no reply was tapped. Cancel does
            // nothing, so replyTarget stays set until it is next overwritten or cleared.
            final CommentPopup popup = new CommentPopup(this);
            popup.setDefault(text);
            popup.setClicklistener(new CommentPopup.CommentCallback() {
                @Override
                public void doConfirm(int type, String comment) {
                    popup.dismiss();
                    commitReply("0", comment, replyTarget != null ? replyTarget.getUser_info().getId() : "");
                }

                @Override
                public void doCancel() {
                }
            });
            popup.showPopupWindow(findViewById(R.id.expenses_approval_bottom_layout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：发送评论
     */
    private void sendComment(String comment) {
        // Handles the send button of the full-width comment dialog. An empty comment only shows a
        // toast. Otherwise it hides the keyboard, schedules the dialog to close 50 ms later on the
        // main thread, and calls commitReply at once without waiting for the close.
        if (TextUtils.isEmpty(comment)) {
            CommonConfirmDialog.toast("评论内容不能为空");
        } else {
            try {
                toggleKeyboard(true, 1);// 关闭软键盘
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentDialog.dismiss();
                    }
                }, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            commitReply("0", comment, replyTarget != null ? replyTarget.getUser_info().getId() : "");
        }
    }

    /**
     * 功能：主界面点击切换键盘的显示
     */
    private void toggleKeyboard(boolean off, int type) {
        // With type 1, off hides the keyboard from commentEdit's window and false shows it. Any
        // other type always shows the keyboard, whatever off is.
        if (type == 1) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (off) {
                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);// 关闭软键盘
            } else {
                imm.showSoftInput(commentEdit, 0);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentEdit, 0);
        }
    }

    /**
     * 功能：初始化评论Dialog弹窗
     */
    @SuppressLint("InlinedApi")
    private void initCommentDialog() {
        // Inflating with no parent means the layout's root parameters are dropped. The window
        // parameters set below make the dialog full width and pin it to the bottom.
        View inputView = LayoutInflater.from(this).inflate(R.layout.comment_view, null);
        commentEdit = (EditText) inputView.findViewById(R.id.comment_edit);
        sendButton = (Button) inputView.findViewById(R.id.send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(commentEdit.getText().toString());
            }
        });
        commentDialog = new Dialog(this, R.style.DialogFullscreen);
        commentDialog.setContentView(inputView);
        WindowManager.LayoutParams params = commentDialog.getWindow().getAttributes();
        params.x = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        commentDialog.onWindowAttributesChanged(params);
        commentDialog.setCanceledOnTouchOutside(true);
        // Cancelling, by tapping outside or pressing back, clears replyTarget, the typed text and
        // the hint. A later send then goes to the applicant thread with send id "0".
        commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (replyTarget != null) {
                    replyTarget = null;
                }
                commentEdit.setText("");
                if (commentEdit != null) {
                    commentEdit.setHint("输入");
                }
            }
        });
    }

    /**
     * 功能：提交批复
     */
    private void commitReply(String operate, String comment, String receiverId) {
        // Needs detailModel to be loaded, because the form id comes from it. A blank receiverId
        // becomes send id "0".
        String mVisitId = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
        String mUserId = DataManager.getInstance(BaseApplication.getContext()).getUserID() + "";
        String formId = detailModel.getId();
        String sendId = "0";
        if (StringUtil3.isNotBlank(receiverId)) {
            sendId = receiverId;
        }
        // dealPending is true only when operate is not "0": "1" for agree or "2" for disagree, as
        // opposed to a plain reply. Resetting it first stops a flag left over from an earlier call
        // from carrying over.
        dealPending = false;
        if (!operate.equals("0")) {
            dealPending = true;
        }
        DialogUtil.showWaittingDialog(this);
        OaNetApi.getIns().commitReply(mVisitId, mUserId, "3", formId, operate, comment, sendId, new ResponseCallback<String>() {
            @Override
            public void successful(String str, String result) {
                DialogUtil.closeWaittingDialog();
                AppLog.warn("shenpi", result);
                if (StringUtil3.isBlank(result)) {
                    //没有返回数据的情况
                    dealPending = false;
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // When the code is "0", it shows a toast, reloads the detail so the step
                        // and buttons match the server, and broadcasts "已处理" only for
                        // agree/disagree. A non-"0" code leaves dealPending set until the next
                        // call of this method resets it.
                        if (object.getString("code").equals("0")) {
                            //获取数据成功
                            ToastUtil2.show("操作成功");

                            //操作成功之后，重新刷新接口，获取最新数据
                            loadDetail();

                            //消息中心处理
                            if (dealPending) {
                                sendDealCallback(true, position, "已处理");
                            }
                            dealPending = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean fail(String str, String msg) {
                DialogUtil.closeWaittingDialog();
                // A failure with a blank message clears the pending flag. Any other failure keeps
                // it until the next call.
                if (StringUtil3.isBlank(msg)) {
                    //没有返回数据的情况
                    dealPending = false;
                }
                return false;
            }
        }, String.class);
    }

    /**
     * 功能：添加评论
     */
    private void openReplyPopup() {
        replyTarget = null;
        showCommentPopup("");
    }

    /**
     * 功能：撤销申请
     */
    private void confirmWithdraw() {
        // Opened by the delete entry, this asks for confirmation and then posts a withdraw of
        // applyId to "FlowInfo/withdraw". Code "0" gives a success toast and a reload. Any other
        // code gives a failure toast. A body that cannot be parsed gives a network error toast.
        DialogUtil.showWaittingDialog(this);
        // The waiting dialog is opened together with the confirm dialog and closed when the user
        // confirms or cancels.
        final ConfirmDialog2 dialog = new ConfirmDialog2(this, "撤销申请", "是否撤销该报销申请?", "确定", "取消", "");
        dialog.show();
        dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
            @Override
            public void doConfirm(String num) {
                dialog.dismiss();
                DialogUtil.closeWaittingDialog();
                // The withdraw sends applyId from the intent, not detailModel's id, so it works no
                // matter how far the detail load has got.
                OaNetApi.getIns().flowInfoDelete(applyId, DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "FlowInfo/withdraw", new ResponseCallback<String>() {
                    @Override
                    public void successful(String str, String result) {
                        DialogUtil.closeWaittingDialog();
                        AppLog.warn("edit_post", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getString("code").equals("0")) {
                                ToastUtil2.show("撤回成功");
                                loadDetail();
                            } else {
                                ToastUtil2.show("撤回失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }
                    }

                    @Override
                    public boolean fail(String str, String msg) {
                        DialogUtil.closeWaittingDialog();
                        return false;
                    }
                }, String.class);
            }

            @Override
            public void doCancel() {
                // Cancel closes both the confirm dialog and the waiting dialog that was opened
                // with it.
                dialog.dismiss();
                DialogUtil.closeWaittingDialog();
            }
        });
    }

    /**
     * 功能：同意
     */
    private void agree() {
        // Operate "1" marks approval, which makes commitReply set dealPending and broadcast after
        // success.
        showApprovalDialog("1", "同意");
    }

    /**
     * 功能：不同意
     */
    private void disagree() {
        // Operate "2" marks rejection. Like "1", it leads to the result broadcast after success.
        showApprovalDialog("2", "不同意");
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four bottom buttons fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.expenses_approval_reply:
                openReplyPopup();
                break;
            case R.id.expenses_approval_del:
                confirmWithdraw();
                break;
            case R.id.expenses_approval_agree:
                agree();
                break;
            case R.id.expenses_approval_not_agree:
                disagree();
                break;
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // Closes the detail screen from the toolbar's left icon.
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        // The other toolbar callbacks do nothing here.
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        return false;
    }

    /**
     * 功能：处理完消息之后，要给用户返回处理状态
     */
    private void sendDealCallback(boolean dealResult, int pos, String result) {
        // Broadcasts only when the screen was opened with a list position. For example, position 3
        // sends action "deal_work_callback" with state true, position 3 and state_result "已处理".
        if (pos != -1) {
            Intent broadcast = new Intent("deal_work_callback");
            Bundle bundle = new Bundle();
            bundle.putBoolean("state", dealResult);
            bundle.putInt("position", pos);
            bundle.putString("state_result", result);
            broadcast.putExtras(bundle);
            sendBroadcast(broadcast);
        }
    }
}
