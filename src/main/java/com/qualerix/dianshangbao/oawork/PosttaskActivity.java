/*
 * Collects a task's title, content, type, start and end dates and recipient, checks them, posts
 * the task through TaskApi and then closes, handing a "result" extra back to the caller. onCreate
 * runs baseInit, which reads the intent extras before initTitle and initViews build the form. The
 * from_chat extra decides whether the recipient is fixed by the caller or picked into the member
 * grid. Row clicks go through ViewClickListener to the type dialog, to the date picker (whose
 * callback updates startDate or endDate via onDatePicked), or to submitTask. Back key, title back,
 * right text and a successful post all end in finishWithResult, which in chat mode also attaches
 * the chatModel filled during submit.
 */
package com.qualerix.dianshangbao.oawork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.MemberGridAdapter;
import com.qualerix.dianshangbao.oawork.model.LeavaTypeModel;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.oawork.model.TaskChatModel;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.NestGridView;
import com.bigkoo.pickerview.TimePopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.GsonHolder;
import unnamed.LeaveTypeDialog;
import unnamed.LoadingDialog;
import unnamed.StringUtil2;
import unnamed.TaskApi;
import unnamed.TimePopupHelper2;
import unnamed.ToastUtil2;
import unnamed.UserCache;

/**
 * 发布任务
 *
 */
public class PosttaskActivity extends BaseActivity{
    private  RelativeLayout taskTypeLayout,beginDateLayout,endDateLayout;  //任务类型、开始时间、结束时间
    private  EditText titleInput , contentInput;
    private  TextView beginDateText ,endDateText ,sendMsgText, taskTypeText,titleNumText,  contentNumText;
    private  LinearLayout contactDealLayout ,submitLayout;

    private NestGridView memberGridView;
    private PosttaskActivity activity;
    private LayoutInflater inflater;
    private MemberGridAdapter memberAdapter;
    private int itemSizePx = DensityUtil.dip2px(75.0F);   // 每个选报项的宽度
    private int screenWidth = DensityUtil.getDisplaywidthPixels();   //获取屏幕宽度px

    /**
     * Backs the member grid, and index 0 is the recipient whose id is sent. In normal mode it
     * starts as just the placeholder, and after a pick the placeholder is appended at the end, so
     * a real selection means at least two entries.
     */
    public   List<MemberInfoVo> members =  new ArrayList<MemberInfoVo>();    //联系人列表
    /**
     * In normal mode this is the "请选择" placeholder (type -1); in chat mode it is the chat partner
     * (type -2). It is re-appended to every list returned from the contact picker.
     */
    private MemberInfoVo member = new MemberInfoVo();
    /*任务类型相关属性*/
    private List<LeavaTypeModel> leaveTypes = new ArrayList<LeavaTypeModel>();
    /**
     * Stays -1 until a type is chosen. The dialog callback stores position+1, so the first entry
     * gives 1, and the value is passed back to the dialog as the current selection.
     */
    private int selectedType = -1;
    private int visibleItems = 60;
    /**
     * Read from the "from_chat" extra. Submit only requires a picked contact when this is 0, and
     * only fills and returns chatModel when it is 1.
     */
    private int fromChat = 0;   // 0:普通 1:从聊天跳转

    /*时间相关*/
    private Date startDate;    //任务开始时间
    private Date endDate;   //任务结束时间
    private TimePopupHelper2 datePicker;

    /**
     * Replaced by the launching intent's extras in baseInit, before initViews reads pic, username
     * and user_id from it.
     */
    Bundle arguments = new Bundle();
    /*从聊天传来*/
    private TaskChatModel  chatModel = new TaskChatModel();

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        // Pan mode moves the window up for the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  //软键盘上拉
        this.setContentView(R.layout.activity_posttask);

        // Must follow setContentView, because initViews looks up the views by id.
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        activity = this;
        inflater = LayoutInflater.from(activity);
        arguments = getIntent().getExtras();
        // Read before initViews, which branches on it to seed the member list.
        fromChat = arguments.getInt("from_chat",0);   //0:可以添加联系人  1:不可以添加联系人
        // title
        initTitle();
        initViews();
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setTitleContent("发布任务");

    }

    @Override
    protected void titleBtnBack() {
        // "1" marks a plain back-out; "2" is used by the right text and by a successful post.
        finishWithResult("1");
    }

    @Override
    protected void rightTextOnClick() {
        finishWithResult("2");
    }

    /**
     * Always returns RESULT_OK, so callers tell outcomes apart by the "result" extra. In chat mode
     * "data" carries chatModel as JSON, and its workId is only set when the post succeeded.
     */
    private void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        if(fromChat == 1)   {  intent.putExtra("data",new Gson().toJson(chatModel));  }
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        /*联系人初始化*/
        if (fromChat == 0){
            member.setPic("");
            member.setName("请选择");
            member.setType(-1);
            members.add(member);
        }else if (fromChat == 1){
            member.setPic(arguments.getString("pic"));
            member.setName(arguments.getString("username"));
            member.setId(arguments.getString("user_id"));
            member.setType(-2);
            members.add(member);
        }
        memberGridView = (NestGridView) findViewById(R.id.picGridView);
        // A transparent selector removes the grid's press highlight.
        memberGridView.setSelector(new ColorDrawable(0));
        contactDealLayout = (LinearLayout) findViewById(R.id.contact_deal);
        contactDealLayout.setOnClickListener(new ViewClickListener());
        memberAdapter = new MemberGridAdapter(activity, memberGridView);
        memberAdapter.setType(2);
        memberAdapter.setActivityType(1);
        memberGridView.setAdapter(memberAdapter);
        // The adapter starts with the one-element list, either the placeholder or the chat
        // partner.
        memberAdapter.addItemLast(members);

        submitLayout = (LinearLayout)  findViewById(R.id.login_deal);
        submitLayout.setOnClickListener(new ViewClickListener());
        taskTypeLayout = (RelativeLayout)  findViewById(R.id.task_type_re);
        taskTypeLayout.setOnClickListener(new ViewClickListener());
        beginDateLayout = (RelativeLayout)  findViewById(R.id.task_begin_date_re);
        beginDateLayout.setOnClickListener(new ViewClickListener());
        endDateLayout = (RelativeLayout)  findViewById(R.id.task_end_date_re);
        endDateLayout.setOnClickListener(new ViewClickListener());

        taskTypeText = (TextView)  findViewById(R.id.task_type);
        beginDateText = (TextView)   findViewById(R.id.task_begin_date);
        endDateText = (TextView)   findViewById(R.id.task_end_date);

        titleInput = (EditText)   findViewById(R.id.task_title);
        contentInput = (EditText) findViewById(R.id.task_content);
        titleNumText = (TextView)  findViewById(R.id.task_title_num );
        contentNumText = (TextView)  findViewById(R.id.task_content_num );
        // The title is capped at 50 characters and the content at 500. Each watcher also keeps its
        // counter text current.
        titleInput.addTextChangedListener(new CharLimitWatcher(titleInput ,titleNumText, 50) );
        contentInput.addTextChangedListener(new CharLimitWatcher(contentInput ,contentNumText,500));

        sendMsgText = (TextView)  findViewById(R.id.send_msg );
        try {
            // Formatting today and parsing it back drops the time of day. For example, 14:35
            // becomes 00:00 of the same day in the default time zone, so a start and end on the
            // same day compare equal.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            startDate = new SimpleDateFormat("yyyy-MM-dd").parse(today);
        } catch (Exception e) {
            e.printStackTrace();
        }
        beginDateText.setText(DateUtil.dateFormatYYYYmmdd(startDate));
    }

    /**
     * Shows how many characters remain and removes input typed past maxLength.
     */
    class  CharLimitWatcher implements TextWatcher {
        private EditText editText ;
        private TextView countText;
        private int maxLength = 10 ;
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;
        public CharLimitWatcher(EditText editText,TextView countText,int maxLength){
            this.editText = editText;
            this.countText = countText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Holds the sequence as it was passed in before the change. afterTextChanged compares
            // its length with maxLength.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remaining = maxLength − current length. For example, 48 characters under a limit of
            // 50 shows 2. It runs again after the trim in afterTextChanged calls setText.
            countText.setText("还能输入"+ (maxLength-s.length()) +"字符");
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // Deletes from one before the selection start to the selection end, which removes the
            // just-typed character when a single one was inserted at the cursor. setText then
            // rewrites the field, and the cursor is put back at the saved start.
            if(lastText.length()>maxLength){
                s.delete(selectionStart-1, selectionEnd);
                int tempSelection = selectionStart ;
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
        }
    }

    class  ViewClickListener  implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // One listener class serves all four rows, and it dispatches by view id.
            switch  (v.getId()){
                case   R.id.task_type_re:   //任务类别
                    showTypeDialog();
                    break;
                case   R.id.task_begin_date_re:   //任务开始时间
                    // The picker opens on the current start date, or on now if none is set.
                    if (startDate != null){
                        showDatePicker(startDate,1);
                    }else{
                        showDatePicker(new Date(),1);
                    }
                    break;
                case   R.id.task_end_date_re:   //任务结束时间
                    // Same as for the start row, but with the end date and type 2.
                    if (endDate != null){
                        showDatePicker(endDate,2);
                    }else{
                        showDatePicker(new Date(),2);
                    }
                    break;
                case  R.id.login_deal:    //确认发布
                    submitTask();
                    break;
            }
        }
    }

    private  void  showTypeDialog(){
        if(leaveTypes.size() < 0 ){
            if(!TextUtils.isEmpty(UserCache.getLeaveapply())){

            }
        }
        // The dialog gets the list, the current selection and visibleItems. Its callback writes
        // the chosen name into the type row.
        LeaveTypeDialog dialog = new LeaveTypeDialog(this, R.style.dialog, leaveTypes, selectedType, visibleItems);
        dialog.setCallback(new LeaveTypeDialog.Callback() {
            @Override
            public void callBack(int position) {
                // The stored type is one-based: picking position 0 stores 1.
                selectedType = position+1;
                taskTypeText.setText(leaveTypes.get(position).getName());
            }
        });
        dialog.show();
    }

    /*日期控件，type 1:开始时间 2:结束时间*/
    private void showDatePicker(Date defaultDate, final int type) {
        datePicker = new TimePopupHelper2(this, beginDateLayout, new Date(), TimePopupWindow.Type.YEAR_MONTH_DAY);
        datePicker.setmInterface(new TimePopupHelper2.Callback() {
            @Override
            public void cancel(int cancel) {
                beginDateLayout.requestFocus();
                // Cleared after cancel or pick, so each open builds a fresh helper.
                datePicker = null;
            }
            @Override
            public void callBackForData(int type, Date date, boolean isShowBobble, String showTime) {
                onDatePicked(type, date);
                // 返回按钮焦点问题
                beginDateLayout.requestFocus();
                datePicker = null;
            }
        });
        // The default is applied after construction, so the new Date() given to the constructor is
        // overridden by the row's current value.
        datePicker.setDefaultDate(defaultDate);
        datePicker.startPopou(type);
    }

    /**
     * Stores the picked date even when the order is wrong and only warns with a toast. For
     * example, with the end on the 5th, picking a start on the 8th keeps the 8th and shows the
     * toast, and submitTask then blocks the post.
     */
    private void onDatePicked(int from , Date date) {
        // A null date leaves both fields unchanged.
        if (date == null) {  return; }
        if (from == 1) {
            beginDateText.setText(DateUtil.dateFormatYYYYmmdd(date));
            startDate = date;
            if(endDate != null){
                if (compare_date(endDate,startDate)<0) {  ToastUtil2.show("开始时间要小于结束时间"); return;}
            }
        }

        if (from == 2) {
            endDateText.setText(DateUtil.dateFormatYYYYmmdd(date));
            endDate = date;
            if(startDate != null){
                if (compare_date(endDate,startDate)<0) {  ToastUtil2.show("结束时间要大于开始时间"); }
            }

        }
    }

    /**
     * 比较两个日期
     * @return date1晚于date2返回1，早于返回-1，相同返回0
     */
    public  static int  compare_date(Date date1, Date date2) {
        // Compares at millisecond precision: 1 if date1 is later, -1 if earlier, and 0 if the
        // times are equal. Equal dates therefore pass the end-before-start checks.
        int flag = 0;
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            AppLog.warn("date" , date1.getTime() +"----" + date2.getTime());
            if (date1.getTime()> date2.getTime()) {
                flag = 1;
            } else if (date1.getTime() < date2.getTime()) { flag = -1; }
        } catch (Exception e) { e.printStackTrace();}
        return flag ;
    }
    /**
     * Gives the same ordering through Calendar.compareTo on the two instants.
     */
    public int  compareDate( Date date1, Date date2){
        Calendar  cld1  =  Calendar.getInstance();
        Calendar  cld2  =  Calendar.getInstance();
        cld1.setTime(date1);
        cld2.setTime(date2);
        return  cld1.compareTo(cld2);
    }

    /**
     * The checks run in order (title, content, start, end, date order, recipient), and the first
     * failure shows a toast and returns before any request is made.
     */
    private void submitTask(){
        String title = titleInput.getText().toString();
        String content = contentInput.getText().toString();
        if(StringUtil2.isEmpty(title)){
            ToastUtil2.show("任务标题不能为空");
            return ;
        }
        if(StringUtil2.isEmpty(content)){
            ToastUtil2.show("任务内容不能为空");
            return ;
        }
        if (startDate == null){
            ToastUtil2.show("任务开始时间未选择");
            return ;
        }
        if (endDate == null){
            ToastUtil2.show("任务结束时间未选择");
            return ;
        }
        // Only an end strictly before the start is rejected; a start and end on the same day pass.
        if(compare_date(endDate,startDate) < 0 ){
            ToastUtil2.show("结束日期要大于开始日期");
            return ;
        }

        // In normal mode a list holding only the placeholder means no contact was picked.
        if (fromChat == 0 && members.size() < 2){
            ToastUtil2.show("请选择添加联系人");
            return ;
        }

        // In chat mode this is the partner's id; in normal mode it is the first contact the picker
        // returned.
        String sendId = members.get(0).getId();
        sendMsgText.setText("正在发送");
        // The button stays disabled until either callback runs, which prevents a second post while
        // one is pending. Both callbacks re-enable it.
        submitLayout.setEnabled(false);
        // chatModel is filled before the request, so the success path only has to add the server
        // id. Its dates use dateFormatYYYYMMDDHH, while the request uses the ...HHMM form.
        if (fromChat == 1){  //包装发送给聊天的任务
            User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
            chatModel.setContent(content);
            chatModel.setTitle(title);
            chatModel.setStart_date(DateUtil.dateFormatYYYYMMDDHH(startDate));
            chatModel.setExpire_date(DateUtil.dateFormatYYYYMMDDHH(endDate));
            chatModel.setName(user.getName());
            chatModel.setUser_id(user.getUser_id());
            chatModel.setVisit_id(user.getVisit_id());
            chatModel.setSend_to_person(sendId);
            chatModel.setSendId(sendId);
            chatModel.setTask_type(0);
            chatModel.setWorkType(1);
        }
        // Sends visit id, user id, the fixed "0", title, content, start and end formatted to
        // minutes, the recipient id and an empty string. The reply is delivered as a String.
        TaskApi.getIns().postTask(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
                DataManager.getInstance(BaseApplication.getContext()).getUserID() + "", "0", title, content,
                DateUtil.dateFormatYYYYMMDDHHMM(startDate), DateUtil.dateFormatYYYYMMDDHHMM(endDate),
                sendId, "", new ResponseCallback<String>() {
                    @Override
                    public void successful(String methodName, String result) {
                        LoadingDialog.closeWaittingDialog();
                        sendMsgText.setText("确认发送");
                        submitLayout.setEnabled(true);
                        AppLog.warn("job_post", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // Code "0" means success. "data" holds a JSON string whose "result" is
                            // another JSON string, and each level is parsed again. Any other code
                            // shows "提交失败" and keeps the screen open.
                            if (code.equals("0")) {
                                // Clears the shared Bimp.tempSelectBitmap selection once the post
                                // is accepted.
                                Bimp.tempSelectBitmap.clear();
                                JSONObject data = new JSONObject(object.getString("data"));
                                JSONObject resultInfo = new JSONObject(data.getString("result"));
                                if (fromChat == 1) { chatModel.setWorkId(resultInfo.getString("id")); }
                                ToastUtil2.show("提交成功");
                                // Leaves with "2", and in chat mode the workId is now included.
                                finishWithResult("2");
                            } else {   ToastUtil2.show("提交失败");    }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil2.show("网络异常");
                        }
                    }
                    @Override
                    public boolean fail(String methodName, String result) {
                        // A failed request restores the button label and enabled state so the form
                        // can be sent again.
                        LoadingDialog.closeWaittingDialog();
                        sendMsgText.setText("确认发送");
                        submitLayout.setEnabled(true);
                        return false;
                    }
                }, String.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    // 请求码  ， 结果码
        // Request 1 returns the picked contacts as a JSON array of MemberInfoVo under "result".
        String result = data.getStringExtra("result");
        switch (resultCode) {
            case Activity.RESULT_OK:
                        switch (requestCode) {
                            case 1:
                                if (!TextUtils.isEmpty(result)) {
                                    // 添加到列表
                                    members = GsonHolder.getIns().fromJson(result, new TypeToken<List<MemberInfoVo>>() {
                                    }.getType());
                                    members.add(member);
                                    memberAdapter.addItemLast(members);
                                }
                                break;
                        }
                break;
        }
    }

    /*返回主界面*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through finishWithResult("1"), so the caller gets a
        // result the same way as with the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult("1");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
