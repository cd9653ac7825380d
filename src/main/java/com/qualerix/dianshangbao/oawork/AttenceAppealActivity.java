/*
 * Drives a screen for filing an attendance appeal against one record passed in through intent
 * extras. The user picks an appeal category from an expandable list dialog, start and end times, a
 * description of up to 200 characters, up to three photos and the contacts who receive the appeal.
 * The toolbar's right image runs submit, which validates the form. When photos are selected,
 * CompressUploadTask compresses them off the main thread, UploadPic uploads them and stores the
 * returned ids in pictureIds, and only then does submitFlow run; without photos submitFlow runs
 * directly and sends FlowInfoBean and MultipleBean data through the presenter, whose answer
 * arrives in getAppealInfo. Selected photos live in the shared Bimp.tempSelectBitmap list, which
 * is cleared on success and in onDestroy, where the PhotoManage watcher registered in onCreate is
 * also removed.
 */
package com.qualerix.dianshangbao.oawork;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.oawork.adapter.AppealExpandAdapter;
import com.qualerix.dianshangbao.oawork.adapter.MemberInfoAdapter;
import com.qualerix.dianshangbao.oawork.adapter.PicGridAdapter;
import com.qualerix.dianshangbao.oawork.model.AppealParentData;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.activity.UploadPictureActivity;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.hrm.R;
import com.qualerix.hrm.library.activity.view.AppealInfoView;
import com.qualerix.hrm.library.bean.FlowInfoBean;
import com.qualerix.hrm.library.bean.MultipleBean;
import com.qualerix.hrm.library.bean.PictureInfoBean;
import com.qualerix.hrm.library.presenter.FieldPersonnelPresenter;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.NestGridView;
import com.qualerix.weidiget.ConfirmDialog2;
import com.bigkoo.pickerview.TimePopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import unnamed.FileUploader;
import unnamed.DataUpdateManager;
import unnamed.LogUtils;
import unnamed.LoadingDialogHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.AttendanceDialogBuilder;
import okhttp3.Request;
import unnamed.DensityUtil;
import unnamed.TimePopupHelper2;
import unnamed.DateUtil;
import unnamed.GsonHolder;
import unnamed.GroupExpandListener;

/**
 * 考勤申诉Activity
 *      1. 选择申诉类型
 *      2. 输入申诉描述
 *      3. 上传申诉照片
 */
public class AttenceAppealActivity extends BaseActivity implements View.OnClickListener,
        PicGridAdapter.ItemClickListener, PhotoManage.IPictureUpdate, AppealInfoView, CommonToolbarListener {

    private RelativeLayout typeLayout, beginLayout, endLayout, uploadPicLayout;

    private TextView                       appealTypeText;
    private TextView                       beginTimeText;
    private TextView                       endTimeText;
    private EditText                       desText;
    private NestGridView                   uploadPicGrid;
    private MemberInfoAdapter              memberAdapter;
    /**
     * Upper bound on selected photos, set to 3 in onCreate; openImagePicker refuses to open the
     * picker once Bimp.tempSelectBitmap holds this many, and the same value is passed to
     * UploadPictureActivity.launch.
     */
    private int                            maxPicCount;
    private PicGridAdapter                 pictureAdapter    = null;

    private FieldPersonnelPresenter presenter;
    private User                    user;

    /**
     * Chosen start and end instants; onDateSelected stores a new value only if beginDate stays no
     * later than endDate, and submit rejects the form while either is null.
     */
    private Date beginDate;
    private Date endDate;

    /**
     * Identify the record being appealed: read from the rid, theme and recordType extras in
     * initViews and copied unchanged into the MultipleBean in submitFlow.
     */
    private String recordId = "",theme="";
    private String recordType = "";
    /**
     * Taken from the pos extra and sent back through DataUpdateManager as "appeal," followed by
     * this number after a successful submit.
     */
    private int    position = -1;

    private String appealType = "";
    private String description = "";

    /** 判断开始时间类型是上午还是下午 */
    private boolean                       beginFlag        = true;
    /** 判断结束时间类型是上午还是下午 */
    private boolean                       endFlag          = true;
    /** 已上传图片的ID */
    public List<String>                   pictureIds       = new ArrayList<String>();
    /**
     * Built anew each time the category dialog is bound; its selectedId and selectedName drive the
     * type label, the city row's visibility and the category ids sent in submitFlow.
     */
    private AppealExpandAdapter           appealAdapter;
    /**
     * Temporary compressed copies of the selected photos, filled by CompressUploadTask and deleted
     * on a worker thread once the upload has succeeded or failed.
     */
    private java.util.List<File>          compressedFiles  = null;
    private TimePopupHelper2              datePicker;
    /**
     * Category tree from AppealCategoryProvider, loaded once in initViews and reused by every
     * AppealExpandAdapter the dialog creates.
     */
    private List<AppealParentData>        appealData;
    private TextView                      cancelView;
    private TextView                      confirmView;
    private ExpandableListView            appealListView;
    private TextView                      titleNumText;
    private EditText                      cityText;                ;
    private RelativeLayout                cityLayout;
    private NestGridView                  picGrid;
    /**
     * Recipients shown in picGrid; the last element is always the "请选择" placeholder (type -1) that
     * opens the contact picker, so a size below 2 means no contact has been chosen yet.
     */
    public List<MemberInfoVo>             memberList       = new ArrayList<MemberInfoVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_appeal);
        // Registering as a PhotoManage watcher routes picture changes to pictureUpdate; onDestroy
        // removes this registration.
        maxPicCount = 3;
        PhotoManage.getIns().addPicUpdateWatcher(this);
        initToolbar();
        initViews();
    }

    /**
     * The right image is the send action (onRightImageListener calls submit) and the left image
     * closes the screen.
     */
    private void initToolbar() {
        CommonToolBar toolBar = getCommonToolBar();
        toolBar.setmListener(this);
        toolBar.setTitle("申诉");
        toolBar.showLeftImageView();
        toolBar.replaceRightImageView(R.mipmap.send_daily);
        toolBar.showRightImageView();
    }

    /**
     * Reads the record extras, wires the clickable rows to onClick, seeds the recipient grid with
     * the placeholder and loads the category data; the category adapter itself is only built
     * later, in bindDialogView.
     */
    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        recordId = bundle.getString("rid");
        theme = bundle.getString("theme");;
        position = bundle.getInt("pos");
        recordType = bundle.getString("recordType");
        LogUtils.w("appeal",recordId+"---"+theme+"---"+recordType);
        user = DataManager.getInstance(this).getUser();
        presenter = new FieldPersonnelPresenter(this);

        appealTypeText = (TextView) findViewById(R.id.appeal_text);
        beginTimeText = (TextView) findViewById(R.id.appeal_begin_time_text);
        endTimeText = (TextView) findViewById(R.id.appeal_end_time_text);

        desText = (EditText) findViewById(R.id.appeal_des_text);
        titleNumText = (TextView) findViewById(R.id.task_title_num);
        // Caps the description at 200 characters and shows the remaining count in titleNumText.
        desText.addTextChangedListener(new MaxLengthWatcher(desText, titleNumText, 200));

        uploadPicLayout = (RelativeLayout) findViewById(R.id.upload_pic_re);
        uploadPicLayout.setOnClickListener(this);
        uploadPicGrid = (NestGridView) findViewById(R.id.upload_pic_view);

        picGrid = (NestGridView) findViewById(R.id.picGridView);

        typeLayout = (RelativeLayout) findViewById(R.id.appeal_type_re);
        typeLayout.setOnClickListener(this);
        beginLayout = (RelativeLayout) findViewById(R.id.appeal_begin_re);
        beginLayout.setOnClickListener(this);

        endLayout = (RelativeLayout) findViewById(R.id.appeal_end_re);
        endLayout.setOnClickListener(this);

        // The placeholder is appended after the real contacts, and the grid click handler below
        // relies on it being the last cell.
        resetDefaultMember();
        memberList.add(defaultMember);
        memberAdapter = new MemberInfoAdapter(this, memberList);
        picGrid.setAdapter(memberAdapter);

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the last cell opens ContactsListActivity with request code 1, type 1 and
                // the current list as JSON, handled in onActivityResult; tapping any other cell
                // removes that contact unless its type is -2.
                if (i == memberList.size() - 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("list", new Gson().toJson(memberList));
                    com.qualerix.dianshangbao.base.BaseActivity.showForResult(AttenceAppealActivity.this,
                            ContactsListActivity.class, bundle, 1, true);
                } else {
                    if (memberList.get(i).getType() != -2) {
                        memberList.remove(i);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The photo grid adapter reports item callbacks to this activity's callBackListener, which
        // asks before deleting the photo from Bimp.tempSelectBitmap.
        pictureAdapter = new PicGridAdapter(this);
        pictureAdapter.setCallBackListener(this);

        uploadPicGrid.setAdapter(pictureAdapter);
        cityLayout = (RelativeLayout) findViewById(R.id.appeal_city_re);
        appealData = AppealCategoryProvider.getData();


        cityText = (EditText) findViewById(R.id.appeal_city_text);

    }

    @Override
    public void onClick(View view) {
        // The start and end rows reopen the picker at the value already chosen, or at the current
        // time when none is set; pick type 1 or 2 tells onDateSelected which field to fill.
        switch (view.getId()) {
        case R.id.appeal_type_re:
            SelectionCondition();
            break;
        case R.id.upload_pic_re:
            choosePicture();
            break;
        case R.id.appeal_begin_re:
            if (beginDate != null) {
                showDatePicker(beginDate, 1);
            } else {
                showDatePicker(new Date(), 1);
            }
            break;
        case R.id.appeal_end_re:
            if (endDate != null) {
                showDatePicker(endDate, 2);
            } else {
                showDatePicker(new Date(), 2);
            }
            break;
        }
    }

    /**
     *@param  defaultDate  设置默认值
     *        pickType     1 开始时间 2 结束时间
     */
    private void showDatePicker(Date defaultDate, final int pickType) {
        // A fresh TimePopupHelper2 is built on each call and anchored to beginLayout for both pick
        // types; the preselected value comes from setDefaultDate, not from the constructor's date.
        // Both callbacks return focus to beginLayout and drop the reference, so the next tap
        // builds a new picker.
        datePicker = new TimePopupHelper2(AttenceAppealActivity.this, beginLayout, new Date(),
                    TimePopupWindow.Type.YEAR_MONTHDAY_DAY_HOUR_MIN);
        datePicker.setmInterface(new TimePopupHelper2.Callback() {
            @Override
            public void cancel(int type) {
                beginLayout.requestFocus();
                datePicker = null;
            }

            @Override
            public void callBackForData(int type, Date date, boolean flag, String result) {
                onDateSelected(type, date, flag, result);
                beginLayout.requestFocus();
                datePicker = null;
            }
        });
        datePicker.setDefaultDate(defaultDate);
        datePicker.startPopou(pickType);
    }

    /**
     *@param  type  1 开始时间 2 结束时间
     *        date  选择的时间
     *        flag  上下午标志
     */
    private void onDateSelected(int type, Date date, boolean flag, String result) {
        // Validates and stores a picked time, then counts the appeal length in half days. The
        // same-day branch treats a true flag as the earlier (morning) half and false as the
        // afternoon half, since an afternoon start with a morning end is rejected.
        double diffTime = 0.0;
        if (date != null) {
            // 开始时间选择后设置值
            if (type == 1) {
                // A new start is accepted only when it is not after the existing end; otherwise
                // the toast is shown and nothing changes, including the label.
                if (endDate != null) {
                    if (compareDate(endDate, date)) {
                        beginDate = date;
                        beginFlag = flag;
                    } else {
                        ToastUtil.show("开始时间要小于结束时间");
                        return;
                    }
                } else {
                    beginDate = date;
                    beginFlag = flag;
                }
                beginTimeText.setText(DateUtil.dateFormatYYYYMMDDHHMM(date));
            }
            // 结束时间选择后设置值
            if (type == 2) {
                if (beginDate != null) {
                    // Mirror check for the end time; equal instants pass because compareDate uses
                    // >=.
                    if (compareDate(date, beginDate)) {
                        endDate = date;
                        endFlag = flag;
                    } else {
                        ToastUtil.show("结束时间要大于开始时间");
                        return;
                    }
                } else {
                    endDate = date;
                    endFlag = flag;
                }
                endTimeText.setText(DateUtil.dateFormatYYYYMMDDHHMM(date));
            }
            // 当开始时间与结束时间都不为空时 计算相差天数
            if (beginDate != null && endDate != null) {

                // 计算相差天数
                int differentDays = daysBetween(beginDate, endDate);

                // 计算相差天数逻辑 判断 根据日期选择与上午下午标示
                if (differentDays <= 0) {
                    // 同天计算 上午0.5 下午0.5 全天1天
                    if (beginFlag) {
                        // Same day, morning start: 0.5 when the end is also morning, 1 when it is
                        // afternoon.
                        if (endFlag) {
                            diffTime = 0.5;
                        } else {
                            diffTime = 1;
                        }
                    } else {
                        // Same day, afternoon start: a morning end is rejected with a toast, and
                        // afternoon to afternoon counts 0.5.
                        if (endFlag) {
                            ToastUtil.show("结束时间要大于开始时间");
                            return;
                        } else {
                            diffTime = 0.5;
                        }
                    }
                } else {
                    // 不是同天计算 上午0.5 下午0.5 全天1天
                    if (beginFlag) {
                        // Different days: each boundary day adds its half or whole share, so
                        // morning start to afternoon end gives 1 + 1 before the days in between
                        // are added.
                        if (endFlag) {
                            diffTime = 0.5 + 1;
                        } else {
                            diffTime = 1 + 1;
                        }
                    } else {
                        if (endFlag) {
                            diffTime = 0.5 + 0.5;
                        } else {
                            diffTime = 1 + 0.5;
                        }
                    }
                }

                // Adds the whole days in between. Example: start morning, end afternoon,
                // differentDays 2 gives 2 + 2 - 1 = 3.
                if (differentDays > 0) {
                    diffTime = diffTime + differentDays - 1;
                }

            }
        }
    }

    /**
     *@param  t1  第一个输入时间
     *        t2  第二个输入时间
     *@describe  根据date返回t1与t2的相差天数
     */
    private int daysBetween(Date t1, Date t2) {
        // Integer division runs on the long millisecond gap before Math.round, so partial days are
        // dropped: a gap of 36 hours yields 1. A zero or negative gap returns 0, which
        // onDateSelected treats as the same day.
        long diff = t2.getTime() - t1.getTime();
        int diffFinal = 0;
        if (diff > 0) {
            long daysDiff = Math.round(diff / 1000 / 60 / 60 / 24);
            diffFinal = (int) daysDiff;
        }
        return diffFinal;
    }

    /**
     *@param  d1  第一个时间
     *        d2  第二个时间
     *@describe  d1不早于d2时返回true
     */
    public boolean compareDate(Date d1, Date d2) {
        // Compares full instants, time of day included, through Calendar.compareTo; returns true
        // when d1 is equal to or later than d2.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        int result = c1.compareTo(c2);
        return result >= 0;
    }

    private void choosePicture() {
        // Storage and camera permissions are requested together; the picker opens only when they
        // are granted, otherwise a tip asks the user to grant them again.
        setPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA }, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        openImagePicker();
                    }

                    @Override
                    public void permissionDenied() {
                        showNoPermissionTip("缺少权限", "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权", false, "");
                    }
                });
    }

    /**
     * 打开拍照 图库 功能
     */
    private void openImagePicker() {
        // Bimp.tempSelectBitmap keeps the photos chosen so far, so the limit counts across
        // repeated picker visits. The OnUploadSuccess callback passed here does nothing; uploading
        // the selected photos starts from submit.
        if (Bimp.tempSelectBitmap.size() >= maxPicCount) {
            ToastUtil.show("你最多只能选择" + maxPicCount + "个图片");
        } else {
            UploadPictureActivity.launch(this, new UploadPictureActivity.OnUploadSuccess() {
                @Override
                public void onUploadSuccess(String fileId, File file, String result) {}
            }, true, 800, 0, 1, maxPicCount);
        }
    }

    private int               thumbSize  = DensityUtil.dip2px(75);
    private MemberInfoVo      defaultMember = new MemberInfoVo();

    /**
     * Passed unchanged to FileUploader.uploadAvatar in UploadPic.
     */
    private int                uploadType = 1;

    /**
     * 校验输入数据，合法时提交申诉
     */
    private void submit() {
        // Checks run in order and stop at the first failure: type text, start, end, non-blank
        // description, city, then at least one contact.
        appealType = appealTypeText.getText().toString();
        city = cityText.getText().toString();
        description = desText.getText().toString();
        if (TextUtils.isEmpty(appealType)) {
            ToastUtil.show("请选择申诉类型");
        } else if (beginDate == null) {
            ToastUtil.show("请选择申诉开始日期");
        } else if (endDate == null) {
            ToastUtil.show("请选择申诉结束日期");
        } else if (TextUtils.isEmpty(description.trim())) {
            ToastUtil.show("申诉描述不能为空");
        } else if (appealAdapter.selectedId.indexOf(",") > -1 || !appealAdapter.selectedId.equals("3") || !TextUtils.isEmpty(city.trim())) {
            // Fewer than 2 entries means only the placeholder is present.
            if (memberList.size() < 2) {
                ToastUtil.show("请选择添加联系人");
            } else {

                // This waiting dialog is closed by getAppealInfo or by a failure path. Selected
                // photos are compressed and uploaded first, and that chain calls submitFlow only
                // after a successful upload.
                LoadingDialogHelper.showWaittingDialog(this);
                if (Bimp.tempSelectBitmap.size() > 0) {
                    new CompressUploadTask().execute(new List[]{Bimp.tempSelectBitmap});
                } else {
                    submitFlow();
                }
            }
        } else {
            ToastUtil.show("请输入城市");
        }
    }

    /**
     * 提交申诉流程
     */
    private void submitFlow() {
        // The comma-joined picture ids become the file field; with no ids the value "1" is sent as
        // it stands.
        String result = "1";
        if (pictureIds.size() > 0) {
            result = StringUtil.join(",", pictureIds.toArray(new String[]{}));
        }

        // 拼接到后台数据
        String signAppealType = appealAdapter.selectedId;
        String subType;// 二级分类ID
        // A composite id holds the sub-category first and the main type second: "a,b" sends
        // signAppealType b and subType a, while a plain id sends subType "0".
        if (signAppealType.indexOf(",") > -1) {
            String[] ss = signAppealType.split(",");
            signAppealType = ss[1];
            subType = ss[0];
        } else {
            subType = "0";
        }

        String visitIds = "";
        // Only members of type 0 contribute ids, each followed by a comma, so the type -1
        // placeholder is skipped. For ids 12 and 34 the loop builds "12,34," and the next line
        // trims it to "12,34".
        for (int i = 0; i < memberList.size(); i++) {
            visitIds = memberList.get(i).getType() == 0 ? visitIds + memberList.get(i).getId() + "," : visitIds;
        }

        String sendToPerson = visitIds.substring(0, visitIds.lastIndexOf(","));

        // FlowInfoBean carries the description, photo ids and recipients with flow type "4"; the
        // appeal-specific fields go into a single MultipleBean in the custom list.
        FlowInfoBean bean = new FlowInfoBean();
        bean.setContent(description);
        bean.setFile(result);
        bean.setFlowType("4");
        bean.setSendToPerson(sendToPerson);

        List<MultipleBean> custom = new ArrayList<MultipleBean>();
        MultipleBean multipleBean = new MultipleBean();
        multipleBean.setCity(city);
        // Start and end are sent as the label text written by onDateSelected, not as the Date
        // objects.
        multipleBean.setStartTime(beginTimeText.getText().toString());
        multipleBean.setEndTime(endTimeText.getText().toString());
        multipleBean.setSignAppealType(signAppealType);
        multipleBean.setSubType(subType);
        multipleBean.setRecordId(recordId);
        multipleBean.setTheme(theme);
        multipleBean.setRecordType(recordType);
        custom.add(multipleBean);
        // The presenter's answer returns through getAppealInfo.
        presenter.addFlowInfo(user.getVisit_id(), user.getUser_id(), bean, custom);
    }

    /**
     * 图片压缩后上传
     */
    class CompressUploadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return compressImages((List<ImageItem>[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            uploadCompressed((List<File>) result);
        }

        /**
         * Any exception during compression leaves result null, so one failing image fails the
         * whole batch, while the partly filled compressedFiles list stays in the field.
         */
        protected List<File> compressImages(List<ImageItem>... params) {
            List<File> result = null;
            try {
                compressedFiles = new ArrayList<File>();
                final List<ImageItem> images = params[0];
                for (int i = 0; i < images.size(); i++) {
                    ImageItem imageItem = images.get(i);
                    compressedFiles.add(compressItem(imageItem));
                }
                result = compressedFiles;
            } catch (Exception ex) {
                // no op.
            }
            return result;
        }

        protected void uploadCompressed(List<File> result) {
            super.onPostExecute(result);
            // A null result closes the waiting dialog and shows the failure toast; UploadPic then
            // ignores the null list.
            if (result == null) {
                LoadingDialogHelper.closeWaittingDialog();
                ToastUtil.show("提交失败");
            }
            UploadPic(result);
        }
    }

    private File compressItem(ImageItem imageItem) {
        return compressImage(imageItem.getImagePath());
    }

    /**
     * Writes a compressed copy under external storage in dianshangbao/thumbnail/, named from
     * StringUtil.md5 of the source path plus a yyyyMMddHHmmss timestamp, so compressing the same
     * photo again a second later gives a distinct file.
     */
    private File compressImage(String path) {
        // 缓存路径
        String tumbPpath = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";

        // 文件是否已经存在
        File file = new File(tumbPpath);
        if (!file.exists()) {
            file.mkdirs();
        }
        final File temp = new File(tumbPpath + StringUtil.md5(path) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        try {
            // A createNewFile failure is only logged; compression still targets the same path.
            temp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 压缩图片
        StringUtil.compressImageNew(path, temp.getAbsolutePath(), 200);
        return temp;
    }

    /**
     * Uploads all compressed files in one FileUploader call; a null list does nothing.
     */
    public void UploadPic(final List<File> result) {
        if (result != null) {
            LogUtils.w("upfile", result.size() + "");
            for (int i = 0; i < result.size(); i++) {
                LogUtils.w("upfile", result.get(i).getName() + "");
            }
            FileUploader.getIns().uploadAvatar(result, uploadType, new HttpRequest.HttpResponseCallback<String>() {

                @Override
                public void onError(Request request, Exception exception) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // 清空本地缓存
                    new Thread() {
                        public void run() {
                            try {
                                // The deletion runs on a plain Thread so file I/O stays off the
                                // main thread; errors are only logged.
                                if (compressedFiles != null && compressedFiles.size() > 0) {
                                    for (int i = 0; i < compressedFiles.size(); i++) {
                                        compressedFiles.get(i).delete();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                    ToastUtil.show("提交失败");
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(String s) {
                    LogUtils.w("upfile", s);
                    try {
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject json = new JSONObject(s);
                            // Only code "0" counts as success. The returned ids replace those in
                            // pictureIds, the flow is submitted, and the temporary files are
                            // deleted on a background thread. Any other code is handled as a
                            // failed upload.
                            if (json.getString("code").equals("0")) {
                                // fileInfo is parsed as a JSON array of PictureInfoBean, and each
                                // id is stored as a string.
                                List<PictureInfoBean> list = new Gson().fromJson(json.getString("fileInfo"),
                                        new TypeToken<List<PictureInfoBean>>() {}.getType());
                                pictureIds.clear();
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        pictureIds.add(list.get(i).getId() + "");
                                    }
                                }
                                // submitFlow runs before cleanup starts, so the files are deleted
                                // only after their upload has completed.
                                submitFlow();
                                // 清空本地缓存
                                new Thread() {
                                    public void run() {
                                        try {
                                            if (compressedFiles != null && compressedFiles.size() > 0) {
                                                for (int i = 0; i < compressedFiles.size(); i++) {
                                                    compressedFiles.get(i).delete();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                onError(null, new Exception(s));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onError(null, ex);
                    }
                }
            });
        }
    }

    private String city = "";

    /**
     * Opens the category dialog. Its own positive and negative callbacks are empty; the working
     * buttons are the ones wired in bindDialogView.
     */
    public void SelectionCondition() {
        new AttendanceDialogBuilder(this, R.layout.attencecondition, "", "确定", "取消")
                .setOnDiaLogListener(new AttendanceDialogBuilder.DialogButtonListener() {
                    @Override
                    public void dialogPositiveListener(View v, DialogInterface dialog, int btnIndex) {}

                    @Override
                    public void dialogNegativeListener(View v, DialogInterface dialog, int btnIndex) {}
                }).setDialogViewListener(new AttendanceDialogBuilder.DialogViewListener() {
                    @Override
                    public void callBackDialogView(DialogInterface dialog, View v) {
                        bindDialogView(dialog, v);
                    }
                }).setDialogInfo(0, 0, 5).showDialog();
    }

    /**
     * Builds the category list inside the dialog view each time it is shown, creating a new
     * AppealExpandAdapter over appealData and binding the cancel and confirm buttons.
     */
    private void bindDialogView(final DialogInterface dialog, View v) {
        cancelView = (TextView) v.findViewById(R.id.bottom_deal_ones);
        cancelView.setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 确定后选择分类后赋值
        confirmView = (TextView) v.findViewById(R.id.bottom_deal_twos);
        confirmView.setText("确定");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedName "x,y" is shown as "y-x", the same order submitFlow uses for
                // selectedId, where the second part is the main type.
                dialog.dismiss();
                // 改变文本类型
                String s = appealAdapter.selectedName;
                if (s.indexOf(",") > -1) {
                    appealTypeText.setText(s.split(",")[1] + "-" + s.split(",")[0]);
                } else {
                    appealTypeText.setText(s);
                }
                // 选择其他隐藏城市文本框
                String id = appealAdapter.selectedId;
                // The city row changes only for plain ids: "3" shows it, any other plain id hides
                // it, and a composite id leaves it as it was.
                if (id.indexOf(",") <= -1) {
                    if (id.equals("3")) {
                        cityLayout.setVisibility(View.VISIBLE);
                    } else {
                        cityLayout.setVisibility(View.GONE);
                    }
                }

            }
        });
        // 申诉类型选择 listview
        appealListView = (ExpandableListView) v.findViewById(R.id.attence_list_view);
        appealListView.setGroupIndicator(null);
        appealAdapter = new AppealExpandAdapter(appealData);
        appealAdapter.setOnGroupExpandedListener(new GroupExpandListener() {
            @Override
            public void onGroupExpanded(int groupPosition) {
                // Expanding one group collapses every other expanded group, so at most one stays
                // open.
                collapseOtherGroups(appealListView, groupPosition, appealData.size());
            }
        });

        appealListView.setAdapter(appealAdapter);
        appealListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Collapses all other groups, then hands the groups list, the clicked group and
                // its children to changeParentData before redrawing.
                for (int i = 0; i < appealData.size(); i++) {
                    if (groupPosition != i) {
                        appealListView.collapseGroup(i);
                    }
                }
                appealAdapter.changeParentData(appealAdapter.groups, appealAdapter.groups.get(groupPosition), appealAdapter.groups.get(groupPosition).getcList());
                appealAdapter.notifyDataSetChanged();

                // Returning true consumes the click, so a group with a null or empty child list
                // never expands; false lets the list expand it.
                if (appealData.get(groupPosition).getcList() == null) {
                    return true;
                } else {
                    if (appealData.get(groupPosition).getcList().size() > 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        });

        appealListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // The child list, the clicked child and its group go to changeChildData;
                    // errors are only logged, and returning true marks the click as handled.
                    appealAdapter.changeChildData(appealAdapter.groups.get(groupPosition).getcList(), appealAdapter.groups.get(groupPosition)
                            .getcList().get(childPosition), appealAdapter.groups.get(groupPosition));
                    appealAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

    }

    /**
     * Returns the AND of the collapseGroup results; it stays true when nothing needed collapsing.
     */
    private boolean collapseOtherGroups(ExpandableListView listView, int id, int groupTotalCount) {
        boolean flag = true;
        for (int j = 0; j < groupTotalCount; j++) {
            if (j != id && listView.isGroupExpanded(j)) {
                flag &= listView.collapseGroup(j);
            }
        }
        return flag;
    }

    /**
     * Reached through the PhotoManage watcher registered in onCreate; redraws the photo grid from
     * its data.
     */
    @Override
    public void pictureUpdate() {
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Presenter callback: "0" counts as success, which clears the shared photo selection, notifies
     * DataUpdateManager with "appeal," plus the position and closes the screen; any other value
     * keeps the form for another try.
     */
    @Override
    public void getAppealInfo(String result) {
        LoadingDialogHelper.closeWaittingDialog();
        if (result.equals("0")) {
            Bimp.tempSelectBitmap.clear();
            ToastUtil.show("操作成功");
            DataUpdateManager.getIns().notifyPUpdate("appeal,"+position);
            finish();
        } else {
            ToastUtil.show("操作失败");
        }
    }

    /**
     * Asks for confirmation before removing the photo at the given index from
     * Bimp.tempSelectBitmap; the final position parameter shadows the field of the same name.
     */
    @Override
    public void callBackListener(View view, final int position) {
        try {
            final ConfirmDialog2 dialog2 = new ConfirmDialog2(this, "是否删除", "", "确定", "取消", "");
            dialog2.show();
            dialog2.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                @Override
                public void doConfirm(String content) {
                    dialog2.dismiss();
                    Bimp.tempSelectBitmap.remove(position);
                    pictureAdapter.notifyDataSetChanged();
                }

                @Override
                public void doCancel() {
                    dialog2.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
        return false;
    }

    /**
     * Runs the whole validation and submit chain.
     */
    @Override
    public boolean onRightImageListener() {
        submit();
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

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the shared selected-photo list and removes the watcher added in onCreate; errors are
     * only logged.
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

    /**
     * Limits an EditText to maxLength characters and keeps a counter label in step; the
     * constructor always replaces the initializer value 10.
     */
    class MaxLengthWatcher implements TextWatcher {

        private int           maxLength = 10;
        private EditText      editText;
        private TextView      countText;
        private CharSequence  oldCharSeq;
        private int           selectionStart;
        private int           selectionEnd;

        public MaxLengthWatcher(EditText et, TextView tv, int maxLength) {
            this.editText = et;
            this.countText = tv;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            oldCharSeq = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The counter shows maxLength minus the current length: with 200 allowed and 150 typed
            // it reads 还能输入50字符.
            countText.setText("还能输入" + (maxLength - charSequence.length()) + "字符");
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // When the text captured in beforeTextChanged is longer than maxLength, the character
            // just before the cursor is deleted, the text is set again and the cursor goes back to
            // its earlier index.
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            if (oldCharSeq.length() > maxLength) {
                editable.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                editText.setText(editable);
                editText.setSelection(tempSelection);
            }
        }

    }



    /**
     * 重置“请选择”占位联系人
     */
    private void resetDefaultMember() {
        // Type -1 keeps the placeholder out of the recipient ids in submitFlow, which takes only
        // type 0; the same defaultMember instance is appended again after every contact pick.
        defaultMember.setPic("");
        defaultMember.setName("请选择");
        defaultMember.setType(-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled only for RESULT_OK, request code 1 and a non-null result extra. The returned
        // JSON replaces memberList entirely, the placeholder is appended again, and the new list
        // goes to memberAdapter.addItemLast; the grid click handler reads the reassigned field.
        boolean dataEmpty = true;
        if (data != null && data.hasExtra("result") && data.getStringExtra("result") != null) {
            dataEmpty = false;
        }
        if (!dataEmpty) {
            String str = data.getStringExtra("result");
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        case 1:
                            if (!TextUtils.isEmpty(str)) {
                                memberList = GsonHolder.getIns().fromJson(str, new TypeToken<List<MemberInfoVo>>() {
                                }.getType());
                                resetDefaultMember();
                                memberList.add(defaultMember);
                                memberAdapter.addItemLast(memberList);
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
