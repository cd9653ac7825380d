/*
 * Collects a leave request (type, start and end dates with a morning or afternoon half, day count,
 * reason, approvers and pictures) and submits it through OaNetApi.commitLeaveapply. Leave types
 * are requested on start with this activity as the ResponseCallback, then cached in UserCache and
 * parsed into leaveTypes for LeaveTypeDialog. Date picks go through TimePopupHelper2 into
 * onDatePicked, which also fills in the day count. Approvers sit in a list whose last entry is a
 * "请选择" placeholder that opens ContactsListActivity. Pictures either arrive already uploaded from
 * UploadPictureActivity as ids in imageIds, or sit in the shared Bimp.tempSelectBitmap and are
 * compressed and uploaded by PicCompressUploadTask just before submitLeave runs.
 */
package com.qualerix.dianshangbao.oawork;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.model.ChatLeaveModel;
import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.MemberInfoAdapter;
import com.qualerix.dianshangbao.oawork.model.LeavaTypeModel;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.oawork.model.MultipleRequestModel;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.activity.UploadPictureActivity;
import com.qualerix.albumlibrary.model.PicInfoModel;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.ConfirmDialog2;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.ExtendGridView;
import com.bigkoo.pickerview.TimePopupWindow;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.AvatarUploader;
import unnamed.DataListNotifier;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.GsonHolder;
import unnamed.LeaveTypeDialog;
import unnamed.LoadingDialog;
import unnamed.NumberFormatUtils2;
import unnamed.OaNetApi;
import okhttp3.Request;
import unnamed.StringJoinUtil;
import unnamed.StringUtil3;
import unnamed.TimePopupHelper2;
import unnamed.ToastUtil2;
import unnamed.UserCache;

/**
 * 请假申请
 */

public class LeaveApplyActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<String>, PhotoManage.IPictureUpdate {

    /**
     * Self-reference used as the Context for built views, dialogs and
     * UploadPictureActivity.launch, and as the target of setResult in finishWithResult.
     */
    private LeaveApplyActivity activity;
    private LayoutInflater inflater;

    private RelativeLayout typeLayout;
    private RelativeLayout beginTimeLayout;
    private RelativeLayout endTimeLayout;
    private RelativeLayout timeLayout;//时间总体布局
    private ImageView addImageButton;
    private LinearLayout picContainer;
    private HorizontalScrollView picScrollView;
    private TextView typeText;
    private TextView beginTimeText;
    private TextView endTimeText;
    private EditText dayCountEdit;
    private EditText reasonEdit;
    private Button confirmButton;
    private LeaveTypeDialog leaveTypeDialog;
    private ExtendGridView memberGridView;

    /**
     * Set in baseInit and handed unchanged to every LeaveTypeDialog built in showTypeDialog.
     */
    private int typeDialogHeight;
    private TimePopupHelper2 datePopup;
    /**
     * Null until chosen in onDatePicked; validateForm refuses to submit while either date is null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * true means morning ("上午") and false afternoon ("下午"). Each flag is set only together with
     * its matching date in onDatePicked, and it drives both the day count and the time text sent
     * by submitLeave.
     */
    private boolean startMorning = true;
    private boolean endMorning = true;

    private MemberInfoAdapter memberAdapter;
    /**
     * Approver entries shown by memberAdapter. The last entry is kept as the "请选择" placeholder
     * (defaultApprover). When the screen is opened from chat, index 0 holds the applicant with
     * type -2, and tapping does not remove that entry. submitLeave leaves out the last entry, and
     * validateForm requires more than one entry.
     */
    public List<MemberInfoVo> approvers = new ArrayList<>();
    private MemberInfoVo selfMember;
    private MemberInfoVo defaultApprover;
    /**
     * Types offered in LeaveTypeDialog. parseLeaveTypes rebuilds this list from either the network
     * response or the copy kept in UserCache.
     */
    private List<LeavaTypeModel> leaveTypes = new ArrayList<>();
    /**
     * Set to the dialog position plus one when a type is picked. The starting value of -1 means
     * nothing has been picked, and validateForm rejects that.
     */
    private int selectedTypeId = -1;

    private boolean submitPending = false;

    private int fromChat = 0; //是否是聊天跳转过来的,0:不是;1:是;
    /**
     * Launch extras. baseInit reads from_chat here. When from_chat is 1, initApprovers also reads
     * pic, username and user_id for the applicant's entry.
     */
    Bundle extras = null;
    /**
     * Filled only when fromChat is 1. submitLeave sets it from the form, its success callback then
     * overwrites it from the server reply, and finishWithResult returns it as JSON under "data".
     */
    private ChatLeaveModel leaveModel = new ChatLeaveModel();

    private boolean permissionGranted = false;

    /**
     * Server ids of uploaded pictures, joined with commas by submitLeave. Ids come from
     * UploadPictureActivity uploads, one per picture, and leave again when that preview is
     * deleted. The submit-time upload of Bimp.tempSelectBitmap also adds ids here.
     */
    public List<String> imageIds = new ArrayList<>();
    /**
     * Ids added by the submit-time upload. They are taken out of imageIds before the next
     * submit-time upload.
     */
    private List<String> submitPicIds = new ArrayList<>();
    /**
     * Edge of each preview square in pixels (75dp). The same value plus the 10dp right margin is
     * the step used when scrolling the preview row.
     */
    private int picSize = DensityUtil.dip2px(75.0F);
    /**
     * Compressed files written by PicCompressUploadTask. UploadPic's callbacks delete the files
     * listed in this field on a background thread, after the upload either errors or is answered
     * with code "0".
     */
    private List<File> picFiles = null;
    /**
     * Passed to AvatarUploader and used by UploadPic to choose how it parses the reply. Nothing in
     * this class changes it from 1.
     */
    private int uploadType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_leave_apply);
        // Has to run after setContentView, because bindViews looks up views from that layout.
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        // Registers this activity so pictureUpdate rebuilds the previews when PhotoManage reports
        // a change. onDestroy removes the watcher again.
        PhotoManage.getIns().addPicUpdateWatcher(this);
        activity = this;
        inflater = LayoutInflater.from(activity);
        extras = getIntent().getExtras();
        // getInt is called on the extras directly, so the launching Intent must carry a Bundle.
        // fromChat has to be known before bindViews runs, because initApprovers, called from
        // there, reads it.
        fromChat = extras.getInt("from_chat", 0);
        initTitle();
        bindViews();
        typeDialogHeight = 60;
        // Starts the leave type request. The answer comes back to this activity's own successful
        // and fail methods.
        loadLeaveTypes();
    }

    @Override
    protected void titleBtnBack() {
        // The title back button leaves with result "1", the same as the hardware back key in
        // onKeyDown.
        finishWithResult("1");
    }

    private void loadLeaveTypes() {
        User user = DataManager.getInstance(this).getUser();
        String user_id = user.getUser_id();
        String visit_id = user.getVisit_id();
        OaNetApi.getIns().getLeaveTypeLists(visit_id, user_id, "2", LeaveApplyActivity.this, String.class);
    }


    /**
     * Builds the request from the form and sends it. It is called directly from confirmSubmit when
     * no local pictures are waiting, or from UploadPic's success handler once they are uploaded.
     * It validates again in both cases and sends nothing if validateForm fails.
     */
    private void submitLeave() {
        if (validateForm()) {
            String visit_id = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
            String userId = "" + DataManager.getInstance(BaseApplication.getContext()).getUserID();
            String reason = reasonEdit.getText().toString().trim();

            String approver = "";
            List<MultipleRequestModel> list = new ArrayList<>();
            // 最后一项是"请选择"占位,不参与拼接
            for (int i = 0; i < approvers.size() - 1; i++) {
                // Example: approvers [A id 7, B id 9, 请选择] gives "7,9". With only the placeholder
                // in the list the loop body never runs and approver stays empty.
                if (i == 0) {
                    approver = approvers.get(i).getId();
                } else {
                    approver += "," + approvers.get(i).getId();
                }
            }

            String dayStr = dayCountEdit.getText().toString().trim();
            float day = 0;
            if (StringUtil3.isNotBlank(dayStr)) {
                // validateForm has already checked that the text is not blank; Float.valueOf then
                // turns, for example, "2.5" into 2.5f.
                day = Float.valueOf(dayStr);
            }
            // The half-day word is appended right after the formatted date. The same start and end
            // strings are sent in the request and, from chat, stored in leaveModel.
            String startTime = "上午";
            String endTime = "上午";
            if (!endMorning) {
                endTime = "下午";
            }
            if (!startMorning) {
                startTime = "下午";
            }
            // The request carries a list holding a single model with type id, start, end and day
            // count.
            MultipleRequestModel model = new MultipleRequestModel(selectedTypeId,
                    DateUtil.dateFormatYYYYmmdd(startDate) + startTime,
                    DateUtil.dateFormatYYYYmmdd(endDate) + endTime, day);
            list.add(model);


            // From chat, leaveModel is filled here so that finishWithResult can hand it back. Its
            // work id and the final scene and flow ids come later from the server reply.
            if (fromChat == 1) {
                User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
                leaveModel.setName(user.getName());
                leaveModel.setSendId(user.getUser_id());
                leaveModel.setFlow_type_id(2);
                leaveModel.setScene_type(3);
                leaveModel.setWorkType(2);
                leaveModel.setVacation_type(selectedTypeId);
                leaveModel.setStart_time(DateUtil.dateFormatYYYYmmdd(startDate) + startTime);
                leaveModel.setEnd_time(DateUtil.dateFormatYYYYmmdd(endDate) + endTime);
                leaveModel.setVacation_name(typeText.getText().toString());
            }

            String imageIdsStr = "";
            if (imageIds.size() > 0) {
                imageIdsStr = StringJoinUtil.join(",", imageIds.toArray(new String[0]));
            }


            // The button stays disabled while the request is out, so a second tap cannot send the
            // leave twice. Both callbacks restore the text and enable the button again.
            confirmButton.setText("正在发送");
            confirmButton.setEnabled(false);

            OaNetApi.getIns().commitLeaveapply(visit_id, userId, reason, approver, imageIdsStr, list, "2", new ResponseCallback<String>() {
                @Override
                public void successful(String url, String response) {
                    confirmButton.setText("确认发送");
                    confirmButton.setEnabled(true);
                    // Closes the waiting dialog opened by confirmSubmit, whichever path led here.
                    LoadingDialog.closeWaittingDialog();
                    if (StringUtil3.isBlank(response)) {
                        return;
                    }
                    AppLog.warn("successful", response);
                    try {
                        JSONObject jsstr = new JSONObject(response);
                        // Any code other than "0" returns quietly. The activity stays open and the
                        // button can be used again.
                        if (!jsstr.getString("code").equals("0")) {
                            return;
                        }

                        submitPending = false;
                        ToastUtil2.show("提交请假申请成功");
                        if (fromChat == 1) {
                            // data is a JSON string holding result. Its scene_type, flow_type_id
                            // and id overwrite the values set on leaveModel before sending.
                            JSONObject data = new JSONObject(jsstr.getString("data"));
                            if (data != null) {
                                JSONObject result = new JSONObject(data.getString("result"));
                                leaveModel.setScene_type(result.getInt("scene_type"));
                                leaveModel.setFlow_type_id(result.getInt("flow_type_id"));
                                leaveModel.setWorkId(result.getString("id"));
                            }
                        }

                        // Result "2" tells the caller that the leave was submitted.
                        finishWithResult("2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean fail(String url, String response) {
                    confirmButton.setText("确认发送");
                    confirmButton.setEnabled(true);
                    LoadingDialog.closeWaittingDialog();
                    return false;
                }
            }, String.class);
        }
    }

    /**
     * Action behind the confirm button. It validates first. If Bimp.tempSelectBitmap holds
     * pictures, they are compressed and uploaded in the background and submitLeave runs after the
     * upload; otherwise it submits at once. Both paths show the waiting dialog, which the later
     * callbacks close.
     */
    private void confirmSubmit() {
        if (validateForm()) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                // Ids left from the previous submit-time upload are dropped before uploading
                // again. The pictures are re-uploaded under new ids, so keeping the old ones would
                // send the same pictures twice.
                imageIds.removeAll(submitPicIds);
                submitPicIds.clear();
                LoadingDialog.showWaittingDialog(this);
                new PicCompressUploadTask().execute(new List[]{Bimp.tempSelectBitmap});
            } else {
                LoadingDialog.showWaittingDialog(this);
                submitLeave();
            }
        }
    }

    /**
     * Returns true when date1 is the same instant as date2 or later, so equal dates count as a
     * valid range. Example: compareDate(end, start) with end one day after start is true; with the
     * arguments swapped it is false.
     */
    public boolean compareDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        int result = c1.compareTo(c2);
        return (result >= 0);
    }

    /**
     * Checks, in this order: type, start, end, end not before start, day count, reason and
     * approvers. It stops at the first failure and shows a toast for it. The approver check needs
     * more than one entry because the last entry is the placeholder; from chat, the applicant's
     * own entry already makes two.
     */
    private boolean validateForm() {
        if (selectedTypeId < 0) {
            ToastUtil2.show("请选择请假类型");
            return false;
        }
        if (startDate == null) {
            ToastUtil2.show("请假开始时间未选择");
            return false;
        }
        if (endDate == null) {
            ToastUtil2.show("请假结束时间未选择");
            return false;
        }
        if (!compareDate(endDate, startDate)) {
            ToastUtil2.show("结束日期要大于开始日期");
            return false;
        }
        String dayStr = dayCountEdit.getText().toString().trim();
        if (StringUtil3.isBlank(dayStr)) {
            ToastUtil2.show("请假天数未填写");
            return false;
        }

        if (StringUtil3.isEmpty(reasonEdit.getText().toString().trim())) {
            ToastUtil2.show("请假原因不能为空");
            return false;
        }
        if (approvers.size() <= 1) {
            ToastUtil2.show("审批人未选择");
            return false;
        }

        return true;
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("请假");
    }

    /**
     * Looks up the form views, routes their clicks to onClick and sets up the approver grid.
     * initApprovers runs before the adapter is built, because the adapter is handed the list that
     * initApprovers fills.
     */
    private void bindViews() {
        addImageButton = (ImageView) findViewById(R.id.add_img);
        addImageButton.setOnClickListener(this);
        picContainer = (LinearLayout) findViewById(R.id.pic_li);
        picScrollView = (HorizontalScrollView) findViewById(R.id.hs_view);
        typeLayout = (RelativeLayout) findViewById(R.id.leave_apply_type_layout);
        beginTimeLayout = (RelativeLayout) findViewById(R.id.leave_apply_begin_time_layout);
        endTimeLayout = (RelativeLayout) findViewById(R.id.leave_apply_end_time_layout);
        timeLayout = (RelativeLayout) findViewById(R.id.leave_apply_time_layout);

        typeText = (TextView) findViewById(R.id.leave_apply_type);
        beginTimeText = (TextView) findViewById(R.id.leave_apply_begin_time);
        endTimeText = (TextView) findViewById(R.id.leave_apply_end_time);
        dayCountEdit = (EditText) findViewById(R.id.leave_apply_time);
        reasonEdit = (EditText) findViewById(R.id.leave_apply_reason);
        confirmButton = (Button) findViewById(R.id.leave_apply_confirm_btn);

        typeLayout.setOnClickListener(this);
        beginTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        memberGridView = (ExtendGridView) findViewById(R.id.leave_apply_gridview);
        memberGridView.setVisibility(View.VISIBLE);
        // A transparent selector hides the grid's press highlight.
        memberGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        initApprovers();
        memberAdapter = new MemberInfoAdapter(this, approvers);
        memberGridView.setAdapter(memberAdapter);
        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the placeholder. Tapping it opens ContactsListActivity with
                // request code 1 and type 1, passing the current list as JSON, and the choice
                // returns in onActivityResult. Tapping any other entry removes it, unless it is
                // the applicant's own entry (type -2).
                if (position == approvers.size() - 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("list", new Gson().toJson(approvers));
                    showForResult(LeaveApplyActivity.this, ContactsListActivity.class, bundle, 1, true);
                } else {
                    if (approvers.get(position).getType() != -2) {
                        approvers.remove(position);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Seeds approvers with the placeholder (type -1, name "请选择"). From chat, the applicant taken
     * from the extras is put in front of it with type -2, which gives [self, 请选择].
     */
    private void initApprovers() {
        defaultApprover = new MemberInfoVo();
        defaultApprover.setPic("");
        defaultApprover.setName("请选择");
        defaultApprover.setType(-1);
        approvers.add(defaultApprover);
        if (fromChat == 1) {
            selfMember = new MemberInfoVo();
            selfMember.setPic(extras.getString("pic"));
            selfMember.setName(extras.getString("username"));
            selfMember.setId(extras.getString("user_id"));
            selfMember.setType(-2);
            approvers.add(0, selfMember);
        }
    }


    @Override
    public void onClick(View v) {
        // Each date picker opens on the current selection, or on the current time if nothing is
        // selected. Flag 1 stands for the start and flag 2 for the end, and the flag comes back to
        // onDatePicked as its first argument.
        switch (v.getId()) {
            case R.id.leave_apply_type_layout:
                showTypeDialog();
                break;
            case R.id.leave_apply_begin_time_layout:
                if (startDate != null) {
                    showDatePicker(startDate, 1);
                } else {
                    showDatePicker(new Date(), 1);
                }
                break;
            case R.id.leave_apply_end_time_layout:
                if (endDate != null) {
                    showDatePicker(endDate, 2);
                } else {
                    showDatePicker(new Date(), 2);
                }
                break;
            case R.id.leave_apply_confirm_btn:
                confirmSubmit();
                break;
            case R.id.add_img:
                requestPermissions();
                break;
        }
    }


    /**
     * Asks for storage and camera permissions through BaseActivity.setPermissions. The picture
     * picker opens only when they are granted; otherwise a tip asks the user to grant them.
     */
    private void requestPermissions() {
        setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new BaseActivity.PermissionListener() {
            @Override
            public void permissionGranted() {
                permissionGranted = true;
                openPhotoPicker();
            }

            @Override
            public void permissionDenied() {
                permissionGranted = false;
                showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
            }
        });
    }


    /**
     * 打开图片选择上传页
     */
    private void openPhotoPicker() {
        // The limit of nine pictures is checked against the size of Bimp.tempSelectBitmap.
        if (Bimp.tempSelectBitmap.size() >= 9) {
            CommonConfirmDialog.toast(getResources().getString(R.string.only_choose_num));
        } else {
            UploadPictureActivity.launch(activity, new UploadPictureActivity.OnUploadSuccess() {
                @Override
                public void onUploadSuccess(String path, File imageFile, String id) {
                    // UploadPictureActivity reports the id of each uploaded picture. The id is
                    // kept for submitLeave, and a preview tagged with that id is added.
                    imageIds.add(id);
                    addPicView(path, id);
                    Log.i("imgUrl", path + "--------------" + id);
                }
            }, true, 150, 0, 1);
        }
    }

    /**
     * Builds a picSize square preview with a small delete badge in its top right corner and
     * inserts it into picContainer. An empty path adds nothing. Tapping the preview asks for
     * confirmation, then removes both the view and the id kept in its tag from imageIds.
     */
    private void addPicView(String path, final String picId) {
        try {
            if (!TextUtils.isEmpty(path)) {
                //设置删除图片的大小
                RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(StringJoinUtil.dp2px(15.0F), StringJoinUtil.dp2px(15.0F));
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(picSize, picSize);
                mParams.rightMargin = DensityUtil.dip2px(10.0F);
                //内容图片
                final ImageView mImageView = new ImageView(activity);
                mImageView.setLayoutParams(mParams);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //删除按钮
                final ImageView deleteView = new ImageView(activity);
                deleteView.setImageResource(R.drawable.not_allow_icon);

                deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                deleteView.setLayoutParams(deleteParams);
                //relativeLayout
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                relativeLayout.setLayoutParams(mParams);
                // The upload id is stored as the tag so that the delete handler knows which id to
                // drop.
                relativeLayout.setTag(picId);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // 弹出提示框是否删除
                        final ConfirmDialog2 dialog = new ConfirmDialog2(activity, "是否删除", "", "确定", "取消", "");
                        dialog.show();
                        dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                            @Override
                            public void doConfirm(String content) {
                                dialog.dismiss();
                                String tag = v.getTag().toString();
                                imageIds.remove(tag);
                                picContainer.removeView(v);
                            }


                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                relativeLayout.addView(mImageView);
                relativeLayout.addView(deleteView);
                Glide.with(mContext).load(path).placeholder(R.drawable.zhiai_defalut).crossFade().into(mImageView);
                // The preview is inserted before the current last child, so whatever is last in
                // the container stays at the end.
                picContainer.addView(relativeLayout, picContainer.getChildCount() - 1);
                //添加view之后滚动
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = picContainer.getChildCount();
                        if (childCount > 4) {
                            childCount = childCount - 4;
                            picScrollView.smoothScrollTo(childCount * (picSize + DensityUtil.dip2px(10.0F)), 0);
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds picContainer from the shared Bimp.tempSelectBitmap whenever PhotoManage reports a
     * change. It removes every view, puts back an add button that requests permissions, and
     * inserts one preview per ImageItem in front of that button. When the list is null or empty,
     * the container is left untouched.
     */
    private void refreshPicViews() {
        try {
            if (null != Bimp.tempSelectBitmap && Bimp.tempSelectBitmap.size() > 0) {
                // 把上传的图片删掉预览再重新添加
                picContainer.removeAllViews();
                //添加图片按钮
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(StringJoinUtil.dp2px(75.0F), StringJoinUtil.dp2px(75.0F));
                final ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(mParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.upload_img_icon);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        requestPermissions();
                    }
                });
                picContainer.addView(imageView);

                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    //设置删除图片的大小
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(StringJoinUtil.dp2px(15.0F), StringJoinUtil.dp2px(15.0F));
                    LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(picSize, picSize);
                    mParams2.rightMargin = DensityUtil.dip2px(10.0F);
                    //内容图片
                    final ImageView mImageView = new ImageView(activity);
                    mImageView.setLayoutParams(mParams2);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    //删除按钮
                    final ImageView deleteView = new ImageView(activity);
                    deleteView.setImageResource(R.drawable.not_allow_icon);

                    deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    deleteView.setLayoutParams(deleteParams);
                    //relativeLayout
                    RelativeLayout relativeLayout = new RelativeLayout(activity);
                    relativeLayout.setLayoutParams(mParams2);
                    // Tagged with the ImageItem itself, so deleting the preview removes exactly
                    // that item from Bimp.tempSelectBitmap.
                    relativeLayout.setTag(Bimp.tempSelectBitmap.get(i));
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // 弹出提示框是否删除
                            final ConfirmDialog2 dialog = new ConfirmDialog2(activity, "是否删除", "", "确定", "取消", "");
                            dialog.show();
                            dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                                @Override
                                public void doConfirm(String content) {
                                    dialog.dismiss();
                                    try {
                                        ImageItem tag = (ImageItem) v.getTag();
                                        Bimp.tempSelectBitmap.remove(tag);
                                        picContainer.removeView(v);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void doCancel() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    relativeLayout.addView(mImageView);
                    relativeLayout.addView(deleteView);
                    mImageView.setImageBitmap(Bimp.tempSelectBitmap.get(i).getBitmap());
                    int childCount = picContainer.getChildCount();
                    // Inserting at childCount - 1 keeps the add button last. With only the button
                    // present, the first preview goes to index 0, giving [pic0, add]; the next
                    // goes to index 1, giving [pic0, pic1, add].
                    picContainer.addView(relativeLayout, childCount - 1);
                    //添加view之后滚动
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int childCount = picContainer.getChildCount();
                            if (childCount > 4) {
                                childCount = childCount - 4;
                                picScrollView.smoothScrollTo(childCount * (picSize + DensityUtil.dip2px(10.0F)), 0);
                            }
                        }
                    }, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compresses the ImageItems passed to execute on a background thread, then calls UploadPic on
     * the main thread with the resulting files. A null result comes from an exception during
     * compression: it closes the waiting dialog with a failure toast, and UploadPic then does
     * nothing because it skips a null list.
     */
    class PicCompressUploadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return compressPics((List<ImageItem>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            if (o == null) {
                LoadingDialog.closeWaittingDialog();
                ToastUtil2.show("提交失败");
            }
            uploadPics((List<File>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 图片压缩处理
         */
        protected List<File> compressPics(List<ImageItem>... params) {
            // Only the first element of the array is read. The files are collected in the
            // activity's picFiles field, which UploadPic's callbacks later use for cleanup. Any
            // exception returns null rather than a partial list.
            List<File> compressedList = null;
            try {
                picFiles = new ArrayList<File>();
                List<ImageItem> imageItemList = params[0];
                for (int i = 0; i < imageItemList.size(); i++) {
                    picFiles.add(compressItemToFile(imageItemList.get(i)));
                }
                compressedList = picFiles;
            } catch (Exception e) {

            }
            return compressedList;
        }


        protected void uploadPics(List<File> picFiles) {
            super.onPostExecute(picFiles);
            UploadPic(picFiles);
        }


    }


    private File compressItemToFile(ImageItem item) {
        return compressPathToFile(item.getImagePath());
    }

    /**
     * Writes a compressed copy into the thumbnail folder on external storage, creating the folder
     * first if it is missing. The file name joins StringJoinUtil.md5 of the source path with a
     * yyyyMMddHHmmss timestamp, so the same picture compressed in different seconds gets different
     * files. If the empty file cannot be created, the error is only printed, and the file is still
     * returned after compressImageNew runs.
     */
    private File compressPathToFile(String path) {
        String outputPath = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";
        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File cfile = new File(outputPath + StringJoinUtil.md5(path) + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()) + ".jpg");
        try {
            cfile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringJoinUtil.compressImageNew(path, cfile.getAbsolutePath(), 200);
        return cfile;
    }

    /**
     * 上传图片
     */
    public void UploadPic(List<File> picFiles) {

        // Sends all compressed files in a single AvatarUploader call. On error, the waiting dialog
        // closes, the temporary files are deleted off the main thread and a failure toast appears.
        // On code "0", the new ids are recorded and submitLeave follows.
        if (picFiles != null) {
            AvatarUploader.getIns().uploadAvatar(picFiles, uploadType, new HttpCallbacks.ResponseListener<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    LoadingDialog.closeWaittingDialog();
                    new Thread() {
                        public void run() {
                            try {
                                if (null != LeaveApplyActivity.this.picFiles && LeaveApplyActivity.this.picFiles.size() > 0) {
                                    for (int i = 0; i < LeaveApplyActivity.this.picFiles.size(); i++) {
                                        LeaveApplyActivity.this.picFiles.get(i).delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    ToastUtil2.show("提交失败");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    AppLog.warn("upfile", response);
                    try {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // Only code "0" leads to submitting the leave; other codes close the
                        // waiting dialog without a request.
                        JSONObject json = new JSONObject(response);
                        if (json.getString("code").equals("0")) {
                            if (uploadType != 2) {
                                JSONObject object = new JSONObject(json.getString("data"));
                                String result = object.getString("result");
                                // The result is either a JSON array of PicInfoModel, giving one id
                                // per file, or a single object carrying id and full_file. In both
                                // forms each id is added to imageIds and also to submitPicIds, so
                                // the next confirmSubmit can take it out again.
                                if (result.indexOf("[") > -1) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<PicInfoModel>>() {
                                    }.getType();
                                    List<PicInfoModel> picList = gson.fromJson(result, type);
                                    if (picList != null && picList.size() > 0) {
                                        for (int i = 0; i < picList.size(); i++) {
                                            imageIds.add("" + picList.get(i).getId());
                                            submitPicIds.add("" + picList.get(i).getId());
                                        }
                                    }
                                } else {
                                    JSONObject resultJsonObject = new JSONObject(result);
                                    String full_file = "";
                                    if (uploadType == 1) {
                                        full_file = resultJsonObject.getString("full_file");
                                    } else {
                                        full_file = resultJsonObject.getString("full_file");
                                        String full_file_thumb = resultJsonObject.getString("full_file_thumb");
                                    }
                                    String id = resultJsonObject.getString("id");
                                    AppLog.warn("upfile", full_file);

                                    imageIds.add(id);
                                    submitPicIds.add(id);
                                }
                            } else {
                                JSONObject jsonObject1 = new JSONObject(json.getString("data"));
                                String result1 = jsonObject1.getString("result");

                            }
                            // submitLeave sends the leave with the new ids included and closes the
                            // waiting dialog from its own callbacks. Meanwhile the temporary files
                            // are deleted on a background thread.
                            submitLeave();
                            new Thread() {
                                public void run() {
                                    try {
                                        if (null != LeaveApplyActivity.this.picFiles && LeaveApplyActivity.this.picFiles.size() > 0) {
                                            for (int i = 0; i < LeaveApplyActivity.this.picFiles.size(); i++) {
                                                LeaveApplyActivity.this.picFiles.get(i).delete();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            LoadingDialog.closeWaittingDialog();
                            ToastUtil2.show("提交失败");
                        }
                    } catch (Exception e) {
                        LoadingDialog.closeWaittingDialog();
                        ToastUtil2.show("提交失败");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void pictureUpdate() {
        refreshPicViews();
    }

    /**
     * If no types are loaded yet, the response cached in UserCache is parsed so the dialog can
     * still open with entries, and a fresh request is sent. If the dialog is still showing when
     * the new answer arrives, parseLeaveTypes pushes the new list into it.
     */
    private void showTypeDialog() {
        if (leaveTypes.size() == 0) {
            String types = UserCache.getLeaveapply();
            if (!StringUtil3.isEmpty(types)) {
                parseLeaveTypes(types);
            }
            loadLeaveTypes();
        }
        leaveTypeDialog = new LeaveTypeDialog(this, R.style.more_dialog, leaveTypes, selectedTypeId, typeDialogHeight);
        leaveTypeDialog.setCallback(new LeaveTypeDialog.Callback() {
            @Override
            public void callBack(int position) {
                // The type id is the list position plus one; for example, the first entry gives 1.
                // The name shown is read from leaveTypes at that same position.
                selectedTypeId = position + 1;
                typeText.setText(leaveTypes.get(position).getName());
            }
        });
        leaveTypeDialog.show();
    }

    /**
     * Opens a TimePopupHelper2 anchored at beginTimeLayout for both the start and the end, preset
     * to date. flag is passed to startPopou and returns as the id argument of callBackForData.
     * datePopup is cleared on both cancel and pick.
     */
    private void showDatePicker(Date date, int flag) {
        datePopup = new TimePopupHelper2(this, beginTimeLayout, new Date(), TimePopupWindow.Type.YEAR_MONTH_DAY_AMPM);
        datePopup.setmInterface(new TimePopupHelper2.Callback() {
            @Override
            public void cancel(int id) {
                beginTimeLayout.requestFocus();
                datePopup = null;
            }

            @Override
            public void callBackForData(int id, Date date, boolean isMorning, String hours) {
                onDatePicked(id, date, isMorning, hours);
                beginTimeLayout.requestFocus();
                datePopup = null;
            }
        });
        datePopup.setDefaultDate(date);
        datePopup.startPopou(flag);
    }

    /**
     * flag 1 sets the start and flag 2 sets the end. isMorning is stored as the morning flag (true
     * = morning), which decides "上午" or "下午" in submitLeave.
     */
    private void onDatePicked(int flag, Date date, boolean isMorning, String hours) {
        if (date != null) {
            if (flag == 1) {
                // A start later than the chosen end is refused with a toast and nothing changes.
                // Equal dates pass because compareDate accepts them.
                if (endDate != null) {
                    if (!compareDate(endDate, date)) {
                        ToastUtil2.show("开始时间要小于结束时间");
                        return;
                    } else {
                        startDate = date;
                        startMorning = isMorning;
                    }
                } else {
                    startDate = date;
                    startMorning = isMorning;
                }
                beginTimeText.setText(DateUtil.dateFormatYYYYmmdd(date) + hours);
            }
            if (flag == 2) {
                if (startDate != null) {
                    // An end earlier than the chosen start is refused in the same way, and the old
                    // end and its text stay as they were.
                    if (!compareDate(date, startDate)) {
                        ToastUtil2.show("结束时间要大于开始时间");
                        return;
                    } else {
                        endDate = date;
                        endMorning = isMorning;
                    }
                } else {
                    endDate = date;
                    endMorning = isMorning;
                }
                endTimeText.setText(DateUtil.dateFormatYYYYmmdd(date) + hours);
            }


            // Once both dates exist, the day count is worked out from the whole days between them
            // and the two half-day flags, then written into dayCountEdit. The user can still edit
            // it before submitting.
            if (startDate != null && endDate != null) {
                int days = countLeaveDays(startDate, endDate);
                double daysDouble = 0;
                // Fewer than one whole day apart: morning to morning counts 0.5, morning to
                // afternoon 1, and afternoon to afternoon 0.5. Afternoon to morning is refused.
                if (days <= 0) {
                    if (startMorning) {
                        if (endMorning) {
                            daysDouble = 0.5;
                        } else {
                            daysDouble = 1;
                        }
                    } else {
                        if (endMorning) {
                            // The date just picked is cleared along with the day count.
                            ToastUtil2.show("结束时间要大于开始时间");
                            if (flag == 1) {
                                startDate = null;
                                beginTimeText.setText("");
                            } else {
                                endDate = null;
                                endTimeText.setText("");
                            }
                            dayCountEdit.setText("");
                            return;
                        } else {
                            daysDouble = 0.5;
                        }
                    }
                } else {
                    // One whole day or more apart: this base covers the first and last date, and
                    // days - 1 is added below. Example: Monday morning to Wednesday afternoon, two
                    // whole days apart, gives base 2 and a total of 2 + 2 - 1 = 3. Monday
                    // afternoon to Tuesday morning gives base 1 and a total of 1.
                    if (startMorning) {
                        if (endMorning) {
                            daysDouble = 1.5;
                        } else {
                            daysDouble = 2;
                        }
                    } else {
                        if (endMorning) {
                            daysDouble = 1;
                        } else {
                            daysDouble = 1.5;
                        }
                    }
                }


                if (days > 0) {
                    daysDouble = daysDouble + days - 1;
                }
                dayCountEdit.setText(NumberFormatUtils2.doubleCutFilter(NumberFormatUtils2.formatFloatNumber(Double.valueOf(daysDouble))));

            }

        }
    }


    /**
     * Returns the whole days from date1 to date2, dropping any remainder, and returns 0 when date2
     * is not after date1. Example: dates 2 days and 5 hours apart give 2.
     */
    private int countLeaveDays(Date date1, Date date2) {
        long days;
        int days2 = 0;
        long diff = date2.getTime() - date1.getTime();
        if (diff > 0) {
            days = Math.round(diff / 1000L / 60L / 60L / 24L);
            days2 = (int) days;
            return days2;
        } else {
            return days2;
        }
    }


    /**
     * Handles only RESULT_OK for request code 1. A non-blank result replaces approvers with the
     * list chosen in ContactsListActivity and appends the placeholder again so that it stays last.
     * The field now points at a new list, so memberAdapter is handed it through addItemLast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String s = intent.getStringExtra("result");
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (StringUtil3.isNotBlank(s)) {
                            approvers.clear();
                            approvers = GsonHolder.getIns().fromJson(s, new TypeToken<List<MemberInfoVo>>() {
                            }.getType());
                            approvers.add(defaultApprover);
                            memberAdapter.addItemLast(approvers);
                        }
                        break;
                }
        }
    }

    /**
     * Answer to loadLeaveTypes. A non-empty response is stored in UserCache, for showTypeDialog to
     * fall back on, before it is parsed.
     */
    @Override
    public void successful(String url, String response) {
        LoadingDialog.closeWaittingDialog();
        AppLog.warn("detail_post", response);
        try {
            if (null != response && response.length() != 0) {
                UserCache.setLeaveapply(response);
                parseLeaveTypes(response);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    public boolean fail(String url, String response) {
        return false;
    }

    /**
     * Accepts only code "0" with a non-empty data.result array; in any other case leaveTypes keeps
     * its current contents. Entries with id "0" or named "选择事项" are left out of the list the
     * dialog shows.
     */
    private void parseLeaveTypes(String response) {
        try {
            if (StringUtil3.isBlank(response)) {
                return;
            }
            JSONObject jss = new JSONObject(response);
            String code = jss.getString("code");
            if (!code.equals("0")) {
                return;
            } else {
                JSONObject json = new JSONObject(jss.getString("data"));
                JSONArray arr = json.optJSONArray("result");
                if (null != arr && 0 < arr.length()) {
                    // leaveTypes is cleared and rebuilt from the response.
                    leaveTypes.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        LeavaTypeModel model = new LeavaTypeModel();
                        model = new Gson().fromJson(arr.opt(i).toString(), LeavaTypeModel.class);
                        if (!model.getId().equals("0") && !model.getName().equals("选择事项")) {
                            leaveTypes.add(model);
                        }
                    }
                    memberAdapter.notifyDataSetChanged();
                    if (null != leaveTypeDialog && leaveTypeDialog.isShowing()) {
                        leaveTypeDialog.updateData(leaveTypes);
                    }
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Reports RESULT_OK in every case; the "result" extra tells leaving ("1") apart from a
     * successful submit ("2"). From chat, leaveModel is sent along as JSON under "data".
     * DataListNotifier is told "2" on each exit, before finish.
     */
    private void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        if (fromChat == 1) {
            intent.putExtra("data", new Gson().toJson(leaveModel));

        }
        activity.setResult(Activity.RESULT_OK, intent);
        DataListNotifier.getIns().notifyPUpdate("2");
        finish();
    }


    /**
     * The back key is consumed and routed through finishWithResult("1"), so the caller gets a
     * result; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult("1");
                consume = true;

                break;
        }
        if (!consume) consume = super.onKeyDown(keyCode, event);
        return consume;
    }

    /**
     * Bimp.tempSelectBitmap is a list shared through the Bimp class. It is cleared here so that
     * pictures picked on this form do not carry over to the next reader, and the watcher added in
     * baseInit is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Bimp.tempSelectBitmap.clear();
            PhotoManage.getIns().removePicUpdateWatcher(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
