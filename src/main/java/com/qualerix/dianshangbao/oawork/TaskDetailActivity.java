/*
 * Shows one task's detail screen and lets the user finish, forward, withdraw or comment on it.
 * onCreate reads the task id and list position from the intent extras. loadDetail then fetches the
 * task through TaskApi, parses data.result into the shared task field and calls bindData, which
 * fills the views and shows only the action buttons the server lists. Reply, forward, withdraw and
 * reply deletion each send a request and, on a code of "0", call loadDetail again, so the screen
 * is redrawn from a fresh server copy. Comment state (replyTarget, the comment text and the
 * dialog) is shared by the comment popup, the keyboard listener and the send path, and is reset
 * after a send or cancel.
 */
package com.qualerix.dianshangbao.oawork;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.AgreeListAdapter;
import com.qualerix.dianshangbao.oawork.adapter.CommitListAdapter2;
import com.qualerix.dianshangbao.oawork.model.CommitModel;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.oawork.model.TaskListModel;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.CommentPopup;
import com.qualerix.weidiget.ConfirmDialog2;
import com.qualerix.weidiget.ConfirmPopupDialog;
import com.qualerix.weidiget.CustomToast;
import com.qualerix.weidiget.ExtendListView;
import com.qualerix.weidiget.HeadImgWeight;
import com.qualerix.weidiget.KeyboardListenRelativeLayouts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApprovalDialog;
import unnamed.AppLog;
import unnamed.DateUtil;
import unnamed.FileUtils;
import unnamed.GsonHolder;
import unnamed.LoadingDialog;
import unnamed.ReportRequest;
import unnamed.StringUtil2;
import unnamed.TaskApi;
import unnamed.ToastUtil2;

/**
 * Acts as the click listener for the finish, forward and reply buttons; withdraw and send use the
 * inner ClickListener instead.
 */
public class TaskDetailActivity extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Task id sent with every task request; stays "-1" when the intent carries no extras.
	 */
	private String leaveApplyId = "-1";
	/**
	 * Row index of this task in the list screen that opened it; -1 means no index was passed, and
	 * sendStateBroadcast then sends nothing.
	 */
	private int position = -1;
	private TaskDetailActivity activity;
	private RelativeLayout contentLayout;

	private TextView applyName;// 申请人姓名
	private TextView departmentView;// 申请人部门
	private TextView stateView;// 当前流程状态
	private TextView titleView;// 任务标题
	private TextView beginTimeView;// 开始时间
	private TextView endTimeView;// 截止时间
	private TextView assigneeView;//任务人
	private TextView taskContentView;// 任务内容
	private ImageView stateTag;// 当前流程状态标签
	private HeadImgWeight face;
	private ExtendListView applyStateList;
	private ExtendListView commitList;
	private TextView commitNumbers;// 评论数量
	private LinearLayout operateLayout;// 操作区
	private TextView finishView;// 完成按钮
	private TextView forwardView;// 转发按钮
	private TextView replyView;// 评论按钮
	private TextView withdrawView;// 撤回按钮
	private View withdrawLine;

	private AgreeListAdapter timeAxisAdapter;// 审批流程
	private CommitListAdapter2 replyAdapter;
	private Dialog commentDialog;// 评论弹窗
	private EditText commentEdit;// 评论输入框
	private Button sendButton;// 发送按钮
	private KeyboardListenRelativeLayouts keyboardLayout;// 输入法监听布局

	/**
	 * Last task parsed by loadDetail; null until the first successful load, and bindData, reply,
	 * forward and the comment item click all read it, so they need a completed load first.
	 */
	private TaskListModel task;

	private boolean keyboardShown = false;// 输入法是否弹出
	/**
	 * Time of the last accepted send tap in milliseconds; the starting 0 lets the first tap
	 * through because the interval is then huge.
	 */
	private long lastClickTime = 0L;// 上次点击发送的时间
	private boolean ignoreKeyboardHide = false;
	/**
	 * Comment being answered; set when another user's comment is tapped, cleared after a
	 * successful send, a dialog cancel or a keyboard hide.
	 */
	private CommitModel replyTarget = null;// 被回复的评论
	/**
	 * Contacts chosen for forwarding; replaced by the picker result in onActivityResult, and
	 * forward uses only its first entry.
	 */
	public List<MemberInfoVo> contacts = new ArrayList<>();// 转发的联系人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		baseInit();
		Intent intent = getIntent();
		if (null != intent && null != intent.getExtras()) {
			leaveApplyId = intent.getExtras().getString("leave_apply_id", "-1");
			position = intent.getExtras().getInt("position", -1);
		}
		// The content layout stays hidden, as initViews leaves it, until this request answers.
		loadDetail();
	}

	@Override
	protected void baseInit() {
		super.baseInit();
		activity = this;
		initTitle();
		initViews();
	}

	@Override
	protected void initTitle() {
		this.setCompanyHide();
		this.setBackShow();
		this.setTitleShow();
		this.setSearchHide();
		this.setRightHide();
		this.setTitleContent("查看详情");
	}

	/*
	 * 加载数据
	 */
	private void loadDetail() {
		// Shows the waiting dialog, then asks TaskApi for the task with the user's visit id and
		// user id; both callback branches close the dialog.
		LoadingDialog.showWaittingDialog(activity);
		AppLog.w("leval", "----" + leaveApplyId);
		TaskApi.getIns().getTaskDetail(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(), DataManager.getInstance(BaseApplication.getContext()).getUserID()+"", leaveApplyId, new ResponseCallback<String>() {
					@Override
					public void successful(String successMsg, String responseBody) {
						LoadingDialog.closeWaittingDialog();
						FileUtils.writeLog(responseBody);
						// The content is revealed on any successful callback, even when the body
						// is blank or cannot be parsed.
						contentLayout.setVisibility(View.VISIBLE);
						AppLog.w("task_detail", responseBody + "----"+ leaveApplyId);
						if (!StringUtil2.isBlank(responseBody)) {
							AppLog.e("TaskDetailActivity", responseBody);
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(responseBody);
								// Only code "0" counts as success; getJSONObject throws
								// JSONException when data or result is absent, which the catch
								// below absorbs, leaving task and the views as they were.
								if (jsonObj.getString("code").equals("0")) {
									if (jsonObj.getJSONObject("data") != null) {
										if (jsonObj.getJSONObject("data").getJSONObject("result")!= null) {

											Gson gson = new Gson();
											task = gson.fromJson(jsonObj
													.getJSONObject("data")
													.getJSONObject("result")
													.toString(),
													TaskListModel.class);
											bindData();
										}

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public boolean fail(String errorCode, String errorMsg) {
						LoadingDialog.closeWaittingDialog();
						return false;
					}
				}, String.class);
	}
	/**
	 * True while a status-changing reply (status other than "0") is in flight, so its success can
	 * notify the list screen; reset on every callback outcome.
	 */
	boolean isreply = false;
    /**
     * Posts a plain comment (status "0") or a status change such as finish ("2") for the loaded
     * task. The replied comment's id goes as replayId and receiver_uid as ruid, each "0" when
     * absent; answering comment 17 by user 5 sends replayId 17 and ruid 5.
     */
    private void reply(String  status,final String result,String receiver_uid){
		String visit_id = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
		String uid = DataManager.getInstance(BaseApplication.getContext()).getUserID()+"";
		String task_id = task.getId()+"";
		String replayId = "0";
		String ruid = "0";
		if (replyTarget != null) {
			replayId = replyTarget.getId();
			replyTarget.getReceive_uid();
		}
		if (StringUtil2.isNotBlank(receiver_uid)) {
			ruid = receiver_uid;
		}
		if (!(status.equals("0"))) {
			isreply = true;
		}
		LoadingDialog.showWaittingDialog(activity);
		TaskApi.getIns().taskReply(visit_id,uid,replayId,"2",task_id,status,result,ruid, new ResponseCallback<String>() {
			@Override
			public void successful(String successMsg, String responseBody) {
				LoadingDialog.closeWaittingDialog();
				AppLog.w("shenpi", responseBody);
				if (StringUtil2.isBlank(responseBody)) {
					isreply = false;
					return;
				}
				AppLog.e("TaskDetailActivity", responseBody);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseBody);
					// On success the reply target and text are reset before reloading, so the next
					// comment starts as a top-level one.
					if (jsonObj.getString("code").equals("0")) {
						if (replyTarget != null) {
							replyTarget = null;
						}
						clearText();
						if (commentEdit != null) {
							commentEdit.setHint("输入");
						}
						loadDetail();
						// Only status changes reach here with isreply set; the list row at
						// position is then told the task is 已处理.
						if (isreply) {
							sendStateBroadcast(true, position, "已处理");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isreply = false;
			}

			@Override
			public boolean fail(String errorCode, String errorMsg) {
				LoadingDialog.closeWaittingDialog();
				isreply = false;
				return false;
			}
		}, String.class);
	}
	/*
	 * 绑定数据
	 */
	private void bindData() {
        
		// Must run after task is set; it builds fresh adapters each time, so repeated reloads
		// replace the list rows rather than append to them.
		if (task.getUser_info() != null) {
		face.setData(task.getUser_info().getPic(),task.getUser_info().getName(),40,40);
		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("im_no", task.getUser_id()+"");
				BaseActivity.show(activity, UserInfoActivity.class, bundle, true);
				
			}
		});
		applyName.setText(task.getUser_info().getName());
		if (!TextUtils.isEmpty(task.getUser_info().getDept_name())) {
			departmentView.setText(task.getUser_info().getDept_name());
		} else {
			departmentView.setText("未设置");
		}
		}
		timeAxisAdapter = new AgreeListAdapter(task.getTime_axis(), this);
		applyStateList.setAdapter(timeAxisAdapter);
		timeAxisAdapter.notifyDataSetChanged();
		task.getStep();
		// 当前状态
		stateView.setText(task.getStep_text());
		stateView.setTextColor(getResources().getColor(timeAxisAdapter.getStatecolor(task.getStep_text())));
		stateView.setVisibility(View.VISIBLE);
		stateTag.setVisibility(View.GONE);
		// 任务标题
		titleView.setText(task.getTitle());
		// The four flag checks run in this order and each overwrites the label, so the last true
		// flag wins: a task with is_finish and is_expire both 1 shows 已过期, and is_del overrides
		// all others.
		if (task.getIs_withdraw()==1) {
			stateView.setText("已撤回");
			stateView.setTextColor(getResources().getColor(timeAxisAdapter.getStatecolor("已撤回")));
			stateView.setVisibility(View.VISIBLE);
			stateTag.setVisibility(View.GONE);
			}
		if (task.getIs_finish()==1) {
			stateView.setText("已处理");
			stateView.setTextColor(getResources().getColor(timeAxisAdapter.getStatecolor("已处理")));
			stateView.setVisibility(View.VISIBLE);
			stateTag.setVisibility(View.GONE);
			}
		if (task.getIs_expire()==1) {
			stateView.setText("已过期");
			stateView.setTextColor(getResources().getColor(timeAxisAdapter.getStatecolor("已过期")));
			stateView.setVisibility(View.VISIBLE);
			stateTag.setVisibility(View.GONE);
			}
		if (task.getIs_del()==1) {
			stateView.setText("已删除");
			stateView.setTextColor(getResources().getColor(timeAxisAdapter.getStatecolor("删除")));
			stateView.setVisibility(View.VISIBLE);
			stateTag.setVisibility(View.GONE);
			}
		// A count of 0 shows the bare label; 3 replies show 回复(3).
		if (task.getReply_num()==0) {
			commitNumbers.setText("回复");
		} else {
			commitNumbers.setText(
					"回复(" + task.getReply_num() + ")");
		}
		replyAdapter = new CommitListAdapter2(this);
		commitList.setAdapter(replyAdapter);
		replyAdapter.clear();
		replyAdapter.addItemLast(task.getReply_list());
		replyAdapter.notifyDataSetChanged();
		// 审批流程
		timeAxisAdapter = new AgreeListAdapter(task.getTime_axis(),
				this);
		applyStateList.setAdapter(timeAxisAdapter);
		// 起始时间
		if (!TextUtils.isEmpty(task.getStart_date())) {
			try {
				Date date = DateUtil.stringFormatDate(task.getStart_date());                                     
				beginTimeView.setText(DateUtil.dateFormatYYYYMMDDHHMM(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(task.getExpire_date())) {
			try {
				Date date = DateUtil.stringFormatDate(task.getExpire_date());
				endTimeView.setText(DateUtil.dateFormatYYYYMMDDHHMM(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (task.getTask_person()!= null) {
			assigneeView.setText(task.getTask_person().getName());
		}
		// 内容
		if (!TextUtils.isEmpty(task.getContent())) {
			taskContentView.setText(task.getContent());
		}
		updateButtons();
	}

	/**
	 * Hides withdraw, forward, finish, their divider lines and the operate bar first, then shows
	 * each one named in task.getButton(). The operate bar appears as soon as forward, finish or
	 * reply is listed, while withdraw has its own view and line. A null or empty list leaves all
	 * of these hidden.
	 */
	private void updateButtons() {
		withdrawView.setVisibility(View.GONE);
		withdrawLine.setVisibility(View.GONE);
		operateLayout.setVisibility(View.GONE);
		forwardView.setVisibility(View.GONE);
		finishView.setVisibility(View.GONE);
		findViewById(R.id.line_forward).setVisibility(View.GONE);
		findViewById(R.id.line_finish).setVisibility(View.GONE);
		List<String> list =	task.getButton();
		if (list!=null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals("withdraw")) {
					withdrawView.setVisibility(View.VISIBLE);
					withdrawLine.setVisibility(View.VISIBLE);
					
				}else if (list.get(i).equals("forward")) {
					operateLayout.setVisibility(View.VISIBLE);
					forwardView.setVisibility(View.VISIBLE);
					findViewById(R.id.line_forward).setVisibility(View.VISIBLE);
				}
				else if (list.get(i).equals("finish")) {
					operateLayout.setVisibility(View.VISIBLE);
					finishView.setVisibility(View.VISIBLE);
					findViewById(R.id.line_finish).setVisibility(View.VISIBLE);
				}else if (list.get(i).equals("reply")) {
					operateLayout.setVisibility(View.VISIBLE);
					replyView.setVisibility(View.VISIBLE);
				}
			}}
		}
	
	/**
	 * Needs at least one chosen contact, otherwise only a toast appears and no request is made;
	 * the request carries only the first contact's id.
	 */
	private void forward() {
		if (contacts.size()<=0) {
			ToastUtil2.show("请选择联系人");
		}else {
			LoadingDialog.showWaittingDialog(activity);
			String visit_id = DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id();
			String uid = DataManager.getInstance(BaseApplication.getContext()).getUserID()+"";
			String task_id = task.getId()+"";
			TaskApi.getIns().taskForward(visit_id, uid, task_id,contacts.get(0).getId(), new ResponseCallback<String>() {
				
				@Override
				public void successful(String successMsg, String responseBody) {
					LoadingDialog.closeWaittingDialog();
					AppLog.w("shenpi", responseBody);
					if (!StringUtil2.isBlank(responseBody)) {
						AppLog.e("TaskDetailActivity", responseBody);
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseBody);
							if (jsonObj.getString("code").equals("0")) {
								if (replyTarget != null) {
									replyTarget = null;
								}
								clearText();
								if (commentEdit != null) {
									commentEdit.setHint("输入");
								}
								ToastUtil2.show("操作成功");
								loadDetail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public boolean fail(String errorCode, String errorMsg) {
					LoadingDialog.closeWaittingDialog();
					return false;
				}
			}, String.class);
		}
	}

	@Override
	public void onClick(View view) {
		// Forward opens the contact picker with request code 1, matched in onActivityResult,
		// passing the current selection as JSON under "list".
		switch (view.getId()) {
		// Finish goes through the approval dialog with status "2", which reply treats as a status
		// change.
		case R.id.approval_leave_agree:// 完成
			showApprovalDialog("2","完成");
			break;
		case R.id.approval_leave_not_agree:// 转发
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			bundle.putString("list", new Gson().toJson(contacts));
			showForResult(activity, ContactsListActivity.class, bundle, 1, true);
			break;
		case R.id.approval_leave_reply:// 评论
			showCommentPopup("");
			break;

		}
	}

	/**
	 * Handles the withdraw button and the comment dialog's send button, attached in initViews and
	 * initCommentDialog.
	 */
	class ClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.approval_del:
				withdraw();
				break;
			case R.id.send:
				sendComment();
				break;

			}
		}

	}

	/**
	 * Opens a comment popup anchored to the bottom bar with hint as its default text. Confirming
	 * sends a plain comment (status "0") addressed to replyTarget's author, or to nobody when
	 * replyTarget is null. Cancel does nothing, so replyTarget stays set.
	 */
	private void showCommentPopup(String hint) {
		try {
			final CommentPopup popup = new CommentPopup(activity);
			popup.setDefault(hint);
			popup.setClicklistener(new CommentPopup.CommentCallback() {
            @Override
            	public void doConfirm(int type, final String result) {
            		popup.dismiss();
            		String reviver = "";
            		if (replyTarget != null) {
            			reviver = replyTarget.getUser_id();
            		}
            		reply("0",result,reviver);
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
	 * Shows the approval dialog titled 任务 with the given action label; confirming sends reply with
	 * that status and the entered text, no receiver, then closes the dialog.
	 */
	private void showApprovalDialog(final String status,String title) {
		final ApprovalDialog dialog = new ApprovalDialog(this,
				R.style.more_dialog);
		dialog.setListener(new ApprovalDialog.ApprovalDialogListener() {
			@Override
			public void cancel() {
				dialog.dismiss();
			}

			@Override
			public void callbackForConfirm(final String result) {
				reply(status,result,"");
				dialog.dismiss();
			}
		});
		dialog.show("任务", title);
	}

	/*
	 * 初始化控件
	 */
	private void initViews() {
		withdrawLine = findViewById(R.id.approval_del_line);
		withdrawView = (TextView) findViewById(R.id.approval_del);
		withdrawView.setOnClickListener(new ClickListener());
		// Hidden until loadDetail's first successful answer.
		contentLayout = (RelativeLayout) findViewById(R.id.leave_re);
		contentLayout.setVisibility(View.GONE);
		applyName = (TextView) findViewById(R.id.apprival_apply_name);
		departmentView = (TextView) findViewById(R.id.approval_leave_position);
		stateView = (TextView) findViewById(R.id.approval_leave_state);
		titleView = (TextView) findViewById(R.id.approval_leave_type);
		beginTimeView = (TextView) findViewById(R.id.approval_leave_begin_time);
		endTimeView = (TextView) findViewById(R.id.approval_leave_end_time);
		assigneeView = (TextView) findViewById(R.id.approval_leave_days);
		taskContentView = (TextView) findViewById(R.id.approval_leave_reason);
		stateTag = (ImageView) findViewById(R.id.approval_leave_state_tag);
		face = (HeadImgWeight) findViewById(R.id.approval_process_face);
		applyStateList = (ExtendListView) findViewById(R.id.approval_leave_apply_state_list_view);
		commitList = (ExtendListView) findViewById(R.id.approval_leave_commit_list_view);
		// The tapped row index is used directly on task.getReply_list(), so it relies on the reply
		// adapter holding that same list in the same order, as bindData fills it.
		commitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onCommitItemClick(task.getReply_list().get(position));
			}
		});
		commitNumbers = (TextView) findViewById(R.id.approval_leave_commit_numbers);
		operateLayout = (LinearLayout) findViewById(R.id.approval_leave_operate_layout);
		finishView = (TextView) findViewById(R.id.approval_leave_agree);
		forwardView = (TextView) findViewById(R.id.approval_leave_not_agree);
		replyView = (TextView) findViewById(R.id.approval_leave_reply);
		finishView.setOnClickListener(this);
		forwardView.setOnClickListener(this);
		replyView.setOnClickListener(this);
		// Must run before the text watcher below is added, because it creates commentEdit and
		// sendButton.
		initCommentDialog();
		keyboardLayout = (KeyboardListenRelativeLayouts) findViewById(R.id.keyboard);
		keyboardLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayouts.KeyboardStateListener() {

					@Override
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						case -2:// 输入法收起
							// A keyboard hide, unless ignoreKeyboardHide is set, drops the reply
							// target and text and closes the comment dialog 50 ms later; the flag
							// is cleared afterwards so it can skip at most one hide.
							if (!ignoreKeyboardHide) {
								if (replyTarget != null) {
									replyTarget = null;
								}
								clearText();
								if (commentEdit != null) {
									commentEdit.setHint("输入 ");
								}
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										dismissCommentDialog();
									}
								}, 50);
							}
							ignoreKeyboardHide = false;
							keyboardShown = false;
							break;
						case -3:// 输入法弹出
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
								}
							}, 50);
							keyboardShown = true;
							break;
						}
					}

				});
		// Send is enabled only while the field holds at least one character.
		commentEdit.addTextChangedListener(new TextWatcher() {
			private int originLength;
			private int changeCount;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					sendButton.setEnabled(true);
				} else {
					sendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				originLength = s.toString().length();
				changeCount = after - start;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Logs how much of the root view the visible frame leaves uncovered: a 1920 px root with a
		// visible frame from 0 to 1100 logs 820. Nothing else reads the value.
		keyboardLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						keyboardLayout.getWindowVisibleDisplayFrame(r);
						int screenHeight = keyboardLayout.getRootView()
								.getHeight();
						int heightDifference = screenHeight - (r.bottom - r.top);
						AppLog.w("h_1", heightDifference + "");
					}
				});
	}

	/*
	 * 初始化评论弹窗
	 */
	@SuppressLint("InlinedApi")
	private void initCommentDialog() {
		// Builds the full-width comment dialog pinned to the top of the window, holding
		// commentEdit and the send button.
		View rootView = LayoutInflater.from(activity).inflate(
				R.layout.comment_view, null);
		commentEdit = (EditText) rootView.findViewById(R.id.comment_edit);
		sendButton = (Button) rootView.findViewById(R.id.send);
		sendButton.setOnClickListener(new ClickListener());
		commentDialog = new Dialog(activity, R.style.DialogFullscreen);
		commentDialog.setContentView(rootView);
		android.view.WindowManager.LayoutParams params = commentDialog
				.getWindow().getAttributes();
		params.x = 0;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.TOP;
		commentDialog.onWindowAttributesChanged(params);
		commentDialog.setCanceledOnTouchOutside(true);
		// Cancelling, for example by a touch outside, resets the reply target and text the same
		// way a keyboard hide does.
		commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (replyTarget != null) {
					replyTarget = null;
				}
				clearText();
				if (commentEdit != null) {
					commentEdit.setHint("输入 ");
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 50);
			}
		});
	}

	/*
	 * 隐藏评论弹窗
	 */
	private void dismissCommentDialog() {
		// Does nothing when the dialog was never built or is already closed.
		if (null != commentDialog && commentDialog.isShowing()) {
			commentDialog.dismiss();
		}
	}

	/*
	 * 在光标处插入文字
	 */
	public void addString(String text) {
		// Inserts at the cursor when it lies inside the text, otherwise appends: with "abc" and
		// the cursor at 1, "x" gives "axbc"; with the cursor at 3 or -1 it is appended.
		int selection = getEditSelection();
		if (selection >= 0 && selection < getEditTextViewString().length()) {
			commentEdit.getEditableText().insert(selection, text);
		} else {
			commentEdit.append(text);
		}
	}

	public int getEditSelection() {
		return commentEdit.getSelectionStart();
	}

	public String getEditTextViewString() {
		return commentEdit.getText().toString();
	}

	public void clearText() {
		if (commentEdit != null) {
			commentEdit.getText().clear();
		}
	}

	/*
	 * 删除光标前的一个字符
	 */
	public void deleteEditValue(int selection) {
		// The caller must pass a cursor position of at least 1, since the range from selection-1
		// to selection must lie inside the text.
		commentEdit.getText().delete(selection - 1, selection);
	}

	public void setEditSelectionLoc(int selection) {
		if (commentEdit != null) {
			commentEdit.setSelection(selection);
		}
	}

	/*
	 * 显示或隐藏输入法
	 */
	private void toggleKeyboard(boolean hide, int mode) {
		// Mode 1 hides or shows according to hide; any other mode always shows the keyboard and
		// ignores hide.
		if (mode == 1) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hide) {
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			} else {
				imm.showSoftInput(commentEdit, 0);
			}
		} else {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentEdit, 0);
		}
	}

	/*
	 * 删除自己的回复
	 */
	private void deleteReply(String replyId) {
		// Deletes one reply by id for the current user through ReportRequest, then reloads the
		// task on code "0"; a body that is not a JSON object shows 网络异常.
		LoadingDialog.showWaittingDialog(mContext);
		ReportRequest.getIns().delDialyReply(replyId, DataManager.getInstance(BaseApplication.getContext()).getUserID()+"", new ResponseCallback<String>() {
			@Override
			public void successful(String successMsg, String responseBody) {
				LoadingDialog.closeWaittingDialog();
				if (!TextUtils.isEmpty(responseBody)) {
					AppLog.w("d_post", responseBody);
					try {
						if (new JSONObject(responseBody).getString("code").equals("0")) {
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
			public boolean fail(String errorCode, String errorMsg) {
				LoadingDialog.closeWaittingDialog();
				return false;
			}
		}, String.class);
	}

	/*
	 * 点击评论：自己的评论可删除，别人的评论可回复
	 */
	private void onCommitItemClick(final CommitModel model) {
		try {
			if (model != null) {
				// User ids are compared as strings, so the current user's numeric id is turned
				// into text first.
				if (model.getUser_id().equals(DataManager.getInstance(BaseApplication.getContext()).getUserID()+"")) {
					final ConfirmPopupDialog dialog = new ConfirmPopupDialog(activity);
					dialog.addConfirm(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							deleteReply(model.getId());
							dialog.cancel();
						}
					});
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} else {
					replyTarget = model;
					if (model != null) {
						// A blank author name still gives the prefix 回复@ : .
						showCommentPopup(model != null && !TextUtils.isEmpty(model.getUser_info().getName())
								? "回复@" + model.getUser_info().getName() + ": " : "回复@ : ");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 发送评论，三秒内只能发送一次
	 */
	private void sendComment() {
		// Taps less than 3000 ms apart are refused: a tap 1200 ms after the last accepted one
		// shows a toast, one 3000 ms after passes. The time is recorded before the empty check, so
		// an empty tap also starts the wait.
		long now = System.currentTimeMillis();
		long interval = now - lastClickTime;
		if (0L < interval && interval < 3000L) {
			CustomToast.toast("请于三秒后再点击");
		} else {
			lastClickTime = now;
			String content = commentEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				CustomToast.toast("评论内容不能为空");
			} else {
				try {
					// The keyboard is hidden and the dialog closed 50 ms later, while the reply
					// request goes out at once with replyTarget still set.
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
				reply("0", content, replyTarget != null ? replyTarget.getUser_id() : "");
			}
		}
	}

	/*
	 * 撤回任务
	 */
	private void withdraw() {
		// Asks for confirmation first; only 确定 sends the withdraw request for leaveApplyId, and a
		// code of "0" reloads the task so the state and buttons reflect the withdrawal.
		final ConfirmDialog2 dialog = new ConfirmDialog2(activity, "撤回任务", "是否撤回该任务?", "确定",
				"取消", "");
		dialog.show();
		dialog.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
			@Override
			public void doConfirm(String text) {
				dialog.dismiss();
				LoadingDialog.showWaittingDialog(activity);
				TaskApi.getIns().withdrawTask(DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),
						DataManager.getInstance(BaseApplication.getContext()).getUserID()+"",
						leaveApplyId+"", new ResponseCallback<String>() {
					@Override
					public void successful(String successMsg, String responseBody) {
						LoadingDialog.closeWaittingDialog();
						AppLog.w("edit_post", responseBody);
						try {
							// A body that is not a JSON object throws here and is reported as
							// 网络异常.
							if (new JSONObject(responseBody).getString("code").equals("0")) {
								ToastUtil2.show("撤回成功");
								loadDetail();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil2.show("网络异常");
						}
					}

					@Override
					public boolean fail(String errorCode, String errorMsg) {
						LoadingDialog.closeWaittingDialog();
						return false;
					}
				}, String.class);
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 1 with a non-empty JSON list is used; it replaces
		// contacts and starts the forward at once.
		String result = data != null ? data.getStringExtra("result") : null;
		// 选择转发联系人返回
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (!TextUtils.isEmpty(result)) {
				contacts = GsonHolder.getIns()
						.fromJson(result, new TypeToken<List<MemberInfoVo>>() {}.getType());
				forward();
			}
		}
	}

	/*
	 * 通知列表页更新该任务的处理状态
	 */
	private void sendStateBroadcast(boolean state, int position, String stateResult) {
		// Sent as the implicit action deal_work_callback carrying state, position and
		// state_result.
		if (position != -1) {
			Intent intent = new Intent("deal_work_callback");
			Bundle bundle = new Bundle();
			bundle.putBoolean("state", state);
			bundle.putInt("position", position);
			bundle.putString("state_result", stateResult);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
	}

}
