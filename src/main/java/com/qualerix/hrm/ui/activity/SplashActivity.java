/*
 * Shows a full-screen, swipeable intro of four images with four dot indicators, then moves on to
 * NewLoginByPhoneActivity. initPagerRes fills the image lists that the pager adapter, built next,
 * reads through buildPageViews. The adapter stores its page list in the activity's pageViews
 * field, which PageChangeListener also reads. The user leaves by swiping left far enough on the
 * last page or by tapping that page once it has been selected, while onClick sends a logged-in
 * user to MainActivity. JPush is told of each pause and resume.
 */
package com.qualerix.hrm.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.R;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog2;

public class SplashActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager ;
	private Button loginButton;
	private LinearLayout pageLayout;
	private SplashPagerAdapter pagerAdapter;
	/**
	 * Four dots found in the layout; onPageSelected indexes them by page position, so the pager
	 * may hold at most four pages.
	 */
	private ArrayList<View> dotViews;
	private List<View> pageViews ;
	/**
	 * The number of entries here sets the number of pages.
	 */
	private int[] splashImages;
	/**
	 * One view per image; only the list's size is read, as the last-page index in the swipe check
	 * and as the loop bound in buildPageViews.
	 */
	private ArrayList<ImageView> splashViews;
	private int currentPage;
	/**
	 * Index of the highlighted dot, reset when another page is selected.
	 */
	private int lastPage = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window flags and the no-title feature are set before setContentView, which Android
		// requires for requestWindowFeature.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// Must run before the adapter is created: its constructor calls buildViews, which reads
		// splashViews and splashImages.
		initPagerRes();
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		loginButton = (Button)findViewById(R.id.splash_login_btn);
		pageLayout = (LinearLayout)findViewById(R.id.splash_layout);
		// The override forwards to buildPageViews, and it runs inside the adapter's own
		// constructor.
		pagerAdapter = new SplashPagerAdapter(this) {

			@Override
			public List<View> buildViews() {
				return buildPageViews();
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			float downX,upX,downY,upY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						upX = event.getX();
						upY = event.getY();
						WindowManager wm = (WindowManager)
								getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
						Point outSize = new Point();
						wm.getDefaultDisplay().getSize(outSize);
						int viewWidth = outSize.x;
						// Only a leftward swipe of at least a quarter of the display width on the
						// last page opens login: on a screen 1080 pixels wide, downX minus upX
						// must reach 270.
						if (currentPage == splashViews.size()-1&&(downX - upX) >= viewWidth / 4){
							//如果是滑动到最后一个的时候,只能通过滑动立即跳转到登录页面
							Log.i("aaa","进入了触摸");
							goToLogin();
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						break;
				}
				// Returning false lets the pager still handle the gesture.
				return false;
			}
		});

	}

	private void goToLogin(){
		startActivity(new Intent(SplashActivity.this, NewLoginByPhoneActivity.class));
		finish();
	}
	/**
	 * Each call creates new ImageViews tagged with their index, so the duplicate set added for two
	 * pages gets its own views.
	 */
	final  List<View> buildPageViews(){
		ImageView view;
		List<View> pageViews = new ArrayList<View>();
		//把List<View> pageViews替换此处,用来承载真正的数据
		for (int i = 0; i < splashViews.size(); i++) {
			// 使用ViewGroup.LayoutParams，以便FrameLayout.LayoutParams,
			// RelativeLayout.LayoutParams 等不同的Params能够最终输出为ViewGroup.LayoutParams
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view = new ImageView(this);
			view.setLayoutParams(mParams);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageResource(splashImages[i]);
			view.setTag(i);
			pageViews.add(view);
		}
		return pageViews;
	}

	public void initPagerRes(){
		dotViews = new ArrayList<View>();
		dotViews.add(findViewById(R.id.v_dot1));
		dotViews.add(findViewById(R.id.v_dot2));
		dotViews.add(findViewById(R.id.v_dot3));
		dotViews.add(findViewById(R.id.v_dot4));
		//此处的splashImages来控制显示图片个数
		splashImages = new int[]{R.mipmap.new_splash1,R.mipmap.new_splash2, R.mipmap.new_splash3,
				R.mipmap.new_splash4};
		splashViews = new ArrayList<ImageView>();
		for (int i : splashImages) {
			ImageView view = new ImageView(this);
			view.setBackgroundResource(i);
			splashViews.add(view);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		// Both a stored user and the login flag are required to reach the main screen.
		if(DataManager.getInstance(this).getUser()!=null && DataManager.getInstance(this).isHasLogin()){
			//到主页面
			Intent i = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}else{
			//到登录界面
			Intent i = new Intent(this,NewLoginByPhoneActivity.class);
			// Otherwise only a click on splash_layout opens login; other views do nothing.
			switch(v.getId()){
				case R.id.splash_layout:
					i.setClass(this, NewLoginByPhoneActivity.class);
					startActivity(i);
					finish();
					break;
				default:
					break;
			}
		}

	}


	abstract class SplashPagerAdapter extends PagerAdapter{
		private Context context;
		/**
		 * Stays 1, and pageCount stays 0, when buildViews returns null or an empty list.
		 */
		private int realPageCount = 1;//容错处理
		private int pageCount = 0;


		public SplashPagerAdapter(Context context){
			// Assigns the activity's pageViews field, which onPageSelected reads.
			pageViews = new ArrayList<View>();
			this.context = context;
			List<View> pageList = buildViews();
			if(pageList!=null&&pageList.size()>0){
				pageViews.addAll(pageList);
				//页面只有两个时再添加一组页面
				realPageCount = pageViews.size();
				// With exactly two pages a second set is appended: two images become four pager
				// pages, with realPageCount 2 and pageCount 4.
				if(realPageCount == 2){
					pageViews.addAll(buildViews());
				}
				pageCount = pageViews.size();
			}
		}


		public abstract List<View> buildViews();

		public int getRealPageCount() {
			return realPageCount;
		}

		public int getPageCount() {
			return pageCount;
		}
		@Override
		final 	public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		final public int getCount() {
			if (pageViews == null || pageViews.size() == 0) {
				return 0;
			}
			return pageViews.size();
		}

		@Override
		final public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are removed only when there are more than three pages; otherwise they stay
			// attached, and instantiateItem detaches them before reuse.
			if(pageViews.size()>3)
				container.removeView(pageViews.get(position % pageViews.size()));
		}

		@Override
		final public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "111";
		}

		@Override
		final public Object instantiateItem(ViewGroup container, int position) {
			//用position,作为标示符
			View view = pageViews.get(position % pageViews.size()) ;
			// A view may still sit in a container here, and Android throws when adding a child
			// that already has a parent, so it is detached first.
			if(view.getParent()!=null){
				((ViewGroup)view.getParent()).removeView(view);
			}
			container.addView(view, 0);
			return view;
		}


	}

	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			AppLog2.e("onPageScrollStateChanged",String.valueOf(arg0));
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			AppLog2.e("onPageScrolled",String.valueOf(arg0));
		}

		@Override
		public void onPageSelected(final int position) {
			currentPage = position;
			// Resets the previous dot and highlights the new one; position must stay below the
			// four entries in dotViews.
			dotViews.get(lastPage).setBackgroundResource(R.drawable.page_control);
			dotViews.get(position).setBackgroundResource(R.drawable.page_control_chick);
			lastPage = position;
			AppLog2.e("onPageSelected",position+"-----"+(pageViews.size()-1));
			// A click listener that opens login is set on the last page each time that page is
			// selected.
			if (position == pageViews.size() - 1) {
				pageViews.get(position).setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						goToLogin();
					}
				});
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// JPush pause and resume are paired with the activity's own lifecycle callbacks.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		JPushInterface.onResume(this);
	}
}
