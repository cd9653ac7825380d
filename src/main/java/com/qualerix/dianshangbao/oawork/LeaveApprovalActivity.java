/*
 * Shows one leave application and lets the current user act on it. onCreate reads the leave id and
 * list position from the intent, then loadDetail fetches the record, parses its data.result object
 * into LeaveApplyDetailModel with Gson and hands it to bindDetail, which fills the views and
 * decides which actions appear. Approving, rejecting and replying all go through commitApproval;
 * deleting an own reply and withdrawing the application use their own requests, and every
 * successful action calls loadDetail again to refresh the screen. The fields detail (last loaded
 * record), comm (the reply being answered) and isCommit (an approval decision is in flight) are
 * shared across these callbacks.
 */
package com.qualerix.dianshangbao.oawork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ApprovalProcessAdapter;
import com.qualerix.dianshangbao.oawork.adapter.CommitListAdapter;
import com.qualerix.dianshangbao.oawork.adapter.ImageListAdapter;
import com.qualerix.dianshangbao.oawork.model.CommitModel;
import com.qualerix.dianshangbao.oawork.model.LeaveApplyDetailModel;
import com.qualerix.hrm.R;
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
import unnamed.OaNetApi;
import unnamed.ReportRequest;
import unnamed.StringJoinUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;

/**
 * 请假详情
 */
public class LeaveApprovalActivity extends BaseActivity implements OnClickListener{
	private LeaveApprovalActivity activity;
	private TextView nameText,positionText,stateText;
	private TextView typeText,beginTimeText,endTimeText,daysText;
	private TextView reasonText;//原因
	private ImageView stateTagImage;
	private HeadImgWeight faceView;
	private ExtendListView approvalStateListView,commitListView;
	private TextView commitCountText;//评论数
	private TextView agreeText,notAgreeText,replyText;
	private LinearLayout operateLayout;//底部操作层
	private ApprovalProcessAdapter approvalStateAdapter;
	private CommitListAdapter commitAdapter;
	private ExtendListView pictureListView;//图片
	private ImageListAdapter pictureAdapter;
	/**
	 * Stays "-1" when the intent carries no leave_apply_id extra, and is sent unchanged to both
	 * the detail request and the withdraw request.
	 */
	private String leaveId="-1";//请假ID
	/**
	 * Index of this item in the list that opened the screen; -1 makes sendResultBroadcast return
	 * without broadcasting.
	 */
	private int position = -1;
	/**
	 * Set to true by commitApproval only for a type other than "0", meaning an approve or reject
	 * decision; it decides whether a successful commit sends the result broadcast, and it is reset
	 * on every outcome.
	 */
	boolean isCommit = false;
	/**
	 * Null until the first successful load; bindDetail, the list click handlers and commitApproval
	 * all read this object.
	 */
	private LeaveApplyDetailModel detail;
	private RelativeLayout detailLayout;
	
	  private EditText comment_edit;
	  private Button send;
	  private KeyboardListenRelativeLayouts keyboard;
	  private TextView del;
	  private View del_line;
	  private Dialog comment_dialog;
	  private boolean isShow = false;
	  /**
	   * Time in milliseconds of the last send tap that passed the throttle; starting at 0 lets the
	   * first tap through, because the gap is then far above 3000.
	   */
	  private long last_send_time = 0;
	  /**
	   * While true, the next keyboard-closed event keeps the typed text and the reply target; that
	   * event then sets it back to false.
	   */
	  private boolean is_del=false;
	  /**
	   * Reply chosen from the comment list; its author's id becomes the receiver of the next
	   * reply, and it is cleared after a successful commit, on dialog cancel and on keyboard
	   * close.
	   */
	  private CommitModel comm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_leave);
		// baseInit builds the views and the comment dialog, readIntent sets leaveId, and
		// loadDetail needs that id, so the three calls must stay in this order.
		baseInit();
		readIntent();
		loadDetail();
	}
	private void readIntent() {
		Intent intent = getIntent();
		if(null!=intent&&null!=intent.getExtras()){
			// Both extras have defaults, so a missing key leaves the "-1" values in place.
			leaveId = intent.getExtras().getString("leave_apply_id","-1");
			position = intent.getExtras().getInt("position", -1);
		}
	}
	@Override
	protected void baseInit() {
		super.baseInit();
		activity = this;
		initTitle();
		initViews();
	}
	/** 界面布局 */
	private void initViews() {
		del_line=findViewById(R.id.approval_del_line);
		del= (TextView) findViewById(R.id.approval_del);
		ActionClickListener acl = new ActionClickListener();
		  del.setOnClickListener(acl);
		detailLayout = (RelativeLayout) findViewById(R.id.leave_re);
		// Kept hidden until the first detail response arrives, so the user does not see an empty
		// form while loading.
		detailLayout.setVisibility(View.GONE);
		nameText = (TextView) findViewById(R.id.apprival_apply_name);
		positionText = (TextView) findViewById(R.id.approval_leave_position);
		stateText = (TextView) findViewById(R.id.approval_leave_state);
		typeText = (TextView) findViewById(R.id.approval_leave_type);
		beginTimeText = (TextView) findViewById(R.id.approval_leave_begin_time);
		endTimeText = (TextView) findViewById(R.id.approval_leave_end_time);
		daysText = (TextView) findViewById(R.id.approval_leave_days);
		reasonText = (TextView) findViewById(R.id.approval_leave_reason);
		stateTagImage = (ImageView) findViewById(R.id.approval_leave_state_tag);
		faceView = (HeadImgWeight) findViewById(R.id.approval_process_face);
		approvalStateListView = (ExtendListView) findViewById(R.id.approval_leave_apply_state_list_view);
		commitListView = (ExtendListView) findViewById(R.id.approval_leave_commit_list_view);
		commitListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				// Looks up the reply by its row index in detail's reply list; this works because
				// bindDetail fills commitAdapter from that same list, in the same order, after
				// clearing it.
				onReplyItemClick(detail.getReply_list().get(itemPosition));
			}
		});
		commitCountText = (TextView) findViewById(R.id.approval_leave_commit_numbers);
		operateLayout = (LinearLayout) findViewById(R.id.approval_leave_operate_layout);
		pictureListView = (ExtendListView) findViewById(R.id.expenses_approval_pictures_list);
		agreeText = (TextView) findViewById(R.id.approval_leave_agree);
		notAgreeText = (TextView) findViewById(R.id.approval_leave_not_agree);
		replyText = (TextView) findViewById(R.id.approval_leave_reply);
		agreeText.setOnClickListener(this);
		notAgreeText.setOnClickListener(this);
		replyText.setOnClickListener(this);
		
        // Has to run before the code below, because it creates comment_edit and send, which the
        // text watcher and keyboard handling use.
        initCommentDialog();
        keyboard = (KeyboardListenRelativeLayouts) this.findViewById(R.id.keyboard);
        keyboard.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayouts.KeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                // The inline comments give -3 as keyboard shown and -2 as keyboard hidden; other
                // states are ignored.
                case -3://键盘弹出
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 50);
                    isShow = true;
                    break;
                case -2://键盘收起
                    // Unless is_del is set, closing the keyboard discards the reply target and the
                    // typed text, resets the hint and dismisses the comment dialog after 50 ms.
                    if (!is_del) {
                        if (comm!=null) {
                        	comm = null;
                        }
                        clearText();
                        if (comment_edit!=null) {
                            comment_edit.setHint("输入 ");
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissCommentDialog();
                            }
                        }, 50);
                    }
                    is_del = false;
                    isShow = false;
                    break;
                }
            }
        });
        
        comment_edit.addTextChangedListener(new TextWatcher() {
            private int lenth;
            private int len;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the field holds at least one character, so
                // an empty comment cannot be sent from this button.
                if (s.toString().length() > 0) {
                    send.setEnabled(true);
                } else {
                    send.setEnabled(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lenth = s.toString().length();
                len = after - start;
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
	}
    
    @SuppressLint("InlinedApi")
	private void initCommentDialog() {
        // The comment input is inflated into its own full-screen-style Dialog; a MATCH_PARENT
        // width and BOTTOM gravity place it along the bottom edge above the keyboard.
        View root = LayoutInflater.from(activity).inflate(R.layout.comment_view, null);
        comment_edit = (EditText) root.findViewById(R.id.comment_edit);
        send = (Button) root.findViewById(R.id.send);
        send.setOnClickListener(new ActionClickListener());
        comment_dialog = new Dialog(activity, R.style.DialogFullscreen);
        comment_dialog.setContentView(root);
        WindowManager.LayoutParams lp = comment_dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        comment_dialog.onWindowAttributesChanged(lp);
        comment_dialog.setCanceledOnTouchOutside(true);
        // Cancelling the dialog by touching outside it or pressing back clears the reply target
        // and the text, just like closing the keyboard.
        comment_dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (comm!=null) {
                	comm = null;
                }
                clearText();
                if (comment_edit!=null) {
                    comment_edit.setHint("输入 ");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 50);
            }
        });
    }
    private void dismissCommentDialog() {
        if (comment_dialog != null && comment_dialog.isShowing())
            comment_dialog.dismiss();
    }
    
    public void addString(String string) {
        // Inserts at the cursor when the cursor lies inside the text and appends otherwise; for
        // "abc" with the cursor at 1, "x" gives "axbc", while a cursor at 3 (equal to the length)
        // or at -1 appends to give "abcx".
        int start = getEditSelection();
        if (start >= 0 && start < getEditTextViewString().length()) {
            comment_edit.getEditableText().insert(start, string);
        } else {
            comment_edit.append(string);
        }
    }
    
    public int getEditSelection() {
        return comment_edit.getSelectionStart();
    }
    
    public String getEditTextViewString() {
        return comment_edit.getText().toString();
    }
    
    public void clearText() {
        if (comment_edit!=null) {
            comment_edit.getText().clear();
        }
    }
    
    public void deleteEditValue(int start) {
        // Removes the single character just before start, so start must be at least 1 and no
        // greater than the text length.
        comment_edit.getText().delete(start - 1, start);
    }
    
    public void setEditSelectionLoc(int loction) {
        if (comment_edit!=null) {
            comment_edit.setSelection(loction);
        }
    }
    
    private void toggleKeyboard(boolean toggle, int mode) {
        // Mode 1 hides the keyboard when toggle is true and shows it when toggle is false; any
        // other mode always shows it.
        if (mode == 1) {
            InputMethodManager imager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (toggle)
                imager.hideSoftInputFromWindow(comment_edit.getWindowToken(), 0);
            else
                imager.showSoftInput(comment_edit, 0);
        } else {
            InputMethodManager imager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imager.showSoftInput(comment_edit, 0);
        }
    }
    class ActionClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // Handles the comment dialog's send button and the withdraw text; the agree, reject
            // and reply buttons go to the activity's own onClick.
            switch (v.getId()) {
            
            case R.id.send:
                sendComment();
                break;
            case R.id.approval_del:
            	withdrawLeave();
            	break;
            
            }
        }
    }
    /**
    * 删除回复
    * @param del_id
    */
   private void deleteReply(String del_id) {
       // The current user id is sent as text; only a code of "0" reloads the detail, so the reply
       // list and count refresh, while any other code closes the spinner with no message.
       LoadingDialog.showWaittingDialog(mContext);
       ReportRequest.getIns().delDialyReply(del_id,"" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), new ResponseCallback<String>() {
           
           @Override
           public void successful(String tag, String content) {
               LoadingDialog.closeWaittingDialog();
               // A blank response is ignored, and a parse error shows a network error toast.
               if (!TextUtils.isEmpty(content)) {
                   AppLog.warn("d_post", content);
                   try {
                       JSONObject json = new JSONObject(content);
                       if (json.getString("code").equals("0")) {
                    	   loadDetail();//刷新详情界面
                           ToastUtil2.show("操作成功");
                           
                       }
                   } catch (Exception ex) {
                       ex.printStackTrace();
                       ToastUtil2.show("网络异常");
                   }
               }
           }
           
           @Override
           public boolean fail(String tag, String message) {
               LoadingDialog.closeWaittingDialog();
               return false;
           }
       }, String.class);
   }
    /**加载请假详情界面*/
	private void loadDetail() {
		LoadingDialog.showWaittingDialog(activity);
		AppLog.warn("leval", "----"+leaveId);
		// The request carries the session's visit_id, the user id as a string and leaveId.
		OaNetApi.getIns().getLeaveApplyApprovalDetail(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), 
				DataManager.getInstance(BaseApplication.getContext()).getUserID()+"", leaveId, new ResponseCallback<String>() {
					
					@Override
					public void successful(String tag, String content) {
						
						LoadingDialog.closeWaittingDialog();
						FileUtils.writeLog(content);
						// The layout is shown on every success callback, even when the content is
						// blank or cannot be parsed, so the spinner never leaves an empty screen
						// behind.
						detailLayout.setVisibility(View.VISIBLE);
						AppLog.warn("leval", content+"----"+leaveId);
						if (!StringUtil2.isBlank(content)) {
							AppLog.error("LeaveApprovalActivity", content);
							JSONObject json;
							try {
								json = new JSONObject(content);
								// Only a code of "0" with a data object replaces detail, and the
								// model is read from data.result.
								if (json.getString("code").equals("0")&&null!=json.getJSONObject("data")) {
									Gson gson = new Gson();
									detail = gson.fromJson(json.getJSONObject("data").getJSONObject("result").toString(),
											LeaveApplyDetailModel.class);
									bindDetail();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public boolean fail(String arg0, String arg1) {
						
						LoadingDialog.closeWaittingDialog();
						return false;
					}
				}, String.class);
	}
	/** 底部评论提交接口 */
	private void commitApproval(String type,String reason,String targetUserId){
		String visit_id=DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
		String userid = DataManager.getInstance(BaseApplication.getContext()).getUserID()+"";
		String object_id=detail.getId();
		String receiverId = "0";
		if(StringUtil2.isNotBlank(targetUserId))	receiverId = targetUserId;  //按钮 回复 点击进入回复 有回复ID
		
		// The flag is set before the request starts so that the success callback knows whether
		// this was a decision.
		isCommit = false;
		if(!type.equals("0")){
			isCommit = true;
		}
		LoadingDialog.showWaittingDialog(activity);
		OaNetApi.getIns().commitReply(visit_id, userid, "3", object_id, type, reason, receiverId, new ResponseCallback<String>() {
			
			@Override
			public void successful(String tag, String content) {
				
				LoadingDialog.closeWaittingDialog();
				AppLog.warn("shenpi", content);
				if (StringUtil2.isBlank(content)) {
					isCommit = false;
				}else{
					AppLog.error("LeaveApprovalActivity", content);
					JSONObject json;
					try {
						json = new JSONObject(content);
						if (json.getString("code").equals("0")) {
							// After success the reply target and the text are cleared before the
							// reload, so the next reply does not go to the old receiver by
							// mistake.
							if(comm!=null)	comm = null;
							 clearText();
							 if (comment_edit!=null) {
			                     comment_edit.setHint("输入");
			                 }
	                       ToastUtil2.show("操作成功");
							loadDetail();//刷新详情界面
							// Only approval decisions are reported back to the opening list, and
							// sendResultBroadcast also drops the report when position is -1.
							if(isCommit) sendResultBroadcast(true,position,"已处理");
							isCommit = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isCommit = false;
					}
					
				}
			}
			
			@Override
			public boolean fail(String arg0, String arg1) {
				LoadingDialog.closeWaittingDialog();
				// isCommit is reset here on any failure.
				isCommit = false;
				return false;
			}
		}, String.class);
	}
	/** 绑定详情数据 */
	private void bindDetail(){
		//申请人头像、名字、职位
		if(null!=detail.getUser_info()){
			// The applicant's avatar is drawn at 40 by 40, and tapping it opens UserInfoActivity
			// with the applicant id under the "im_no" key.
			faceView.setData(detail.getUser_info().getPic(), detail.getUser_info().getName(),40,40);
			faceView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("im_no", detail.getUser_info().getId()+"");
					show(activity, UserInfoActivity.class,bundle,true);
				}
			});
			nameText.setText(detail.getUser_info().getName());
			positionText.setText(detail.getUser_info().getDept_name());
		}
		
		//approval_leave_state
		 approvalStateAdapter = new ApprovalProcessAdapter(detail.getAgree_list(), activity);
		 approvalStateListView.setAdapter(approvalStateAdapter);
		approvalStateAdapter.notifyDataSetChanged();
		// Steps "0", "1" and "4" show the step text in a colour from ApprovalProcessAdapter, steps
		// "2" and "3" show the pass or fail stamp image instead, and any other value leaves both
		// views as they were.
		String step = detail.getStep();
		if(step.equals("0")){
			stateText.setText(detail.getStep_text());
			stateText.setTextColor(activity.getResources().getColor(approvalStateAdapter.getStatecolor(detail.getStep_text())));
			stateText.setVisibility(View.VISIBLE);
			stateTagImage.setVisibility(View.GONE);
		}else if(step.equals("1")){
			stateText.setText(detail.getStep_text());
			stateText.setTextColor(activity.getResources().getColor(approvalStateAdapter.getStatecolor(detail.getStep_text())));
			stateText.setVisibility(View.VISIBLE);
			stateTagImage.setVisibility(View.GONE);
		}else if(step.equals("2")){//通过
			stateText.setVisibility(View.GONE);
			stateTagImage.setImageResource(R.drawable.approval_allow_state_tag);
			stateTagImage.setVisibility(View.VISIBLE);
		}else if(step.equals("3")){//不通过
			stateText.setVisibility(View.GONE);
			stateTagImage.setImageResource(R.drawable.approval_no_state_tag);
			stateTagImage.setVisibility(View.VISIBLE);
		}else if(step.equals("4")){
			stateText.setText(detail.getStep_text());
			stateText.setTextColor(activity.getResources().getColor(approvalStateAdapter.getStatecolor(detail.getStep_text())));
			stateText.setVisibility(View.VISIBLE);
			stateTagImage.setVisibility(View.GONE);
		}if(detail.getIs_withdraw()==1){
			stateText.setText("已撤回");
			stateText.setTextColor(activity.getResources().getColor(approvalStateAdapter.getStatecolor("已撤回")));
			stateText.setVisibility(View.VISIBLE);
			stateTagImage.setVisibility(View.GONE);
		}
		// A count of "0" shows the plain label, "5" shows "回复(5)", and a blank count leaves the
		// label unchanged.
		if(StringUtil2.isNotBlank(detail.getReply_num())){
			if(detail.getReply_num().equals("0")){
				commitCountText.setText("回复");
			}else{
				commitCountText.setText("回复("+detail.getReply_num()+")");
			}
		}
		pictureAdapter = new ImageListAdapter(detail.getImg_list(), activity);
		pictureListView.setAdapter(pictureAdapter);
		pictureListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				 // All image sources are joined with commas, and the tapped row index is passed
				 // along so the browser opens on that picture.
				 List<String> srcs=new ArrayList<String>();
				
				for(int i=0;i<detail.getImg_list().size();i++){
					srcs.add(detail.getImg_list().get(i).getSrc());
				}

				PicBrowseActivity.launch(LeaveApprovalActivity.this,itemPosition,StringJoinUtil.join(",", srcs.toArray(new String[0])),0);
			}
		});
		//评论列表
		commitAdapter = new CommitListAdapter(activity);
		commitListView.setAdapter(commitAdapter);
		commitAdapter.clear();
		commitAdapter.addItemLast(detail.getReply_list());
		commitAdapter.notifyDataSetChanged();
		//审批状态列表
		approvalStateAdapter = new ApprovalProcessAdapter(detail.getAgree_list(), activity);
		approvalStateListView.setAdapter(approvalStateAdapter);
		// to_deal == 1 shows the agree, reject and reply bar. Otherwise the withdraw action is
		// shown only when the current user is the applicant and the step is not "2", "3" or "4";
		// for anyone else its visibility is left as the layout set it.
		if(detail.getTo_deal()==1){//待审批
			operateLayout.setVisibility(View.VISIBLE);
		}else{//已审批不显示
			operateLayout.setVisibility(View.GONE);
			if(detail.getUser_info()!=null&&detail.getUser_info().getId().equals(DataManager.getInstance(BaseApplication.getContext()).getUserID()+"")){
				if(detail.getStep().equals("2")||detail.getStep().equals("3")||detail.getStep().equals("4")){
					del.setVisibility(View.GONE);
					del_line.setVisibility(View.GONE);
				}else{
					del.setVisibility(View.VISIBLE);
					del_line.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The leave fields come only from the first entry of the multiple list. Blank values leave
		// the previous text in place, the reason falls back to detail's own content, and an empty
		// or null list sets none of these fields.
		if(null!=detail.getMultiple()&&detail.getMultiple().size()>0){
			if(StringUtil2.isNotBlank(detail.getMultiple().get(0).getStart_time()))
				beginTimeText.setText(detail.getMultiple().get(0).getStart_time());
			if(StringUtil2.isNotBlank(detail.getMultiple().get(0).getEnd_time()))
				endTimeText.setText(detail.getMultiple().get(0).getEnd_time());
			if(StringUtil2.isNotBlank(detail.getMultiple().get(0).getVacation_type()))
				typeText.setText(detail.getMultiple().get(0).getVacation_type());
			if(StringUtil2.isNotBlank(detail.getMultiple().get(0).getPeriod()))
				daysText.setText(detail.getMultiple().get(0).getPeriod()+"天");
			if(StringUtil2.isNotBlank(detail.getMultiple().get(0).getContent()))
				reasonText.setText(detail.getMultiple().get(0).getContent());
			else
				reasonText.setText(detail.getContent());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.approval_leave_agree://同意
			// Agree sends type "1" and disagree sends type "2" through the opinion dialog.
			showApprovalDialog("1","同意");
			break;
		case R.id.approval_leave_not_agree://不同意
			showApprovalDialog("2","不同意");
			break;
		case R.id.approval_leave_reply://回复
			// Opens the reply popup with an empty hint; the receiver still comes from comm if a
			// reply target is set, and is otherwise "0".
			showReplyDialog("");
			break;
		}
	}
	/**
	 * 回复
	 */
	private void showReplyDialog(String hint){
		try {
			// The popup is anchored to the bottom layout, and confirming sends a type "0" reply;
			// any exception while building or showing the popup is caught and printed.
			final CommentPopup popup = new CommentPopup(activity);
			popup.setDefault(hint);
			popup.setClicklistener(new CommentPopup.CommentCallback() {
				
				@Override
				public void doConfirm(int mode, String text) {
					popup.dismiss();
					commitApproval("0", text,comm!=null?comm.getUser_info().getId():"");
				}
				
				@Override
				public void doCancel() {
				}
			});
			popup.showPopupWindow(findViewById(R.id.approval_leave_bottom_layout));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示审批意见对话框 ApprovalDialog
	 */
	private void showApprovalDialog(final String type,String confirmText){
		// The opinion typed into ApprovalDialog becomes the reason, and a decision never names a
		// receiver.
		final ApprovalDialog dialog = new ApprovalDialog(LeaveApprovalActivity.this,R.style.more_dialog);
		dialog.setListener(new ApprovalDialog.ApprovalDialogListener() {
			
			@Override
			public void cancel() {
				dialog.dismiss();
			}
			
			@Override
			public void callbackForConfirm(String string) {
				commitApproval(type, string,"");
				dialog.dismiss();
			}
		});
		dialog.show("审批意见", confirmText);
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
	   * 点击回复条目：自己的回复可删除，他人的回复可回复
	   * @param com
	   */
	private void onReplyItemClick(final CommitModel com) {
	        try {
	            // A tap on the current user's own reply asks for confirmation and then deletes it
	            // by id. A tap on anyone else's reply makes it the reply target and opens the
	            // popup with the hint "回复@name: ", or "回复@ : " when the name is empty. Any
	            // exception is caught and printed.
	            if (com!=(null)) {
	                
	                if (com.getUser_info().getId().equals(DataManager.getInstance(BaseApplication.getContext()).getUserID()+"")) {
	                    final ConfirmPopupDialog confirm = new ConfirmPopupDialog(activity);
	                    confirm.addConfirm(new OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                        	deleteReply(com.getId());
	                            confirm.cancel();
	                        }
	                    });
	                    confirm.setCanceledOnTouchOutside(true);
	                    confirm.show();
	                } else {
	                    
	                    	comm=com;
	                        if (com!=null) {
	                            showReplyDialog(com != null && !TextUtils.isEmpty(com.getUser_info().getName()) ? "回复@" + com.getUser_info().getName() + ": " : "回复@ : ");
	                        }
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	  private void sendComment() {
	        // Rejects a second tap within 3 seconds. For example, with a last send at 10000 and
	        // now at 11500, the gap of 1500 shows the toast and last_send_time stays 10000. A gap
	        // of 0 passes, because the check requires a positive gap.
	        long now = System.currentTimeMillis();
	        long diff = now - last_send_time;
	        if (0L < diff && diff < 3000) {
	            CommonConfirmDialog.toast("请于三秒后再点击");
	            return;
	        }
	        // The timestamp is saved before the empty-text check, so an empty attempt also starts
	        // a new 3-second window.
	        last_send_time = now;
	        String comment = comment_edit.getText().toString();
	        if (TextUtils.isEmpty(comment)) {
	            CommonConfirmDialog.toast("评论内容不能为空");
	        } else {
	            try {
	                // Hides the keyboard, dismisses the comment dialog after 50 ms, and sends the
	                // reply right away with the current target.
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
	            commitApproval("0", comment,  comm!=null?comm.getUser_info().getId():"");
	        }
	    }
	  private void withdrawLeave()
	   {
	       // The withdraw request runs only after the user confirms; the leave id goes to the
	       // "FlowInfo/withdraw" path, and a code of "0" reloads the detail so bindDetail can show
	       // the new state.
	       final ConfirmDialog2 confirm_dialog = new ConfirmDialog2(activity, "撤销申请", "是否撤销该请假申请?", "确定", "取消", "");
	       confirm_dialog.show();
	       confirm_dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
	           @Override
	           public void doCancel()
	           {
	               confirm_dialog.dismiss();
	           }
	           @Override
	           public void doConfirm(String desc)
	           {
	           confirm_dialog.dismiss();
	           LoadingDialog.showWaittingDialog(activity);
	           OaNetApi.getIns().flowInfoDelete(leaveId, DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID()+"", "FlowInfo/withdraw",new ResponseCallback<String>() {
					@Override
					public void successful(String tag, String s) {
						LoadingDialog.closeWaittingDialog();
						AppLog.warn("edit_post", s);
		                try {
							// Any other code closes the spinner with no message, and a parse error
							// shows a network error toast.
							JSONObject json = new JSONObject(s);
							 if (json.getString("code").equals("0")) {
								 ToastUtil2.show("撤回成功");
								 loadDetail();
							 }
		                } catch (Exception ex) {
		                    ex.printStackTrace();
		                    ToastUtil2.show("网络异常");
		                }
					}
					@Override
					public boolean fail(String tag, String message) {
						LoadingDialog.closeWaittingDialog();
						return false;
					}
				}, String.class);
	           }

	       });
	   }
	/**
	   * 发送广播 请假/出差 结果至处理工作
	   * @param isHandle
	   */
	  private void sendResultBroadcast(boolean isHandle,int position,String handleResult){
		  // Sends the "deal_work_callback" broadcast with the handled flag, the list position and
		  // the result text as extras, so the opening list can update that row.
		  if(-1==position)return;
		  Intent intent = new Intent("deal_work_callback");
		  Bundle bundle = new Bundle();
		  bundle.putBoolean("state", isHandle);
		  bundle.putInt("position", position);
		  bundle.putString("state_result", handleResult);
		  intent.putExtras(bundle);
		  sendBroadcast(intent);
		}
}
