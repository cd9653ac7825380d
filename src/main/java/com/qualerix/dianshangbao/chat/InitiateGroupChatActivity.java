/*
 * Shows the company contact list sorted by pinyin initial, with a letter side bar for jumping, and
 * lets the user pick members for a group chat. initData first shows the cached contacts JSON, then
 * requests the list from the server, caches the reply and parses it again. parseData gives each
 * user a sort letter and refills the adapter. The adapter reports each check change through
 * callBack to memberDeal, which keeps mList and the avatar strip above the search box in step and
 * resizes that box. The confirm text passes mList on only when it is non-empty.
 */
package com.qualerix.dianshangbao.chat;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.adapter.InitiateGroupChatAdapter;
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.GroupMemberBean;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorSort;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.HeadImgWeight;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CompanyApi;
import unnamed.DensityUtil;
import unnamed.GsonHolder;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserCache;

public class InitiateGroupChatActivity extends BaseActivity implements View.OnClickListener,SectionIndexer{
	/**
	 * Holds this activity and serves as the Context for the inflater, adapter, loading dialog and
	 * avatar views.
	 */
	private InitiateGroupChatActivity instance;
	private LayoutInflater layoutInflator;
	private EditText keywords;



	private LinearLayout member_li;
	private RelativeLayout select_re;
	private HorizontalScrollView org_view;
	private LinearLayout org_li;
	private RelativeLayout search_re;
	private RelativeLayout latest_re;
	
    private String mParam1;  
    private String mParam2;  
    private String keyword = "";  
    private TextView depart_name;
    private TextView depart_num;
    private String department_name;
    private String department_num;
    private String dept_id;
    private String visit_id;
	private ListView my_friend_list;
	private InitiateGroupChatAdapter adapter;
    private LinearLayout my_friend_title_layout;
    private TextView no_friends;
    private TextView my_friend_title_layout_catalog;
    private TextView my_friend_dialog;
    private SideBar my_friend_sidrbar;
    private List<DepartMentUserVo> voList;
    private CharacterParser characterParser;
    private PinyinComparatorSort pinyinComparator;
	private int lastFirstVisibleItem = -1;
	/**
	 * Each avatar is a 30dp square with a 10dp right margin, so it takes 40dp in the strip, which
	 * matches fwidth, the step the strip scrolls by.
	 */
	private int avatarSize = DensityUtil.dip2px(30);
	private int fwidth = DensityUtil.dip2px(40);
	private int screenwidth =  DensityUtil.getDisplaywidthPixels();
	private int width = 0;
	private int searchBoxWidth =0;
	private int dtype;
    /**
     * Members picked so far, in the order they were picked; each entry is also the tag of one
     * avatar in org_li.
     */
    private List<MemberInfoVo> mList = new ArrayList<MemberInfoVo>();
    private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initiate_group_chat);
		instance = this;
		baseInit();
	}

	@Override
	protected void baseInit() {
		super.baseInit();
		// initView has to run before initData, because parseData and the side bar listener both
		// use the adapter that initView creates.
		instance = this;
		layoutInflator = LayoutInflater.from(instance);
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		initTitle();
		initView();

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
		setTitleContent("发起群聊");
		setRightTextContent("确定");
	}

	@Override
	protected void rightTextOnClick() {
		// Confirming with nothing picked shows a toast asking for at least one item, and nothing
		// is sent.
		if(mList.size()<=0){
			ToastUtil2.show("至少选择一项");
			return;
		}
		sendGroupChat(mList);
	}

	private void sendGroupChat(final List<MemberInfoVo> _bList) {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();

	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void initView() {
		keywords = (EditText)findViewById(R.id.search_text);
		// The search field cannot take focus, so no text can be typed into it here.
		keywords.setFocusable(false);
		member_li = (LinearLayout)findViewById(R.id.member_li);
		select_re = (RelativeLayout) findViewById(R.id.select_re);
		org_view = (HorizontalScrollView) findViewById(R.id.org_view);
		org_li = (LinearLayout) findViewById(R.id.org_li);
		search_re = (RelativeLayout)findViewById(R.id.search_re);
		latest_re = (RelativeLayout)findViewById(R.id.latest_re);
		latest_re.setVisibility(View.GONE);
		
		
		
		my_friend_list = (ListView)findViewById(R.id.my_friend_list);
		no_friends = (TextView)findViewById(R.id.no_friends);
		my_friend_title_layout = (LinearLayout)findViewById(R.id.my_friend_title_layout);
		my_friend_title_layout_catalog = (TextView)findViewById(R.id.my_friend_title_layout_catalog);
		my_friend_dialog = (TextView)findViewById(R.id.my_friend_dialog);
		my_friend_sidrbar = (SideBar)findViewById(R.id.my_friend_sidrbar);
		
		// While a letter on the side bar is touched, the side bar shows it in my_friend_dialog.
		my_friend_sidrbar.setTextView(my_friend_dialog);
		depart_name = (TextView)findViewById(R.id.depart_name);
		depart_num = (TextView)findViewById(R.id.depart_num);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorSort();
		my_friend_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//设置listView的position到指定的item位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					my_friend_list.setSelection(position);
				}
			}
		});
		my_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
			}
		});
		initListView();
		// dtype is never assigned in this class, so the adapter always gets the int default 0.
		adapter = new InitiateGroupChatAdapter(instance);
		adapter.setContacCallBackListener(callBack);
		adapter.setDealType(dtype);
		my_friend_list.setAdapter(adapter);
	}
	private void initListView() {
		try{
			my_friend_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
					
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setData(String param1, String param2,String _keyword) {  
		mParam1 = param1;  
        mParam2 = param2;  
        keyword = _keyword;
        initData();
    }
	/**
	 * Wraps each name in a bean and sets its sort letter to the uppercased first pinyin char if
	 * that char is A–Z, otherwise "#". For example, a name whose pinyin is "zhang" gets "Z", and
	 * one starting with "3" gets "#".
	 */
	private List<GroupMemberBean> filledData(String[] date){
		List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
		for(int i=0; i<date.length; i++){  
        	GroupMemberBean bean = new GroupMemberBean();
        	bean.setName(date[i]);
            String pinyin = characterParser.getSelling(date[i]);  
            String sortString = pinyin.substring(0, 1).toUpperCase(); 
            if(sortString.matches("[A-Z]")){  
            	bean.setSortLetters(sortString.toUpperCase());
            }else{  
            	bean.setSortLetters("#"); 
            }  
            mSortList.add(bean);  
        }  
		return mSortList;
	}

	private void filterData(String filterStr){
		List<DepartMentUserVo> filterDateList = new ArrayList<DepartMentUserVo>();
		// An empty filter uses adapter.list itself, not a copy, so the sort below reorders the
		// adapter's own list.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = adapter.list;
			no_friends.setVisibility(View.GONE);
		}else{
			filterDateList.clear();
			for(DepartMentUserVo sortModel : adapter.list){  
				String name = sortModel.getName();
				// A row matches if the raw name contains the filter or the name's pinyin starts
				// with it. For example, "li" matches a name whose pinyin is "lihua".
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){  
					filterDateList.add(sortModel);  
				}  
			}  
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		if(filterDateList.size() == 0){
			no_friends.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		char first = (char) 0;
		try{
			if(adapter.list.size()>0){
				first = adapter.list.get(position).getSortLetters().charAt(0);
			}
		}catch (Exception e) {
			
		}
		return first;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose uppercased sort letter equals the section.
		// Since the list is sorted with pinyinComparator, that row is the top of the letter's
		// group.
		for (int i = 0; i < adapter.list.size(); i++) {  
			String sortStr = adapter.list.get(i).getSortLetters();  
			char firstChar = sortStr.toUpperCase().charAt(0);  
            if (firstChar == section) {  
                return i;  
            }  
        }  
		return -1;
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * The adapter calls this when a member's check state changes; the change is handled by
	 * memberDeal.
	 */
	InitiateGroupChatAdapter.ContactCallBack callBack = new InitiateGroupChatAdapter.ContactCallBack() {

		@Override
		public void onCallBackResume(MemberInfoVo people) {
			memberDeal(people);
		}
	};
	

	private void initData(){
		String contactsJson = UserCache.getContactUser();
		// The cached list is shown right away, so the screen is filled before the network reply
		// arrives.
		if(!TextUtils.isEmpty(contactsJson)){
			parseData(contactsJson);
		}
		LoadingDialog.showWaittingDialog(instance);

		// Requests the company users for the logged-in user's visit id, with "0" and the current
		// keyword.
		CompanyApi.getIns().getCompanyUserList(DataManager.getInstance(instance).getUser().getVisit_id(), "0", keyword, new ResponseCallback<String>() {
			@Override
			public void successful(String result, String body) {
				LoadingDialog.closeWaittingDialog();
				AppLog.w("depart",body);
				try{
					JSONObject json = new JSONObject(body);
					// Only code "0" counts as success. The "result" string inside "data" is cached
					// and then parsed, replacing the list. Any other code shows a failure toast,
					// and a parsing exception shows a network-error toast.
					if (TextUtils.equals(json.getString("code"), "0")) {
						JSONObject data = new JSONObject(json.getString("data"));
						String contactsJson = data.getString("result");
						UserCache.setContactUser(contactsJson);
						parseData(contactsJson);
					} else {
						ToastUtil2.show("获取失败");
					}
				}catch (Exception e){
					e.printStackTrace();
					ToastUtil2.show("网络异常");
				}
			}

			@Override
			public boolean fail(String result, String body) {
				return false;
			}
		}, String.class);
	}

	/**
	 * Turns a JSON array into DepartMentUserVo objects and sets each one's sort letter. A null or
	 * empty array, or any exception, leaves the adapter's current rows as they are.
	 */
	private void parseData(String result) {
		try{
			if(!TextUtils.isEmpty(result)){
				Gson gson = new Gson();
				voList = gson.fromJson(result,new TypeToken<List<DepartMentUserVo>>(){}.getType());
				if(voList!=null&&voList.size()>0){
					for(int i=0;i<voList.size();i++){
						String name = voList.get(i).getName();
					  if (TextUtils.isEmpty(name)) {
							// The placeholder is used only to work out the sort letter; the user's
							// stored name stays empty.
							name = "未设置";
						}
						String pinyin = characterParser.getSelling(name);  
						String sortString = pinyin.substring(0, 1).toUpperCase();
						if(sortString.matches("[A-Z]")){
							voList.get(i).setSortLetters(sortString.toUpperCase());
						}else{
							voList.get(i).setSortLetters("#"); 
						}
					}
					// Clearing first keeps the cached result and the server result from stacking
					// up in the adapter.
					adapter.clear();
					Collections.sort(voList, pinyinComparator);
					adapter.addItemLast(voList);
					adapter.notifyDataSetChanged();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles a reply shape in which "code" equals "Success" (case ignored) and "msg" is a JSON
	 * string holding a "friendlist" array. It refills the adapter the same way parseData does.
	 */
	private void analysisData(String result){
		try{
			if(!TextUtils.isEmpty(result)){
					JSONObject data = new JSONObject(result);
					String code = data.getString("code");
					if(code.equalsIgnoreCase("Success")){
						JSONObject msgJson = new JSONObject(data.getString("msg"));
						List<DepartMentUserVo> friendList = GsonHolder.getIns().fromJson(msgJson.getString("friendlist"), new TypeToken<List<DepartMentUserVo>>(){}.getType());
						if(friendList!=null&&friendList.size()>0){
							for(int i =0;i<friendList.size();i++){
								 String pinyin = characterParser.getSelling(friendList.get(i).getName()); 
					             String sortString = pinyin.substring(0, 1).toUpperCase();
					             if(sortString.matches("[A-Z]")){
					            	 friendList.get(i).setSortLetters(sortString.toUpperCase());  
					             }else{
					            	 friendList.get(i).setSortLetters("#"); 
					             }
							}
							// A missing "md5value" key is caught here, so it does not stop the
							// refill below.
							try{
								msgJson.getString("md5value");
							}catch(Exception e){
								e.printStackTrace();
							}
							adapter.clear();
							Collections.sort(friendList, pinyinComparator);
							adapter.addItemLast(friendList);
							adapter.notifyDataSetChanged();
						}
					}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A checked member is added to mList and gets a tagged avatar in org_li. An unchecked member
	 * has the avatar with the same id removed, together with its tagged entry in mList. A null
	 * member is ignored.
	 */
	public void memberDeal(MemberInfoVo people){
		if(people!=null){
			if(people.isChecked()){
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(avatarSize,avatarSize);
				layoutParam.rightMargin = DensityUtil.dip2px(10);
				mList.add(people);
				HeadImgWeight headImg = new HeadImgWeight(instance);
				headImg.setData(people.getPic(),people.getName());
				headImg.setTag(people);
				headImg.setLayoutParams(layoutParam);
				org_li.addView(headImg);
				// getWidth returns the strip's width from the last layout pass.
				width = org_li.getWidth();
				// The search box gets the space left after the strip and a 40dp gap, but only if
				// that is at least 75dp. At density 3 on a 1080px screen, a 600px strip gives
				// 1080-600-120 = 360px, which is at least 225px, so the width is set. An 800px
				// strip gives 160px, so the box keeps its width.
				searchBoxWidth = screenwidth -width - DensityUtil.dip2px(40);
				if(searchBoxWidth>=DensityUtil.dip2px(75)){
					keywords.getLayoutParams().width = searchBoxWidth;
				}
				Handler scrollHandler  = new Handler();
				// This runs after 50ms and uses the width saved above. scrollX is rounded down to
				// a whole number of 40dp avatar steps. At density 3, a width of 1200 on a 1080px
				// screen gives 1200-1080+375 = 495, which becomes 495/120*120 = 480.
				scrollHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int scrollX = width - screenwidth + DensityUtil.dip2px(125);
						if(scrollX>0){
							org_view.smoothScrollTo(scrollX/fwidth*fwidth, 0);
						}
					}
				},50);
			}else if(member_li!=null){
				int childs = org_li.getChildCount();
				// Avatars without a tag are skipped. The match is by id, and mList.remove is given
				// the tagged object, which is the same instance that was added.
				for(int i = 0;i<childs;i++){
					HeadImgWeight headImg = (HeadImgWeight)org_li.getChildAt(i);
					if(headImg!=null){
						MemberInfoVo people_Tag = (MemberInfoVo) headImg.getTag();
						if(people_Tag==null){
							continue;
						}
						if(people.getId().equals(people_Tag.getId())){
							org_li.removeViewAt(i);
							mList.remove(people_Tag);
							int avatarsWidth = org_li.getWidth();
							// Once the strip is narrower than the screen minus 75dp, the box is
							// set to the screen width minus the strip plus 40dp. With no avatars
							// left, it takes the full screen width.
							if(avatarsWidth < screenwidth-DensityUtil.dip2px(75)){
								int newSearchWidth = screenwidth - avatarsWidth+DensityUtil.dip2px(40);
								keywords.getLayoutParams().width = newSearchWidth;
								if(org_li.getChildCount()==0){
									keywords.getLayoutParams().width = screenwidth;
								}
							}
						}
					}
				}
			}
			if(mList.size()>0){
				setRightTextContent("确定");
			}else{
				setRightTextContent("确定");
			}
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
