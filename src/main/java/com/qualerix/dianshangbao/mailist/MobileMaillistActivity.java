/*
 * Lists the device's phone contacts in letter groups, with a side letter bar and a floating group
 * header. initViews sets up the views and adapter, then asks for the contacts permissions; on a
 * grant queryContacts starts an asynchronous query whose result lands in
 * ContactQueryHandler.onQueryComplete. There rows are merged by contact id, given a sort letter
 * from the spelling of the name, sorted with PinyinComparator and handed to the adapter. The
 * scroll listener and side bar read the adapter's list through getSectionForPosition and
 * getPositionForSection, and tapping a row opens MobileInfoActivity with that contact's name and
 * number.
 */
package com.qualerix.dianshangbao.mailist;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;
import com.qualerix.dianshangbao.dictionarysorting.GroupMemberBean;
import com.qualerix.dianshangbao.dictionarysorting.PinyinComparator;
import com.my.baselibrary.dictionarysorting.SideBar;
import com.qualerix.dianshangbao.dictionarysorting.SortGroupMemberAdapter;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileMaillistActivity extends BaseActivity implements View.OnClickListener, SectionIndexer {
	private MobileMaillistActivity activity;//当前上下文
	private LinearLayout titleLayout;//顶部的ABCD。。等字母
	private TextView catalogText,dialogText;
	private ListView listView;//展示人员的
	private TextView emptyView;//为空的显示
	/**
	 * First visible row seen by the last scroll event; the header text is reset only when this
	 * changes.
	 */
	private int lastPosition = -1;
	private SideBar sideBar;//右侧的ABCD。。字母列表
	private SortGroupMemberAdapter adapter;//适配器
	private AsyncQueryHandler queryHandler;//获取通信录列表
	private CharacterParser characterParser;//中文转化拼音
	private PinyinComparator pinyinComparator;//字幕拼音排序
	/**
	 * Keyed by contact id and rebuilt on each query, so each contact appears once however many
	 * numbers it has.
	 */
	private Map<Integer,GroupMemberBean> contactMap = null;//此map集合是过滤，去重复
	/**
	 * Records the last permission answer.
	 */
	private boolean permissionGranted = false;//是否获得授权
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilelistactivity);
		activity = this;
		
		baseInit();
	}
	/**
	 * 初始化
	 */
	@Override
	protected void baseInit() {
		super.baseInit();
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
		setTitleContent("手机通讯录");
		setChat_setHide();
	}
	/**
	 * 初始化
	 */
	private void initViews() {
		activity = this;
		listView = (ListView) findViewById(R.id.my_friend_list);
		emptyView = (TextView) findViewById(R.id.no_friends);
		titleLayout = (LinearLayout) findViewById(R.id.my_friend_title_layout);
		catalogText = (TextView) findViewById(R.id.my_friend_title_layout_catalog);
		dialogText = (TextView) findViewById(R.id.my_friend_dialog);
		sideBar = (SideBar) findViewById(R.id.my_friend_sidrbar);
		sideBar.setTextView(dialogText);

		// 实例化汉字转拼音类 和 比较器
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// 右侧选中字母
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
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
					extras.putString("name", adapter.list.get(position).getName());//name
					extras.putString("tel", adapter.list.get(position).getPhoneNum());//tel
					BaseActivity.show(activity, MobileInfoActivity.class, extras);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		initScrollListener();
		// The adapter and query handler must exist before the permission request, because a grant
		// can start the query at once and its completion fills adapter.
		adapter = new SortGroupMemberAdapter(this);
		listView.setAdapter(adapter);
		queryHandler = new ContactQueryHandler(getContentResolver());
		requestContactPermissions();
	}
	/**
	 * 请求授权
	 */
	private void requestContactPermissions(){
		// On denial no query runs and a tip is shown instead.
		String[] permissions = new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.GET_ACCOUNTS};
		setPermissions(permissions, new PermissionListener() {
			
			@Override
			public void permissionGranted() {//授权成功
				permissionGranted = true;
				queryContacts();
			}

			@Override
			public void permissionDenied() {//授权失败
				permissionGranted = false;
				showNoPermissionTip("缺少权限", "该功能需要手机联系人相关的权限，使用该功能请重新授权", false, "");
			}
		});
	}
	/**
	 * 列表滚动的时候做的事件
	 */
	private void initScrollListener() {
		try {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				/**
				 * 监听滚动事件，根据当前显示的第一个item位置更新顶部悬浮的字母
				 */
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Nothing happens until contacts are loaded.
					if (adapter.list.size() > 0) {// 有ABCD。。。的列表，记住防止被挤掉了
						titleLayout.setVisibility(View.GONE);// 默认不展示顶部title
						// The floating header stays hidden for positions 0 to 10 and shows from
						// position 11 on.
						if (firstVisibleItem > 10) {
							titleLayout.setVisibility(View.VISIBLE);// 滑动到某个位置展示
							int section = getSectionForPosition(firstVisibleItem);// 第一个可见item对应的section
							int nextSection = getSectionForPosition(firstVisibleItem + 1);// 下一个section
							// When the next row falls past the end, getSectionForPosition gives 0
							// and this lookup gives -1, so no push-up happens at the bottom.
							int nextSecPosition = getPositionForSection(nextSection);// 下一个section的position位置

							if (firstVisibleItem != lastPosition) {
								ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
										.getLayoutParams();
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
								// The header shows the letter of the group holding the first
								// visible row, read from that group's first row.
								catalogText.setText(adapter.list.get(
											getPositionForSection(section))
											.getSortLetters());
							}
							// The next row starts a new group, so the header slides up with the
							// row above it instead of covering the next group's heading.
							if (nextSecPosition == firstVisibleItem + 1) {
									View childView = view.getChildAt(0);
									if (childView != null) {
										int titleHeight = titleLayout.getHeight();
										int childBottom = childView.getBottom();
										ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
											if (childBottom < titleHeight) {
												// E.g. a header 60 pixels tall and a top row whose
												// bottom is at 20 gives a margin of -40, moving the
												// header up by 40.
												params.topMargin = childBottom - titleHeight;
												titleLayout.setLayoutParams(params);
											} else {
												// Once the top row reaches the header's height
												// again, the margin goes back to 0.
												if (params.topMargin != 0) {
													params.topMargin = 0;
													titleLayout.setLayoutParams(params);
												}
											}
									}
								} 
							lastPosition = firstVisibleItem;
						}
					}
				}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}
			});
		} catch (Exception e) {
		}
	}
	/**
	 * 查询通信录列表
	 */
	private void queryContacts(){
		// The phone data table holds one row per phone number, so a contact with two numbers
		// appears twice in the cursor.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; 
		String[] projection = {
			    android.provider.ContactsContract.CommonDataKinds.Phone._ID,         //0
			    android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//1
			    android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,      //2
			    android.provider.ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,//3 拼音排序
			    android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID,//4
			    android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_ID,//5
				android.provider.ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY  //6
					};
		// Rows come ordered by the provider's sort key with localized collation; token 0 and the
		// null cookie are not used in onQueryComplete.
		queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key" + " COLLATE LOCALIZED asc");
	}
	/**
	 * 异步查询手机通讯录列表
	 *
	 */
	private class ContactQueryHandler extends AsyncQueryHandler{
		public ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}
		/**
		 * 查询完成回调
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor leaves the list as it was.
			if(cursor!=null&&cursor.getCount()>0){
				List<GroupMemberBean> dataSourceList = new ArrayList<GroupMemberBean>();
				contactMap = new HashMap<Integer, GroupMemberBean>();
				cursor.moveToFirst();// 游标移动到第一项
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indices follow the projection order set in queryContacts.
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					cursor.getString(6);
					
					// Rows for a contact id already seen are skipped, so a contact keeps the
					// number from its first row in sort-key order.
					if(contactMap.containsKey(contactId)){
						//存在完全一样的
					} else {
						//新加的
						GroupMemberBean friend = new GroupMemberBean();
						friend.setName(name);
						friend.setPhoneNum(number);
						friend.setPhotoId(photoId);
						friend.setContactId(contactId);
						dataSourceList.add(friend);
						contactMap.put(contactId, friend);
					}
				}
				if(dataSourceList!=null&&dataSourceList.size()>0){
					for(int j=0;j<dataSourceList.size();j++){
						// The upper-cased first letter of the name's spelling becomes the group
						// key; anything outside A-Z goes to the "#" group.
						String pinyin = characterParser.getSelling(dataSourceList.get(j).getName()).substring(0, 1).toUpperCase();// 根据第一个字符 去  拼音
						if (pinyin.matches("[A-Z]")) {
							dataSourceList.get(j).setSortLetters(pinyin.toUpperCase());
						} else {
							dataSourceList.get(j).setSortLetters("#");
						}
					}
					// Sorting runs after every row has its letter; getPositionForSection takes the
					// first row with a letter as the start of that group.
					adapter.clear();
					Collections.sort(dataSourceList, pinyinComparator);// 排序
			        adapter.updateListView(dataSourceList);
			        adapter.notifyDataSetChanged();
				}
			}
			super.onQueryComplete(token, cookie, cursor);
			// The cursor is closed here, after its rows have been copied into beans.
			if (cursor != null) {
				cursor.close();
			}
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
		// Returns the character code of the row's sort letter, e.g. 65 for "A"; an empty list or
		// an out-of-range position gives 0 because the exception is swallowed.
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
		// Scans for the first row whose upper-cased letter equals the code; in the sorted list
		// that row heads its group. Returns -1 if none matches.
		for (int i = 0; i < adapter.list.size(); i++) {
			if (adapter.list.get(i).getSortLetters().toUpperCase().charAt(0) == sectionIndex) {
				return i;
			}
		}
		return -1;
	}
	
	private void refreshContacts(){
	}
	
	@Override
	public void onClick(View v) {}
	@Override
	protected void onResume() {
		super.onResume();
		refreshContacts();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
	}
}
