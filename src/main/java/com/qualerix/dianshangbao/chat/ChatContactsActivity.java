/*
 * Lets the user pick colleagues from a pager with a colleague tab and, for type 0 or 3, a
 * department tab, and then start a chat with them. The chosen members live in mList, which the top
 * strip adapter and both fragments share. The fragments and onActivityResult add to it, and
 * memberDeal toggles members in it. Confirming either opens a one-to-one chat for a single member,
 * creates a group room on a worker thread, or invites the members into an existing room, depending
 * on invite_type. Worker threads report back through chathandler, which joins the room and opens
 * GroupChatActivity. baseInit must read the extras before initView builds the views, and updateTop
 * runs only after that.
 */
package com.qualerix.dianshangbao.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.adapter.ContactTargetListAdapter;
import com.qualerix.dianshangbao.chat.fragment.ChatContactFragment;
import com.qualerix.dianshangbao.chat.fragment.ChatDepartMentFragment;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.SmackManager;
import com.qualerix.dianshangbao.chat.model.GroupImgModel;
import com.qualerix.dianshangbao.chat.tools.ChatCommon;
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.mailist.CompanyStructureActivity;
import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ContactFragmentAdapter;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.CanvasImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AvatarColors;
import unnamed.BitmapCache;
import unnamed.CanvasBitmapUtils;
import unnamed.DensityUtil;
import unnamed.ExecutorManager;
import unnamed.AppLog;
import unnamed.LoadingDialog;
import unnamed.LogUtils;
import okhttp3.Request;
import unnamed.SearchDialog;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;

public class ChatContactsActivity extends BaseActivity {

	/**
	 * 搜索关键字
	 */
	private EditText keyword;
	private CharacterParser characterParser;
	/**
	 * Static, so the value read from the "group_member" extra in baseInit is shared by every
	 * instance of this activity.
	 */
	public static String select_member = "";// 选择成员
	private EditText keywords;
	public static final String RESULTCODE = "0";
	private RelativeLayout org_look;
	 private LinearLayout tag_li;
	private LinearLayout search_re;
	private View contact_line;
	private int bmpW;
	private ChatDepartMentFragment departFragment;
	private RecyclerView mTopListView;
	private ContactTargetListAdapter mTopAdapter;
	private ChatContactFragment tongshiFragment;
	private ViewPager pager;

	private RelativeLayout depart;
	private RelativeLayout tongshi;
	private TextView tongshi_text;
	private TextView depart_text;
	private View tongshi_line;
	private View depart_line;
	private LayoutInflater layoutInflator;
	private HorizontalScrollView sview;
	private LinearLayout member_li;

	/**
	 * These pixel sizes are computed once, when the activity object is constructed.
	 */
	private int padWidth = DensityUtil.dip2px(30);
	private int fwidth = DensityUtil.dip2px(40);
	private int screenwidth = DensityUtil.getDisplaywidthPixels();
	/**
	 * The current selection. initView may replace it with a deserialized list, but only before it
	 * hands the reference to mTopAdapter and the fragments, so later in-place changes are seen by
	 * all of them.
	 */
	private List<MemberInfoVo> mList = new ArrayList<MemberInfoVo>();
	private SearchDialog mSerachDialog;
	/**
	 * Comes from the "type" extra. Types 0 and 3 show the department tab, tab indicator and top
	 * selection strip; type 3 also shows org_look and hides the search bar.
	 */
	private int type = 0;
	/**
	 * The last page passed to onPageSelected; onPageScrolled reads it to place the tab indicator.
	 */
	private int currIndex = 0;
	private View mTabLineIv;
	protected RelativeLayout head_re;

	private int screenWidth = DensityUtil.getDisplaywidthPixels();
	private int invite_type = 0;// 0 创建群聊 1 邀请好友加群

	private String roomName = "";
	private String groupName = "";
	/**
	 * JSON array of preselected members, read from the "list" extra.
	 */
	private String selectedMembersJson;

	/**
	 * Message codes for chathandler. RETOK is posted after a room is created, DEALOK after an
	 * invitation is sent, and ERROR when creating a room fails or throws.
	 */
	private final static int RETOK=1;
	private final static int UPFILE=2;
	private final static int DEALOK=3;

	private final static int ERROR=-1;

	/**
	 * Passed as a string to createChatRoom alongside the room name.
	 */
	private String groupMemberNum = "2000";


	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can close dialogs and start activities for the worker runnables.
	 */
	private Handler chathandler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RETOK:
					jumpGroupChatActivity(msg);
					break;
				case ERROR:
					LoadingDialog.closeWaittingDialog();
					ToastUtil2.show("创建失败");
					break;
				case DEALOK:
					// Invite path: joins the existing room named by the roomName extra, then opens
					// it with groupName as the title and closes this picker. On failure only the
					// dialog closes and the user stays here.
					SmackManager.getInstance().joinRoomByJid(mList,roomName, new ResponseCallback<String>() {
						@Override
						public void successful(String result, String body) {
							LoadingDialog.closeWaittingDialog();
							AppLog.w("room",body);
							Gson gson = new Gson();
							Bundle bundle = new Bundle();
							bundle.putString("avatarurl", "");
							bundle.putString("nickName", groupName);
							bundle.putString("distance", "");
							bundle.putString("roomid", roomName);
							show(instance, GroupChatActivity.class, bundle, true);
							finish();
						}
						@Override
						public boolean fail(String result, String body) {
							LoadingDialog.closeWaittingDialog();
							return false;
						}
					});
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_contacts_list);
		baseInit();
	}
	
	private ChatContactsActivity instance;
	@Override
	protected void baseInit() {
		super.baseInit();
		instance = this;
		characterParser = CharacterParser.getInstance();
		layoutInflator = LayoutInflater.from(instance);
		// The empty Bundle is replaced at once by the launch extras, so the activity must be
		// started with extras. getInt returns 0 for a missing key, so type defaults to 0.
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		this.type = bundle.getInt("type");
		this.selectedMembersJson = bundle.getString("list");
		this.invite_type= bundle.getInt("invite_type", 0);
		this.select_member = bundle.getString("group_member");
		this.roomName = bundle.getString("roomname");
		this.groupName = bundle.getString("groupname");

		// Order matters: initView creates mTopListView and mTopAdapter, which updateTop
		// dereferences.
		initTitle();
		initView();
		updateTop();
		// Cleared on entry; uploadAvatar clears it again once an avatar upload answers.
		GroupImgModel.map.clear();
	}

	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();

		setRightHide();
		setRightTextContent("确定");
		setTitleContent("同事");
	}

	@Override
	protected void rightTextOnClick() {
		// An empty selection is rejected. Otherwise invite_type 0 creates a chat and any other
		// value invites into roomName.
		if(mList.size()<=0){
			ToastUtil2.show("至少选择一项");
			return;
		}
			if (invite_type==0){
				sendGroupChat();
			}else{
				inviteFriend();
			}

	}

	/**
	 * 创建群聊
	 */
	private void sendGroupChat() {
		// Closed by chathandler on ERROR, by the join callbacks, or right away in the
		// single-member branch below.
		LoadingDialog.showWaittingDialog(this);
		// Two or more members make a group room; exactly one opens a direct chat with that member
		// instead.
		if(mList.size()>1){
			ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					try {
						SmackManager.getInstance().checkConnectStatus();
						String roomName ="";
						int nameCount=0;
						if(mList.size()>5){
							nameCount =5;
						}else{
							nameCount =mList.size();
						}
						for(int i=0;i<nameCount;i++){
							roomName += mList.get(i).getName() +"、";
						}
						// The room id is the adjusted time written as a decimal string.
						String roomId = ""+ ChatManager.getIns().getAdjustedTime();

						// Runs on this worker thread before the room is created; only the upload
						// itself is asynchronous.
						createGroupImg(mList,roomId);
						String fullname = "";
						// Unlike roomName, fullname lists every selected member and is used in the
						// invitation text.
						for(int i=0;i<mList.size();i++){
							fullname +=mList.get(i).getName()+"、";
						}
						if(!TextUtils.isEmpty(fullname))
							fullname = fullname.substring(0, fullname.lastIndexOf("、"));
						if (!TextUtils.isEmpty(roomName)) {
							roomName = roomName.substring(0, roomName.lastIndexOf("、"));
						}
						LogUtils.w("croom",roomName);
						String message=ChatCommon.getChatContent(DataManager.getInstance(instance).getUser().getName()+"邀请了"+fullname+"加入群",6);
						// A non-null result counts as success and posts RETOK, carrying the
						// display name, room id and full member list for jumpGroupChatActivity. A
						// null result or any exception, including one from checkConnectStatus,
						// posts ERROR.
						if(SmackManager.getInstance().createChatRoom(roomId,DataManager.getInstance(instance).getUserID()+"", "", roomName,groupMemberNum, roomName, mList,message)!=null){
							Message msg = new Message();
							msg.what =RETOK;
							Bundle bundle = new Bundle();
							bundle.putString("roomname",roomName);
							bundle.putString("roomid",roomId);
							bundle.putString("fullname",fullname);
							msg.setData(bundle);
							chathandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what =ERROR;
							chathandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what =ERROR;
						chathandler.sendMessage(msg);
					}
				}
			});
		}else{
			  // Single-member branch: the member id serves as both userId and im_no. This activity
			  // is not finished here.
			  MemberInfoVo mem = mList.get(0);
			Bundle bundle = new Bundle();
			bundle.putString("userId",mem.getId());
			bundle.putString("nickName",mem.getName());
			bundle.putString("avatarurl",mem.getPic());
			bundle.putString("distance", "");
			bundle.putString("im_no",mem.getId());
			LoadingDialog.closeWaittingDialog();
			show(instance, ChatActivity.class, bundle, true);
		}
	}

	/**
	 * Builds a group avatar from at most the first five members. A member with a pic gets a tile
	 * only if that pic is in BitmapCache. A member without a pic gets a coloured letter tile. The
	 * tiles are drawn into an 80×80 bitmap, cropped to an oval, saved to a file and uploaded under
	 * roomId. A null or empty list produces nothing.
	 */
	private void createGroupImg(List<MemberInfoVo> mems,String roomId){
		List<CanvasImageModel> models =new ArrayList<>();
		if(mems!=null&&mems.size()>0){
			AppLog.w("upfile","---------------------------------ssd"+mems.size());
			int size=0;
			if(mems.size()>5){
				size=5;
			}else{
				size=mems.size();
			}
			for(int i=0;i<size;i++){
				MemberInfoVo memberInfoVo=mems.get(i);
				if (!TextUtils.isEmpty(memberInfoVo.getPic())){
					Bitmap bitmap = BitmapCache.getIns(BaseApplication.getContext()).getBitmap(memberInfoVo.getPic());
					if(bitmap!=null){
						AppLog.w("upfile",memberInfoVo.getPic()+"---------------------------------ssd");
						CanvasImageModel imageModel =new CanvasImageModel();
						imageModel.setBitmap(bitmap);
						imageModel.setPic(memberInfoVo.getPic());
						models.add(imageModel);
					}else{
						AppLog.w("upfile",memberInfoVo.getPic()+"---------------------------------ssd");
					}
				}else{
					String name = mems.get(i).getName();
					try {
						// The tile shows the last character of the name. Its colour key is the
						// uppercased first character of getSelling for that character, or "#" when
						// that is not A–Z. An empty name makes substring(-1, 0) throw; the catch
						// below skips that member.
						String b_name = name.substring(name.length()-1,name.length());
						String py = characterParser.getSelling(b_name).substring(0,1).toUpperCase();
						if(py.matches("[A-Z]")){
							CanvasImageModel imageModel =new CanvasImageModel();
							imageModel.setColor(AvatarColors.getColor(py));
							imageModel.setPic("");
							imageModel.setName(b_name);
							AppLog.w("upfile",memberInfoVo.getPic()+"---------------------------------ssd");
							models.add(imageModel);
						}else{
							CanvasImageModel imageModel =new CanvasImageModel();
							imageModel.setColor(AvatarColors.getColor("#"));
							imageModel.setPic("");
							imageModel.setName("#");
							models.add(imageModel);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Bitmap bitmap =CanvasBitmapUtils.createBitmap(80,80,models);
			Bitmap coreBitmap =CanvasBitmapUtils.getOvalBitmap(bitmap);
			File file =CanvasBitmapUtils.saveBitmap(coreBitmap);
			uploadAvatar(file,roomId);
		}
	}

	/**
	 * Posts the file as the "image" part with an "id" parameter equal to roomId. On a response it
	 * clears GroupImgModel.map and calls notifyNewMsgcoming; errors are only printed.
	 */
	private void uploadAvatar(File avatarFile, String roomId){
		try{
			HashMap<String, String> params = new HashMap<>();
			Gson gson =  new Gson();
			String  paramsJson = gson.toJson(params);
			StringJoinUtil.md5("methodUpload/upload_mobileparam"+paramsJson+"SIGN_SALT").toLowerCase();
			AppLog.w("upfile",avatarFile.getName());
			HttpCallbacks.postAsyn("https://oa.example/oa/public/upload", new HttpCallbacks.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
				}

				@Override
				public void onResponse(String response) {
					AppLog.w("upfile",response);
					GroupImgModel.map.clear();
					ChatManager.getIns().notifyNewMsgcoming();
				}
			},avatarFile,"image",new HttpCallbacks.RequestParam("id",""+roomId));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 邀请好友
	 */
	private void inviteFriend() {
		// Runs on a worker thread. It posts a local group notice to roomName, sends the
		// invitations, and then posts DEALOK without checking the outcome.
		LoadingDialog.showWaittingDialog(this);
		ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				SmackManager.getInstance().checkConnectStatus();
				String fullname = "";
				for(int i=0;i<mList.size();i++){
					fullname +=mList.get(i).getName()+"、";
				}
				if(!TextUtils.isEmpty(fullname))
					fullname = fullname.substring(0, fullname.lastIndexOf("、"));
				String message=ChatCommon.getChatContent(DataManager.getInstance(instance).getUser().getName()+"邀请了"+fullname+"加入群",6);
				AppLog.w("url",message);
				GroupChatManager.getIns().sendGroupDeal(roomName,"您邀请了"+fullname+"加入群", groupName, false);
				SmackManager.getInstance().inviteChatRoom(roomName,mList, message,groupName);
				Message msg = new Message();
				msg.what =DEALOK;
				chathandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 跳转群聊页面
	 * @param msg
	 */
	private void jumpGroupChatActivity( Message msg){
		// Runs on the UI thread through RETOK. The local roomName holds the display name and
		// roomId holds the room id. The notice and the join both use roomId. This activity
		// finishes only when the join succeeds.
		Bundle b = msg.getData();
		final String roomName = b.getString("roomname");
		final String roomId = b.getString("roomid");
		final String fullname = b.getString("fullname");
		GroupChatManager.getIns().sendGroupDeal(roomId,"您邀请了"+fullname+"加入群", roomName, false);
		SmackManager.getInstance().joinRoomByJid(mList,roomId, new ResponseCallback<String>() {
			@Override
			public void successful(String result, String body) {
				LoadingDialog.closeWaittingDialog();
				AppLog.w("room",body);
				Gson gson = new Gson();
				Bundle bundle = new Bundle();
				bundle.putString("avatarurl", "");
				bundle.putString("nickName", roomName);
				bundle.putString("distance", "");
				bundle.putString("roomid", roomId);
				show(ChatContactsActivity.this, GroupChatActivity.class, bundle, true);
				finish();
			}
			@Override
			public boolean fail(String result, String body) {
				LoadingDialog.closeWaittingDialog();
				return false;
			}
		});
	}

	@Override
	protected void titleBtnBack() {
		// Going back always returns RESULT_OK with an empty "result" extra, the same as the back
		// key in onKeyDown.
		Intent intent = new Intent();
		intent.putExtra("result", "");
		instance.setResult(RESULT_OK, intent);
		finish();
	}
	
	
	
	
	/**
	 * Ignores its argument and returns mList itself, so a caller that changes the list changes the
	 * selection.
	 */
	public List<MemberInfoVo> getSelectMemberLists(String result) {

		return mList;
	}

	/**
	 * Sizes the top strip at 40dp per member and stops growing once less than 75dp of screen would
	 * remain. On a 1080px screen at 3px per dp, 3 members give 1080−360=720>225, so the width is
	 * 360. With 8 members, 1080−960=120≤225, so the width is capped at 1080−225=855 and the strip
	 * scrolls to the end.
	 */
	private void updateTop(){
		mTopAdapter.notifyDataSetChanged();

		if(screenwidth  - mList.size() * DensityUtil.dip2px(40) <= DensityUtil.dip2px(75)){
			mTopListView.getLayoutParams().width = screenwidth  -DensityUtil.dip2px(75);
		}else{
			mTopListView.getLayoutParams().width = mList.size() * DensityUtil.dip2px(40);
		}
		mTopListView.smoothScrollToPosition(mList.size());
	}
	/**
	 * Toggles a member by id: adds it when absent and removes the first match when present, then
	 * refreshes the strip.
	 */
	public void memberDeal(MemberInfoVo bean){
		if(mList==null){
			mList = new ArrayList<MemberInfoVo>();
		}
		boolean ishave = false;
		int key = 0;
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).getId().equals(bean.getId())){
				ishave = true;
				key = i;
				break;
			}
		}
		if(!ishave){
			mList.add(bean);
		}else{
			mList.remove(key);
		}
		updateTop();
	}

	private void initView() {
		LoadingDialog.closeWaittingDialog();
		// Entries with type −1 are dropped. The i-- keeps the index on the element that slid into
		// the removed slot. For types [−1, −1, 2], both −1 entries are removed and 2 stays.
		if(!TextUtils.isEmpty(selectedMembersJson)){
			Gson gson =  new Gson();
			mList = gson.fromJson(selectedMembersJson,new TypeToken<List<MemberInfoVo>>(){}.getType());
			if(mList!=null&&mList.size()>0){
				for(int i=0;i<mList.size();i++){
					if(mList.get(i).getType()==-1) {
						mList.remove(i);
						i--;
					}
				}
			}
		}
		org_look = (RelativeLayout) findViewById(R.id.org_look);
		// The org_look entry opens CompanyStructureActivity; it shows only for type 3, where the
		// search bar is hidden.
		org_look.setVisibility(this.type==3?View.VISIBLE:View.GONE);
		org_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show(instance, CompanyStructureActivity.class, null);
			}
		});
		search_re=(LinearLayout) findViewById(R.id.search_re);
		search_re.setVisibility(this.type==3?View.GONE:View.VISIBLE);

		mTabLineIv = findViewById(R.id.id_tab_line_iv);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// The indicator is half the screen wide, one half for each tab.
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
		mTabLineIv.setVisibility((this.type==0||this.type==3)?View.VISIBLE:View.GONE);
		/* ****顶部选择人******* */
		tag_li = (LinearLayout) findViewById(R.id.tag_li);
		tag_li.setVisibility((this.type==0||this.type==3)?View.VISIBLE:View.GONE);
		contact_line=findViewById(R.id.contact_line);
		contact_line.setVisibility((this.type==0||this.type==3)?View.VISIBLE:View.GONE);



		mTopListView = (RecyclerView)findViewById(R.id.chat_user_list);
		// The adapter receives mList by reference, so notifyDataSetChanged in updateTop reflects
		// changes made in memberDeal and onActivityResult.
		mTopAdapter = new ContactTargetListAdapter(mList,this);
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		mTopListView.setLayoutManager(staggeredGridLayoutManager);
		mTopListView.setAdapter(mTopAdapter);
		/* ****顶部选择人******* */

		keywords = (EditText) findViewById(R.id.search_text);
		// 禁掉EditText的输入法
		keywords.setFocusable(false);
		// Tapping the search field opens SearchDialog rather than a keyboard.
		keywords.setOnClickListener(new SearchClickListener());
		
		member_li=(LinearLayout) findViewById(R.id.member_li);
		
		
		 tongshi = (RelativeLayout) findViewById(R.id.tongshi);
		 // Tab indices 0 and 1 match the page order in fragmentList.
		 tongshi.setOnClickListener(new MyOnClickListener(0));
		 depart = (RelativeLayout) findViewById(R.id.depart);
		 depart.setOnClickListener(new MyOnClickListener(1));

		 depart.setVisibility((this.type==0||this.type==3)?View.VISIBLE:View.GONE);

		 tongshi_text = (TextView) findViewById(R.id.tongshi_text);
		 depart_text = (TextView) findViewById(R.id.depart_text);
		 tongshi_line = findViewById(R.id.tongshi_line);
		 depart_line = findViewById(R.id.depart_line);
		
		 pager = (ViewPager) findViewById(R.id.viewpage);
		 ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		 
		tongshiFragment = ChatContactFragment.newInstance(
				DataManager.getInstance(BaseApplication.getInstance()).getUser().getVisit_id(), "0");
		tongshiFragment.setMemInfoList(mList,this.type);
		fragmentList.add(tongshiFragment);
		// Without the department fragment the pager has a single page, so page 1 is never selected
		// and departFragment stays null.
		if(this.type==0||this.type==3){
			departFragment = ChatDepartMentFragment.newInstance(
					DataManager.getInstance(BaseApplication.getInstance()).getUser().getVisit_id(), "0");
			departFragment.setMemInfoList(mList);
			departFragment.setType(3);
			 fragmentList.add(departFragment);
		}


		 ContactFragmentAdapter fragmentAdapter = new ContactFragmentAdapter(getSupportFragmentManager(),fragmentList);
		 pager.setAdapter(fragmentAdapter);
		 pager.setCurrentItem(0);
		 // The starting colours match page 0 being selected. Both underline views stay hidden;
		 // mTabLineIv serves as the indicator instead.
		 tongshi_text.setTextColor(mContext.getResources().getColor(R.color.light_blue_text_color));
		 tongshi_line.setVisibility(View.GONE);
		 
		 depart_text.setTextColor(mContext.getResources().getColor(R.color.color_33));
		 depart_line.setVisibility(View.GONE);
		 pager.setOnPageChangeListener(new MyOnPageChangeListener());
		 
		 
	}


	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {

		String str = data.getStringExtra("result");

		final int select_type = data.getIntExtra("type", 1);
		switch (resultCode) {
		// Only RESULT_OK with request code 5 and a non-empty "result" changes the selection.
		case RESULT_OK:
			switch (requestCode) {
			case 5:
				if (!TextUtils.isEmpty(str)) {
					Gson gson =  new Gson();
					 List<MemberInfoVo> list= new ArrayList<>();
					list = gson.fromJson(str,new TypeToken<List<MemberInfoVo>>(){}.getType());
					if(list!=null&&list.size()>0){
						// The same type −1 filtering as in initView.
						for(int i=0;i<list.size();i++){
							if(list.get(i).getType()==-1) {
								list.remove(i);
								i--;
							}
						}
					}
					// Merges by id and keeps existing order: mList ids [a, b] and returned ids [b,
					// c] give [a, b, c].
					if (mList != null) {
						for(int l=0;l<list.size();l++){
							boolean cutL = true;
							for(int q=0;q<mList.size();q++){
								if(list.get(l).getId().equals(mList.get(q).getId())){
									cutL = false;
									break;
								}
							}
							if(cutL){
								mList.add(list.get(l));
							}
						}
					} else {
						mList.addAll(list);
					}
					updateTop();
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	



	/**
	 * Only reacts to clicks on the search_text view.
	 */
	class SearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_text:
				showEvaluateDialog();
				break;

			default:
				break;
			}
		}

	}
	
	
	 /**
	  * A new dialog is created on each click. Its keyword goes to the fragment on the current
	  * page: page 0 reloads colleagues for the user's visit id, any other page filters
	  * departments.
	  */
	 private void showEvaluateDialog() {
	        mSerachDialog = new SearchDialog(this,R.style.DialogFullscreen);
	        mSerachDialog.setSearchConfirm(new SearchDialog.SearchCallback() {
				
				@Override
				public void serachTarget(String keyword) {
					if(pager.getCurrentItem()==0){
						tongshiFragment.setData(DataManager.getInstance(BaseApplication.getInstance()).getUser().getVisit_id(), "0", keyword);
					}else{
						departFragment.setData(keyword);
					}
				}
			});
	        if((mSerachDialog!=null)&&!mSerachDialog.isShowing()) {
	        	mSerachDialog.show();
	        }
	    }

	
	
	 /**
     * 自定义tab页切换事件监听
     *
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * The pager page this tab selects.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
        	pager.setCurrentItem(index);

        
        }

    };

    /**
     * 自定义tab页切换事件监听
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Slides the tab indicator, which is half the screen wide. currIndex is the last selected
         * page, position the left page of the pair in view and positionOffset the scroll
         * offset. For example, with currIndex 1, position 0 and positionOffset 0.25 on a 1080px
         * screen, the margin is 540 - 0.75 × 540 = 135.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                    .getLayoutParams();
            AppLog.w("cur",currIndex+"---"+position);
            // Scrolling from page 0 toward page 1: an offset of 0.5 on a 1080px screen gives a
            // margin of 270.
            if (currIndex == 0 && position == 0) {
                lp.leftMargin = (int) (currIndex  * (screenWidth / 2) + positionOffset
                        * (screenWidth  * 1.0 / 2));
            } else if (currIndex == 1 && position == 0) {
                lp.leftMargin = (int) (currIndex  * (screenWidth / 2) + (-(1 - positionOffset))
                        * (screenWidth * 1.0 / 2));
            } else if (currIndex == 1 && position == 1) {
                lp.leftMargin = (int) (currIndex  * (screenWidth / 2) + positionOffset
                        * (screenWidth * 1.0 / 1));
            }
            mTabLineIv.setLayoutParams(lp);
        }

        /**
         * Page 0 hands mList to the colleague fragment again, so selections made on the department
         * page show there. currIndex is updated last, so onPageScrolled uses the new page
         * afterwards.
         */
        public void onPageSelected(int position) {
        	resetTextView();

            switch (position) {
                case 0:
                    tongshi_text.setTextColor(mContext.getResources().getColor(R.color.light_blue_text_color));
                    setTitleContent("同事");
                    tongshiFragment.setMemInfoList(mList, ChatContactsActivity.this.type);
                    tongshiFragment.hideSideBar();
                    break;
                case 1:
                    depart_text.setTextColor(mContext.getResources().getColor(R.color.light_blue_text_color));
                    setTitleContent("部门");
                    departFragment.hideSideBar();
                    break;
            }
            currIndex = position;
        }

    }

    /**
     * Sets both tab labels back to the unselected colour before onPageSelected highlights one.
     */
    private void resetTextView() {

		tongshi_text.setTextColor(mContext.getResources().getColor(R.color.color_33));
		depart_text.setTextColor(mContext.getResources().getColor(R.color.color_33));

    }
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending RETOK, DEALOK and ERROR messages so none is handled after destruction.
		if(chathandler!=null)
			chathandler.removeCallbacksAndMessages(null);
		instance = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Same result as titleBtnBack: RESULT_OK with an empty "result" extra. Returning true
		// consumes the key so the default back handling does not run.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", "");
			instance.setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
