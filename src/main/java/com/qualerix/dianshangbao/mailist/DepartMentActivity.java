/*
 * Shows the members of one department as a list grouped by the first letter of each name's
 * spelling, with a side letter bar for jumping and a search button for filtering. onCreate reads
 * the visit id, department id and name from the launching intent, then baseInit sets up the title
 * and views and calls loadDepartUsers with an empty keyword. A successful reply goes to
 * parseDepartUsers, which assigns sort letters, sorts and refills the ContactAdapter. A search
 * result of type 2 comes back through onActivityResult and reloads the list using the returned
 * text as keyword.
 */
package com.qualerix.dianshangbao.mailist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparatorSort;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.GlobalSearchActivity;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CompanyApi;
import unnamed.ContactAdapter;
import unnamed.LoadingDialog;
import unnamed.ToastUtil2;
import unnamed.UserCache;

/**
 * 进入二级列表显示
 */
public class DepartMentActivity extends BaseActivity implements View.OnClickListener, SectionIndexer {
	private DepartMentActivity activity;//当前上下文
	private LinearLayout titleLayout;//顶部的ABCD。。等字母
	private TextView catalogText,dialogText,departNameView,departNumView;
	private ListView listView;//展示人员的
	private TextView emptyView;//为空的显示
	private int selectedPosition = -1;
	private SideBar sideBar;//右侧的ABCD。。字母列表
	private ContactAdapter adapter;//适配器
	private CharacterParser characterParser;//中文转化拼音
	private PinyinComparatorSort pinyinComparator;//字幕拼音排序
	private RelativeLayout latestLayout;
	/**
	 * visitId and deptId are sent with every member request; departName is shown both as page
	 * title and in the header, replacing the fixed title set in initTitle.
	 */
	private String departName,departNum,deptId,visitId;
	/**
	 * Holds the last parsed reply; the adapter gets this same sorted list, so row positions match
	 * it after parseDepartUsers.
	 */
	private List<DepartMentUserVo> departUsers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depart_ment);
		
		activity = this;
		// The extras must be read before baseInit, because loadDepartUsers, called from there,
		// sends visitId and deptId and shows departName. When the intent has no extras, the
		// exception is printed and all four fields stay null.
		try {
			Bundle bundle = new Bundle();
			bundle = getIntent().getExtras();
			visitId = bundle.getString("visit_id");
			deptId = bundle.getString("dept_id");
			departName = bundle.getString("depart_name");
			departNum = bundle.getString("depart_num");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		baseInit();
	}
	/**
	 * 初始化
	 */
	@Override
	protected void baseInit() {
		// initViews must run before loadDepartUsers: the loader writes departNameView, and its
		// reply fills adapter, both created in initViews.
		super.baseInit();
		initTitle();
		initViews();
		loadDepartUsers("");
	}
	@Override
	protected void initTitle() {
		setCompanyHide();
		setBackShow();
		setTitleShow();
		setSearchHide();
		setRightHide();
		// Replaced by the department name as soon as loadDepartUsers runs.
		setTitleContent("部门");
		setChat_setHide();
	}
	@Override
	protected void titleBtnSelect() {
		//智能搜索
		Bundle bundle = new Bundle();
		// The search page is opened with request code 1, which onActivityResult checks for when it
		// returns.
		bundle.putString("type", "depart");//部门
		showForResult(activity, GlobalSearchActivity.class, bundle, 1, true);//搜索
	}
	/**
	 * 初始化
	 */
	private void initViews() {
		latestLayout = (RelativeLayout) findViewById(R.id.latest_re);
		
		listView = (ListView) findViewById(R.id.my_friend_list);
		emptyView = (TextView) findViewById(R.id.no_friends);
		titleLayout = (LinearLayout) findViewById(R.id.my_friend_title_layout);
		catalogText = (TextView) findViewById(R.id.my_friend_title_layout_catalog);
		dialogText = (TextView) findViewById(R.id.my_friend_dialog);
		sideBar = (SideBar) findViewById(R.id.my_friend_sidrbar);
		// dialogText is handed to the side bar so it can show the letter being touched.
		sideBar.setTextView(dialogText);
		
		//部门/部门编号
		departNameView = (TextView)findViewById(R.id.depart_name);
		departNumView = (TextView) findViewById(R.id.depart_num);
		// The department number is read from the intent, but its view is kept hidden.
		departNumView.setVisibility(android.view.View.GONE);
		
		// 实例化汉字转拼音类 和 比较器
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorSort();
		// 右侧选中字母
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter's first character is looked up by the adapter; -1 means no
				// row for that letter, and the list then stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		// 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Bundle extras = new Bundle();
					// The row's user_id is passed under the key "im_no"; the position indexes
					// adapter.list, so it matches the tapped row. Any error is printed and the tap
					// is ignored.
					extras.putString("im_no", adapter.list.get(position).getUser_id());
					BaseActivity.show(activity, UserInfoActivity.class, extras);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		initScrollListener();
		// The adapter is created after the listeners are attached but before any data arrives;
		// selectMode is set to false.
		adapter = new ContactAdapter(this);
		adapter.selectMode = false;
		listView.setAdapter(adapter);
	}
	/**
	 * 列表滚动监听，此处不做处理
	 */
	private void initScrollListener() {
		try {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 重写 SectionIndexer的方法，此处我们并没有用到
	 */
	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * 根据当前位置 获取 字母
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the row's sort letter, e.g. 87 for "W" or 35 for "#". An
		// empty list, an index out of range or a missing letter leaves 0.
		char first=0;
		try {
			first = adapter.list.size()>0?adapter.list.get(position).getSortLetters().charAt(0):0;
		} catch (Exception e) {
		}
		return first;
	}
	/**
	 * 根据字母 获取 位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan for the first row whose upper-cased sort letter equals the given character
		// code; in the sorted list that row heads its group. Returns -1 when no row matches, e.g.
		// for a letter with no members.
		for (int i = 0; i < adapter.list.size(); i++) {
			if (adapter.list.get(i).getSortLetters().toUpperCase().charAt(0) == sectionIndex) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 部门列表
	 * 
	 */
	private void loadDepartUsers(final String keyword){
		setTitleContent(departName);
		departNameView.setText(departName);
		
		UserCache.getMaillistDepart();
		
		// The wait dialog is closed on the first line of successful.
		LoadingDialog.showWaittingDialog(activity);
		// The keyword is empty on first load and the search text afterwards; the reply arrives as
		// a raw string because String.class is passed.
		CompanyApi.getIns().getCompanyUserList(visitId,deptId,keyword,new ResponseCallback<String>(){
			@Override
			public boolean fail(String tag, String code) {
				return false;
			}
			@Override
			public void successful(String tag, String ret) {
				LoadingDialog.closeWaittingDialog();
				AppLog.w("depart", ret);
				try {
					JSONObject jsonObject = new JSONObject(ret);
					// The reply is a JSON object whose code must be "0"; its data field holds
					// further JSON text whose result field carries the member array.
					String code = jsonObject.getString("code");
					if("0".equals(code)){
						jsonObject = new JSONObject(jsonObject.getString("data"));
						String result = jsonObject.getString("result");
						// An empty result, the text "null" or "暂无数据" skips parsing, so the rows
						// already shown remain.
						if(!TextUtils.isEmpty(result)&&!result.equals("null")&&!result.equals("暂无数据")){
							parseDepartUsers(result);
						}
					}else{
						ToastUtil2.show("获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error, including a missing code, data or result field, ends here.
					ToastUtil2.show("网络异常");
				}
			}
			
		},String.class);
	}
	/**
	 * 解析部门人员列表
	 */
	private void parseDepartUsers(String result){
		try {
			if(!TextUtils.isEmpty(result)){
				// Gson builds the member objects from the JSON array; the TypeToken keeps the
				// element type of the generic List.
				departUsers = new Gson().fromJson(result,new TypeToken<List<DepartMentUserVo>>(){}.getType());
				if(departUsers!=null&&departUsers.size()>0){
					for (int i = 0; i < departUsers.size(); i++) {
						// The sort letter is the upper-cased first letter of the name's converted
						// spelling, e.g. a spelling starting with "w" gives "W". Anything outside
						// A-Z goes to the "#" group. The sort below and both section lookups
						// depend on this one-character key. An empty or missing name or spelling
						// also goes to the "#" group.
						String name = departUsers.get(i).getName();
						String selling = TextUtils.isEmpty(name) ? "" : characterParser.getSelling(name);
						String pinyin = TextUtils.isEmpty(selling) ? "#" : selling.substring(0, 1).toUpperCase();// 根据第一个字符 去  拼音
						if (pinyin.matches("[A-Z]")) {
							departUsers.get(i).setSortLetters(pinyin.toUpperCase());
						} else {
							departUsers.get(i).setSortLetters("#");
						}
					}
					// Clearing happens only once a non-empty list has been parsed, so an empty
					// array leaves the previous rows on screen.
					adapter.clear();
					// Sorting runs after every row has its letter; getPositionForSection takes the
					// first row with a letter as the start of that group.
					Collections.sort(departUsers, pinyinComparator);// 排序
					adapter.addItemLast(departUsers);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 处理搜索结果
	 * @param type
	 * @param result
	 */
	private void onSearchResult(int type,String result){
		// Only type 2, a member search, reloads; the returned text becomes the keyword, so the
		// list is refilled with matching members of the same department.
		if(type==2){//成员
			loadDepartUsers(result);//根据名称检索部门人员
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
			break;
		}
	}
	/**
	 *  页面跳转回来刷新data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the search page without data leaves the list as it is.
		if (data == null) {
			return;
		}
		String result = data.getStringExtra("result");
		// A missing type defaults to 1, which onSearchResult ignores.
		int type = data.getIntExtra("type", 1);
       switch (resultCode) {  
		// A cancelled search does not reload.
		case RESULT_OK:
			switch (requestCode) {
				case 1:
					onSearchResult(type, result);
				break;
				default:
				break;
			}
		default:
		break; 
       }  
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
	}
}
