/*
 * A RelativeLayout that hosts the emoticon panel. init inflates smilies_view, selects the nav tab
 * by simulating a click, and hides the "new" badge when a stored preference says the add tab was
 * already clicked. setData() reads the emoticon list from an asset on a worker thread, builds two
 * grid pages with SmiliesAdapter and posts them to chathandler. chathandler, on its own thread,
 * appends the pages and attaches the pager adapter and page listener. Grid events arrive through
 * the OnSmilyClick methods and are forwarded to the listener set with setOnSmilyClick.
 */
package com.qualerix.dianshangbao.chat.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.chat.adapter.SmiliesAdapter;
import com.qualerix.dianshangbao.chat.listener.OnSmilyClick;
import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringJoinUtil;

/**
 * 表情控件 
 */
public class EmoticonView extends RelativeLayout implements View.OnClickListener, OnSmilyClick {

	/**
	 * Message codes for chathandler; only RETOK has a case in handleMessage.
	 */
	private static final int ERROR = -1;
	private static final int RETOK = 1;
	private static final int UPFILE = 2;
	
	/**
	 * The page and nav tab selected last, kept so onClick can undo the previous selection before
	 * marking the new one.
	 */
	private View lastPage;
	private View lastNavTab;
	
	private RadioGroup rgCursor0;
	private RadioGroup rgCursor1;
	
	private RelativeLayout rlTab0;
	private RelativeLayout rlTab1;
	
	private RelativeLayout rlContainer;
	private RelativeLayout rlNavTab;
	private LinearLayout llTab;
	
	private View rlNavTabAdd;
	private ViewPager vpMain0,vpMain1;
 
	
	private LayoutInflater inflater;
	/**
	 * Backing list of homePagerAdapter0. chathandler appends to it, and refresh replaces it with a
	 * new empty list that the adapter reads through the same field.
	 */
	private ArrayList<View> homePagelist0 = new ArrayList<View>();
	private Context context;
	
	private OnSmilyClick onSmilyClick;
	
	public EmoticonView(Context context) {
		super(context);
		init(context);
	}

	public EmoticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmoticonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Rebuilds the inflated layout, but pages are created again only when setData is called
	 * afterwards.
	 */
	public void refresh(){
		this.removeAllViews();
		homePagelist0 = new ArrayList<View>();
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		// In the layout editor nothing is inflated, so every view field stays null.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
		

		// Inflated without a parent and then added with addView, so the root's layout params from
		// the XML are not applied.
		View view = inflater.inflate(R.layout.smilies_view, null);
		
		view.findViewById(R.id.rlNavTabAdd).setOnClickListener(this);

		rlNavTabAdd = view.findViewById(R.id.rlNavTabAdd);
		vpMain0 = (ViewPager)view.findViewById(R.id.viewPager0);

		rlNavTab = (RelativeLayout)view.findViewById(R.id.rlNavTab);
		rlContainer = (RelativeLayout)view.findViewById(R.id.rlContainer);
		rlTab0 = (RelativeLayout)view.findViewById(R.id.rlTab0);
		llTab = (LinearLayout) view.findViewById(R.id.llTab);
		rgCursor0 = (RadioGroup)view.findViewById(R.id.rgCursor0);
		rlNavTab.setOnClickListener(this);

		//默认是表情的界面.
		addView(view);
		
		// Runs the rlNavTab branch of onClick so the tab starts selected and rlTab0 starts
		// visible.
		rlNavTab.performClick();
		
		
		// Hide the "new" badge once the add tab has been clicked
		if(BaseApplication.getInstance().getSetting().getBoolean("smilesAddNewClicked", false)){
			findViewById(R.id.ivSmiliesAddNew).setVisibility(View.GONE);
		}
	}

	

	public void setData() {
		initSmile();
	}
	

	
	/**
	 * Views are inflated and adapters created on the worker thread, while attaching them to the
	 * pager is left to chathandler. If the asset cannot be parsed, SmiliesAdapter receives a null
	 * array.
	 */
	private void initSmile(){
		new Thread() {
			public void run() {
				JSONArray smileyArray = initSmilies();		
				ArrayList<View> pages = new ArrayList<View>();
				// There are two pages; page i starts at index i * PAGE_SIZE of the smiley array.
				for (int i = 0; i < 2; i++) {

					View v = inflater.inflate(R.layout.smilies_grid, null);
					GridView gridView = (GridView) v.findViewById(R.id.gridView);

					SmiliesAdapter adapter = new SmiliesAdapter(context, smileyArray, i * SmiliesAdapter.PAGE_SIZE, null);

					adapter.setOnSmilyClick(EmoticonView.this);
					gridView.setAdapter(adapter);

					pages.add(v);
				}

				Message msg = new Message();
				msg.what = RETOK;
				msg.obj = pages;
				// The no-argument Handler is bound to the looper of the thread that constructed
				// the view, so the pages are attached there.
				chathandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Drops every pending message and callback, including a RETOK not yet delivered.
	 */
	public void clearHander(){
		if(chathandler != null){
			chathandler.removeCallbacksAndMessages(null);
		}
	}
	 
	private Handler chathandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RETOK:
				@SuppressWarnings("unchecked")
				ArrayList<View> pages = (ArrayList<View>) msg.obj;
				// Pages are appended, not replaced, so calling setData twice without refresh
				// leaves four pages.
				homePagelist0.addAll(pages);
				homePagerAdapter0.notifyDataSetChanged();

				vpMain0.setAdapter(homePagerAdapter0);
				vpMain0.setCurrentItem(0);
				vpMain0.setOnPageChangeListener(pgEvent0);

				break;
			default:
				break;
			}
		};
	};

	 private PagerAdapter homePagerAdapter0 = new PagerAdapter() {
		 
		public void startUpdate(View arg0) {
		}

		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(homePagelist0.get(position));
			return homePagelist0.get(position);
		}
		
		public int getCount() {
			return homePagelist0.size();
		}

		 
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		
		public void finishUpdate(View arg0) {
		}

		
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(homePagelist0.get(position));
		}

		
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		 
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

	};


	private ViewPager.OnPageChangeListener pgEvent0 = new ViewPager.OnPageChangeListener() {

		 
		public void onPageSelected(int pos) {
			// Expects rgCursor0 to have a RadioButton child at every page index; the dot with the
			// page's index is checked.
			RadioButton dot = (RadioButton) EmoticonView.this.rgCursor0.getChildAt(pos);
			dot.setChecked(true);
		}

		 
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		 
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
		 
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
		 
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
		 
				break;
			default:
				break;
			}

		}
	};



	/**
	 * Parses the "aijusmilies.dat" asset as JSON and returns its "emoList" array, or null when
	 * parsing fails.
	 */
	private JSONArray initSmilies(){
		JSONArray array = null;

        try {
			JSONObject json =  new JSONObject(StringJoinUtil.getFromAssets(context,"aijusmilies.dat"));

			array=json.getJSONArray("emoList");

		} catch (JSONException e) {

			e.printStackTrace();
        }

		return array;
	}
	

	/**
	 * Same as initSmilies but reads the "emo.dat" asset.
	 */
	private JSONArray initAIJUSmilies(){
	
		JSONArray array = null;
        try {
        	JSONObject json =  new JSONObject(StringJoinUtil.getFromAssets(context,"emo.dat"));
			array=json.getJSONArray("emoList");
		} catch (JSONException e) {
			e.printStackTrace();
        }
		
		return array;
	}

	
	/**
	 * Receives the grid events this view forwards; while it is null those events are dropped.
	 */
	public void setOnSmilyClick(OnSmilyClick onClick){
		onSmilyClick = onClick;
	}
	
	
	
	
	@Override
	public void onSmilyClick(String label) {
		if(onSmilyClick != null){
			onSmilyClick.onSmilyClick(label);
		}
		
	}

	
	@Override
	public void onDeleteSmily() {
		if(onSmilyClick != null){
			onSmilyClick.onDeleteSmily();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCloseToast:
			findViewById(R.id.rlToast).setVisibility(View.GONE);
			break;

		case R.id.rlNavTab:
			// Selecting the nav tab deselects the previous tab, hides the toast, hides the
			// previous page and shows rlTab0.
			if (this.lastNavTab != null)
				this.lastNavTab.setSelected(false);
			
			findViewById(R.id.rlToast).setVisibility(View.GONE);

			this.lastNavTab = v;
			this.lastNavTab.setSelected(true);

			if (this.lastPage != null)
				this.lastPage.setVisibility(INVISIBLE);

			rlTab0.setVisibility(VISIBLE);
			lastPage = rlTab0;

			break;
		case R.id.rlNavTabAdd:
			findViewById(R.id.ivSmiliesAddNew).setVisibility(View.GONE);
			// Persists the flag that init checks, so the badge stays hidden on later creations of
			// this view.
			BaseApplication.getInstance().getSetting().edit().putBoolean("smilesAddNewClicked", true).commit();
			break;

		default:
			break;

		}

	}

	@Override
	public void onExtSmilyClick(String action, String extra) {
		if(onSmilyClick != null){
			onSmilyClick.onExtSmilyClick(action, extra);
		}
		
	}
	
	
	/**
	 * Hides the whole tab strip llTab.
	 */
	public void hideVip(){
		llTab.setVisibility(GONE);
	}
	
	@Override
	public void onLongClick(View v, String tag) {
		if(onSmilyClick != null){
			onSmilyClick.onLongClick(v,tag);
		}
	}

	
	 

}
