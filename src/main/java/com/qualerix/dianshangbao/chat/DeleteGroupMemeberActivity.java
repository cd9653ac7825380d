/*
 * Shows the members of one group chat room in a pull-to-refresh list with a search box. The room
 * id comes from the intent extras. baseInit reads roomid, then sets up the title (with a
 * right-hand "删除" text), the views, and finally initData. initData shows a waiting dialog, asks
 * SmackManager for the room's members, parses the JSON reply into MemberModel objects and ends the
 * list's refresh and load indicators. Pull-to-refresh resets paging and runs the same request
 * again, load-more only ends the indicators, and tapping a row opens UserInfoActivity for that
 * member.
 */
package com.qualerix.dianshangbao.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.adapter.GroupMemberListAdapter;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.model.ChatUserModel;
import com.qualerix.dianshangbao.chat.model.MemberModel;
import com.qualerix.dianshangbao.mailist.UserInfoActivity;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.DsbListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.AppLog;
import unnamed.LoadingDialog;

/**
* @Description:删除群成员
*/
public class DeleteGroupMemeberActivity extends BaseActivity{
	private DeleteGroupMemeberActivity instance;
	private LayoutInflater layoutInflator;
	private EditText search_text;
	private DsbListView group_member_list;
	private GroupMemberListAdapter adapter;
	private String roomid;
	boolean isLoadData = false;
	boolean isMoreData = true;
	/**
	 * pageIndex goes back to 1 on each refresh, and isNoMoreData is passed to the list every time
	 * onLoad runs.
	 */
	private int pageIndex = 1;
	private boolean isNoMoreData = false;
	/**
	 * Holds the last parsed member list and stays null until a non-empty reply arrives.
	 */
	private List<MemberModel>dList=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_group_memeber);
		baseInit();
	}
	
	@Override
	protected void baseInit() {
		super.baseInit();
		instance=this;	
		layoutInflator = LayoutInflater.from(instance);
		// If the extras are missing, the exception is printed and roomid stays null, but
		// initialisation still continues.
		try {
			Bundle bundle=new Bundle();
			Intent intent=this.getIntent();
			bundle=intent.getExtras();
			roomid=bundle.getString("roomid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initTitle();
		initView();
		initData();
	}
	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		setTitleContent("删除成员");
		setRightTextContent("删除");	
	}
	
	@Override
	protected void rightTextOnClick() {
		
	}
	
	
	private void initView(){
		search_text=(EditText) findViewById(R.id.search_text);
		search_text.addTextChangedListener(new MaxLengthTextWatcher(search_text));
		group_member_list=(DsbListView) findViewById(R.id.group_member_list);
		group_member_list.setPullLoadEnable(true);
		group_member_list.setPullRefreshEnable(true);
		group_member_list.setVerticalScrollBarEnabled(false);
		group_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is shifted down by one before the adapter lookup, so row 1
				// maps to item 0. The item is cast to ChatUserModel, and its id is passed on as
				// im_no.
				int postionId=position-1;
				Bundle bundle=new Bundle();
				bundle.putString("im_no", ((ChatUserModel) adapter.getItem(postionId)).getId());
				show(instance,UserInfoActivity.class,bundle);
					
			}
		});
		
		group_member_list.setXListViewListener(new DsbListView.ListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh clears the no-more-data flag, goes back to the first page and repeats
				// the full member request.
				isNoMoreData = false;
				pageIndex = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				// Load-more sends no request; it only stops the indicators.
				onLoad();
				
			}

			@Override
			public void onShowTopView(int top) {
			}
		});
		adapter=new GroupMemberListAdapter(instance);
		group_member_list.setAdapter(adapter);
	}
	
	
	
	private void initData(){
		LoadingDialog.showWaittingDialog(instance);
		SmackManager.getInstance().getRoomMeberByRoomId(roomid, new ResponseCallback<String>() {

			@Override
			public void successful(String tag, String message) {
				// Success and failure both close the waiting dialog and call onLoad, so neither
				// outcome leaves the spinner or the pull indicators running.
				LoadingDialog.closeWaittingDialog();
				onLoad();
				AppLog.w("room",message);
				Gson gson = new Gson();
				// An empty reply skips parsing and leaves dList and the adapter unchanged. A
				// non-empty list clears the adapter and notifies it.
				if (!TextUtils.isEmpty(message)) {
					dList = gson.fromJson(message,
							new TypeToken<List<MemberModel>>() {
							}.getType());
					if(dList!=null&&dList.size()>0){
						adapter.clear();
						adapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public boolean fail(String tag, String message) {
				LoadingDialog.closeWaittingDialog();
				onLoad();
				return false;
			}
		});
		
	}
	
	
	
	/**
	 * 加载完成的操作
	 * */
	private void onLoad() {
		// Stops both the refresh and load-more indicators and tells the list whether more pages
		// exist, based on isNoMoreData.
		group_member_list.stopRefresh();
		group_member_list.stopLoadMore();
		group_member_list.setNoMoreData(isNoMoreData);
	}
	
	/**
	 * Caps the search text at maxLength characters by undoing input once the text before the edit
	 * is already longer than the cap.
	 */
	class MaxLengthTextWatcher implements TextWatcher {
		private int maxLength = 10;
		private CharSequence lastText;
		private int selectionStart;
		private int selectionEnd;
		private EditText editText;

		public MaxLengthTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// Records the text as it was before the edit, and afterTextChanged measures this
			// value, not the new text.
			lastText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
			// Only when the previous text exceeded 10 characters does it delete from one before
			// the selection start up to the selection end. For example, with the cursor at 12 and
			// no selection, the character at index 11 is removed. The trimmed text is then written
			// back and the cursor is put at the old start.
			if (lastText.length() > maxLength) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
		}

	}
}
