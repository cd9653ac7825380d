/*
 * Shows a filter dialog pinned to the top of the window at full screen width. The user picks
 * stores and a time range, either a preset id (TIME_TODAY through TIME_QUATER) or explicit from
 * and end dates, and the choice is handed back through ConditionPickCallBack on confirm. The
 * constructor seeds the store list, the saved dates and the preset. onCreate then inflates the
 * layout, builds the comma-joined store id string and marks the saved preset and dates. Preset
 * taps go through setClickLayout, date rows open a TimePopupHelper whose result lands in
 * getPickResult, and the store row opens a SelectMenuPopupWindow whose callback replaces the
 * selection.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.widget.popupWindow.common.SelectMenuPopupWindow;
import com.qualerix.hrm.ui.widget.popupWindow.common.TimePopupHelper;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.bigkoo.pickerview.TimePopupWindow;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.Store;

import java.util.ArrayList;
import java.util.Date;

import unnamed.AppLog2;
import unnamed.StringUtil3;
import unnamed.DateUtil2;
import unnamed.AppInfoUtils;

public class PickConditionDialog extends BaseDialog implements View.OnClickListener, CommonToolbarListener
{
	private Context mContext;

	private View mMenuView;

	private TextView mTodayTv, mYesTodayTv, mWeekDayTv, mMonthDayTv, mQuaterTv;
	private TextView mStoreNameTv, mFromTimeTv, mEndTimeTv;
	private RelativeLayout mStoreLayout, mFromTimeLayout, mEndTimeLayout;
	private Button mConfirmBtn;

	/**
	 * Preset ids. TIME_NONE means no preset is active, and confirm then needs both explicit dates.
	 */
	public static final int TIME_NONE = -2;
	public static final int TIME_YESTODAY = -1;
	public static final int TIME_TODAY = 0;
	public static final int TIME_WEEKEND = 1;
	public static final int TIME_MONTH = 2;
	public static final int TIME_QUATER = 3;

	/**
	 * Holds one preset id or TIME_NONE; setClickLayout keeps the activated preset view in step
	 * with it.
	 */
	private int mCrrentTime = TIME_TODAY;

	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Set by the constructor or by getPickResult, and passed unchanged to the listener on confirm.
	 */
	private Date saveFromDate = null;
	private Date saveEndDate = null;

	private View mParentView;

	private static Date defaultDate = null;// 默认开始日期（七天前）

	/**
	 * Not reassigned in this class, so the pickers work in year, month and day.
	 */
	private TimePopupWindow.Type type = TimePopupWindow.Type.YEAR_MONTH_DAY;

	/**
	 * mStoreDatas is the full store list, mSelectStoreDatas the current selection, and
	 * mRequestStores the comma-separated special ids sent on confirm.
	 */
	private ArrayList<Store> mStoreDatas = new ArrayList<>();
	private ArrayList<Store> mSelectStoreDatas = null;
	private String mRequestStores = "";
	private String DETAULT_REQUEST_STORE = "0";
	private SelectMenuPopupWindow menuPopupWindow;

	private TimePopupHelper mPikcHelper;

	private CommonToolBar commonToolBar;

	/**
	 * The context must be an Activity because it is cast to one here and in initWindow. The dates
	 * are kept only when fromDate is non-null, so an endDate passed with a null fromDate is
	 * dropped. A null store list falls back to the DataManager store list.
	 */
	public PickConditionDialog(Context context, ArrayList<Store> stores, View view, Date fromDate, Date endDate, int currentTime)
	{
		super(context);

		mContext = context;

		mParentView = view;
		if (fromDate != null)
		{
			saveFromDate = fromDate;
			saveEndDate = endDate;
			mCrrentTime = currentTime;
		} else
		{
			mCrrentTime = currentTime;
		}

		mScreenHeight = AppInfoUtils.getScreenHeightPixelsByDisplay((Activity) mContext);

		if (stores != null)
		{
			mStoreDatas = stores;
		} else
		{
			mStoreDatas = DataManager.getInstance(mContext).getStoreManager().getStoreArrayList();
		}
		// Both fields point at the same list object until the store popup hands back a new list.
		mSelectStoreDatas = mStoreDatas;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initWindow();
	}

	private void initWindow()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_pick_condition, null);

		initView(mMenuView);
		setContentView(mMenuView);

		Rect outRect = new Rect();
		AppInfoUtils.getScreenHeightPixelsByDisplay((Activity) mContext);
		int w = AppInfoUtils.getScreenWidthPixelsByDisplay((Activity) mContext);

		// get the window size
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

		getWindow().setGravity(Gravity.TOP);

		WindowManager.LayoutParams wl = getWindow().getAttributes();
		getWindow().setLayout(1024, 1024);
		// The height and width written here and applied by setAttributes give the window the
		// visible display frame's height and the screen's width.
		wl.height = outRect.height();
		wl.width = w;
		getWindow().setAttributes(wl);

		// Only fills a blank id string: it joins, in list order, the special ids of stores whose
		// isState() is true. Example: A ("3", selected), B ("5", not) and C ("8", selected) give
		// "3,8". If no store is selected the string stays "" and confirm then sends nothing.
		if (StringUtil3.isBlank(mRequestStores))
		{
			for (int i = 0; i < mStoreDatas.size(); i++)
			{
				if (mStoreDatas.get(i).isState())
					if ("".equals(mRequestStores))
						mRequestStores = mStoreDatas.get(i).getSpecial_id();
					else
						mRequestStores = mRequestStores + "," + mStoreDatas.get(i).getSpecial_id();
			}
		}
		// Passing true makes the label count selections in the full list mStoreDatas.
		updateStoreUI(true);
		if (saveFromDate != null)
		{
			mFromTimeTv.setText(DateUtil2.dateFormatYYYYmmdd(saveFromDate));
		}
		if (saveEndDate != null)
		{
			mEndTimeTv.setText(DateUtil2.dateFormatYYYYmmdd(saveEndDate));
		}
		// TIME_NONE has no preset view, so nothing is activated for it.
		if (mCrrentTime != TIME_NONE)
		{
			updateTimeUI();
		}
		// defaultDate is static and shared by every instance. It is refreshed each time a dialog
		// builds its window and is the from picker's start date when no from date is saved.
		initTime();
		setBackgroundFollowParent();
	}

	/**
	 * Activates the view for mCrrentTime; an id outside the five presets activates nothing.
	 */
	private void updateTimeUI()
	{
		switch (mCrrentTime)
		{
		case TIME_QUATER:
			mQuaterTv.setActivated(true);
			break;
		case TIME_TODAY:
			mTodayTv.setActivated(true);
			break;
		case TIME_MONTH:
			mMonthDayTv.setActivated(true);
			break;
		case TIME_YESTODAY:
			mYesTodayTv.setActivated(true);
			break;
		case TIME_WEEKEND:
			mWeekDayTv.setActivated(true);
			break;
		default:
			break;
		}
	}

	private void initTime()
	{
		defaultDate = new Date(System.currentTimeMillis() - DateUtil2.getMills(7));
	}

	/**
	 * Looks up the views and routes every tap to onClick; the toolbar's right image becomes a
	 * close icon, handled by onRightImageListener.
	 */
	private void initView(View view)
	{
		commonToolBar = (CommonToolBar) view.findViewById(R.id.ec_common_toolbar);
		commonToolBar.replaceRightImageView(R.mipmap.close_white);
		commonToolBar.showRightImageView();
		commonToolBar.setTitle("快速筛选");
		commonToolBar.setmListener(this);

		mTodayTv = (TextView) view.findViewById(R.id.pick_condition_today_text);
		mYesTodayTv = (TextView) view.findViewById(R.id.pick_condition_yestoday_text);
		mWeekDayTv = (TextView) view.findViewById(R.id.pick_condition_week_text);
		mMonthDayTv = (TextView) view.findViewById(R.id.pick_condition_month_text);
		mQuaterTv = (TextView) view.findViewById(R.id.pick_condition_quater_text);
		mStoreNameTv = (TextView) view.findViewById(R.id.pick_condition_store_tv);
		mFromTimeTv = (TextView) view.findViewById(R.id.pick_condition_from_time_tv);
		mEndTimeTv = (TextView) view.findViewById(R.id.pick_condition_end_time_tv);

		mStoreLayout = (RelativeLayout) view.findViewById(R.id.pick_condition_store_layout);
		mFromTimeLayout = (RelativeLayout) view.findViewById(R.id.pick_condition_from_time_layout);
		mEndTimeLayout = (RelativeLayout) view.findViewById(R.id.pick_condition_end_time_layout);

		mConfirmBtn = (Button) view.findViewById(R.id.pick_condition_confirm_btn);

		mTodayTv.setOnClickListener(this);
		mYesTodayTv.setOnClickListener(this);
		mWeekDayTv.setOnClickListener(this);
		mMonthDayTv.setOnClickListener(this);
		mQuaterTv.setOnClickListener(this);

		mStoreLayout.setOnClickListener(this);
		mFromTimeLayout.setOnClickListener(this);
		mEndTimeLayout.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pick_condition_confirm_btn:
			// With no stores selected, a toast is shown and the dialog closes without calling the
			// listener.
			if (mSelectStoreDatas == null || mSelectStoreDatas.size() <= 0)
			{
				Toast.makeText(mContext, mContext.getString(R.string.store_is_null), Toast.LENGTH_SHORT).show();
				dismiss();
				break;
			}

			// Confirm also needs a non-blank id string and, when no preset is active, both dates.
			// Example: TIME_NONE with only saveFromDate set leaves the dialog open and sends
			// nothing. The same happens when no listener is set.
			if (StringUtil3.isNotBlank(mRequestStores) && !(mCrrentTime == TIME_NONE && (saveFromDate == null || saveEndDate == null)))
			{
				if (listener != null)
				{
					listener.confirmListener(mSelectStoreDatas, mRequestStores, mCrrentTime, saveFromDate, saveEndDate);
					dismiss();
				}
			}

			break;

		case R.id.pick_condition_today_text:// 当天时间
			setClickLayout(TIME_TODAY);
			break;
		case R.id.pick_condition_yestoday_text:// 昨天时间
			setClickLayout(TIME_YESTODAY);
			break;
		case R.id.pick_condition_week_text:// 最近一周时间
			setClickLayout(TIME_WEEKEND);
			break;
		case R.id.pick_condition_month_text:// 最近一个月
			setClickLayout(TIME_MONTH);
			break;
		case R.id.pick_condition_quater_text:// 最近一个季度
			setClickLayout(TIME_QUATER);
			break;

		case R.id.pick_condition_store_layout:// 切换店铺
			// A tap on the store row closes a popup that is showing; otherwise it builds and shows
			// a fresh one.
			if (menuPopupWindow == null)
			{
				showSelectStorePopou();
			} else
			{
				if (!menuPopupWindow.isShowing())
				{
					showSelectStorePopou();
				} else
				{
					menuPopupWindow.dismiss();
				}
			}
			break;

		case R.id.pick_condition_from_time_layout:// 切换时间
			// The from picker opens on the saved from date, else on defaultDate; the end picker
			// opens on the saved end date, else on now. Tag 1 or 2 tells getPickResult which field
			// to set.
			if (saveFromDate != null)
			{
				initPickHelper(saveFromDate, 1);
			} else
			{
				initPickHelper(defaultDate, 1);
			}
			break;
		case R.id.pick_condition_end_time_layout:
			if (saveEndDate != null)
			{
				initPickHelper(saveEndDate, 2);
			} else
			{
				initPickHelper(new Date(), 2);
			}
			break;

		}
	}

	private void showSelectStorePopou()
	{
		AppLog2.e("mStoreDatas", mStoreDatas.toString());
		// The popup needs a non-empty store list.
		if (mStoreDatas == null || mStoreDatas.size() <= 0)
		{
			Toast.makeText(mContext, "请检查网络连接or添加店铺！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The popup gets the current selection when it has as many entries as the full list;
		// otherwise it gets the full list.
		if (mSelectStoreDatas != null && mStoreDatas.size() == mSelectStoreDatas.size())
		{
			menuPopupWindow = new SelectMenuPopupWindow(mContext, mSelectStoreDatas);
		} else
		{
			menuPopupWindow = new SelectMenuPopupWindow(mContext, mStoreDatas);
		}
		menuPopupWindow.setMenuInterface(new SelectMenuPopupWindow.SelectMenuInterface()
		{

			@Override
			public void noSelectCallBack()
			{
				Log.e("noSelectCallBack", "没选择");
			}

			@Override
			public void enSelectdCallBack(ArrayList<Store> storeDatas, String selectedStore)
			{
				String str = "";
				for (int i = 0; i < storeDatas.size(); i++)
					str = str + storeDatas.get(i) + "!!!!!";
				Log.e("enSelectdCallBack", str);
				// The callback replaces the selection outright. A blank selectedStore keeps the
				// previous id string, and the label is recounted from the new selection.
				mSelectStoreDatas = storeDatas;
				if (StringUtil3.isNotBlank(selectedStore))
					mRequestStores = selectedStore;

				updateStoreUI(false);
			}

			@Override
			public void choiceBack()
			{
				Log.e("choiceBack", "自主退出");
			}
		});
		menuPopupWindow.showAsDropDown(mStoreLayout, 0, 0);
	}

	/**
	 * Counts the stores with isState() true. If all are selected, including an empty list where 0
	 * equals 0, the label reads "全部店铺". If more than one is selected, it shows the count: 3 of 5
	 * gives "已选3家店铺". If exactly one is selected, it shows that store's shop name. If none of a
	 * non-empty list is selected, the text is left unchanged.
	 */
	private void updateStoreUI(boolean isDefault)
	{
		int selectNum = 0;
		ArrayList<Store> mTempStore = new ArrayList<Store>();

		if (isDefault)
		{
			mTempStore = mStoreDatas;
		} else
		{
			mTempStore = mSelectStoreDatas;
		}

		for (int i = 0; i < mTempStore.size(); i++)
		{
			if (mTempStore.get(i).isState())
			{
				selectNum++;
			}
		}
		if (selectNum == mTempStore.size())
		{
			mStoreNameTv.setText("全部店铺");
		} else
		{
			if (selectNum > 1)
			{
				mStoreNameTv.setText("已选" + String.valueOf(selectNum) + "家店铺");
			}
			if (selectNum == 1)
			{
				for (int i = 0; i < mTempStore.size(); i++)
				{
					if (mTempStore.get(i).isState())
					{
						mStoreNameTv.setText(mTempStore.get(i).getShop_name());
					}
				}
			}
		}
	}

	/** 初始化日期控件 */
	public void initPickHelper(Date date, int tag)
	{
		// A tap while the picker is showing only closes it. Otherwise a new TimePopupHelper,
		// anchored at mEndTimeLayout, is built on the given start date and opened with the tag.
		// Its result goes to getPickResult, and cancel does nothing.
		if (mPikcHelper != null)
		{
			if (mPikcHelper.isShow())
			{
				mPikcHelper.close();
			} else
			{
				mPikcHelper = new TimePopupHelper(mContext, mEndTimeLayout, date, type);
				mPikcHelper.setmInterface(new TimePopupHelper.helperInterface()
				{

					@Override
					public void callBackForData(int startAndEnd, Date date, boolean result, String save)
					{
						getPickResult(startAndEnd, date);
					}

					@Override
					public void cancel(int startAndEnd)
					{
						return;
					}
				});
				mPikcHelper.startPopou(tag);
			}
		} else
		{
			mPikcHelper = new TimePopupHelper(mContext, mEndTimeLayout, date, type);
			mPikcHelper.setmInterface(new TimePopupHelper.helperInterface()
			{

				@Override
				public void callBackForData(int startAndEnd, Date date, boolean result, String save)
				{
					getPickResult(startAndEnd, date);
				}

				@Override
				public void cancel(int startAndEnd)
				{
					return;
				}
			});
			mPikcHelper.startPopou(tag);
		}

	}

	/**
	 * Tag 1 writes the from text and saveFromDate, and tag 2 the end text and saveEndDate; any
	 * other tag changes neither.
	 */
	private void getPickResult(int startAndEnd, Date date)
	{
		if (StringUtil3.isBlank(date.toString()))
		{
			return;
		}
		if (startAndEnd == 1)
		{
			if (type == TimePopupWindow.Type.YEAR_MONTH)
			{
				mFromTimeTv.setText(DateUtil2.dateFormatYYYYmm(date));
			} else
			{
				mFromTimeTv.setText(DateUtil2.dateFormatYYYYmmdd(date));
			}
			saveFromDate = date;
		}
		if (startAndEnd == 2)
		{
			if (type == TimePopupWindow.Type.YEAR_MONTH)
			{
				mEndTimeTv.setText(DateUtil2.dateFormatYYYYmm(date));
			} else
			{
				mEndTimeTv.setText(DateUtil2.dateFormatYYYYmmdd(date));
			}
			saveEndDate = date;
		}
		// The confirm button is made visible once both dates are saved.
		if (saveFromDate != null && saveEndDate != null)
		{
			mConfirmBtn.setVisibility(View.VISIBLE);
		}
	}

	private void chooseTime(int time)
	{
		if (mCrrentTime != time)
		{
			switch (time)
			{
			case TIME_TODAY:
				mCrrentTime = TIME_TODAY;
				break;

			}
		}
	}

	/**
	 * Keeps at most one preset active and returns whether one is active afterwards. Example: with
	 * TODAY active, tapping WEEKEND activates it, deactivates TODAY and returns true. Tapping
	 * WEEKEND again deactivates it, sets TIME_NONE and returns false, so confirm then needs both
	 * dates.
	 */
	public boolean setClickLayout(int time)
	{
		// TIME_NONE is handled first because getTimeTextView has no view for it, so disableLayout
		// is never given TIME_NONE.
		if (mCrrentTime == TIME_NONE)
		{
			enableLayout(time);
			mCrrentTime = time;

			return true;
		} else
		{
			if (time == mCrrentTime)
			{
				disableLayout(mCrrentTime);
				mCrrentTime = TIME_NONE;
				return false;
			} else
			{
				enableLayout(time);
				disableLayout(mCrrentTime);
				mCrrentTime = time;
				return true;
			}
		}
	}

	public void enableLayout(int time)
	{
		TextView tv = getTimeTextView(time);
		tv.setActivated(true);
	}

	public void disableLayout(int time)
	{
		TextView tv = getTimeTextView(time);
		tv.setActivated(false);
	}

	/**
	 * Returns null for any id outside the five presets, including TIME_NONE. enableLayout and
	 * disableLayout dereference the result, so callers must pass a preset id.
	 */
	public TextView getTimeTextView(int time)
	{
		TextView tv = null;
		switch (time)
		{
		case TIME_TODAY:
			tv = mTodayTv;
			break;
		case TIME_YESTODAY:
			tv = mYesTodayTv;
			break;
		case TIME_WEEKEND:
			tv = mWeekDayTv;
			break;
		case TIME_MONTH:
			tv = mMonthDayTv;
			break;
		case TIME_QUATER:
			tv = mQuaterTv;
			break;
		default:
			break;
		}

		return tv;
	}

	/**
	 * When this is null, confirm leaves the dialog open.
	 */
	private ConditionPickCallBack listener;

	public interface ConditionPickCallBack
	{
		public void confirmListener(ArrayList<Store> stores, String selectStr, int currentTime, Date fromDate, Date endDate);
	}

	public ConditionPickCallBack getListener()
	{
		return listener;
	}

	public void setListener(ConditionPickCallBack listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean onLeftImageListener()
	{
		return false;
	}

	/**
	 * The close icon on the right of the toolbar dismisses the dialog; the other toolbar callbacks
	 * take no action.
	 */
	@Override
	public boolean onRightImageListener()
	{
		dismiss();
		return false;
	}

	@Override
	public boolean onLeftTextListener()
	{
		return false;
	}

	@Override
	public boolean onRightTextListener()
	{
		return false;
	}

}
