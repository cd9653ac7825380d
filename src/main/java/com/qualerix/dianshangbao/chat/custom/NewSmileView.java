/*
 * Builds a chat emoji panel as a RelativeLayout that inflates one layout holding three tab pages;
 * each page is a ViewPager of GridView pages, with a RadioGroup as its page indicator, and extra
 * package tabs can also be read from external storage. init wires the views, fills the three
 * pagers from SmileData lists, adds the inflated layout, then simulates a click on the first tab
 * so that onClick sets the starting selection. Grid adapters report clicks back to this view,
 * which forwards them to the OnSmilyClick given by the host, so nothing reaches the host before
 * setOnSmilyClick is called. The fields lastNavTab and lastPage are shared between onClick and the
 * extension tab listeners so each knows which tab and page to switch off next.
 */
package com.qualerix.dianshangbao.chat.custom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.chat.adapter.ExtSmiliesAdapter;
import com.qualerix.dianshangbao.chat.adapter.GifSmilesAdater;
import com.qualerix.dianshangbao.chat.adapter.InviteSmiliesAdapter;
import com.qualerix.dianshangbao.chat.adapter.SmiliesAdapter;
import com.qualerix.dianshangbao.chat.adapter.VipSmiliesAdapter;
import com.qualerix.dianshangbao.chat.adapter.YearGifSmilesAdater;
import com.qualerix.dianshangbao.chat.bean.SmileBean;
import com.qualerix.dianshangbao.chat.chattools.RecordButton;
import com.qualerix.dianshangbao.chat.listener.OnSmilyClick;
import com.qualerix.dianshangbao.chat.model.SmileModel;
import com.qualerix.hrm.R;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GsonHolder;
import unnamed.StringJoinUtil;

/**
 * Acts as its own click listener for the tab views and as the OnSmilyClick target of every grid
 * adapter it creates, so tab switching and emoji events both pass through this one object.
 */
public class NewSmileView extends RelativeLayout implements View.OnClickListener, OnSmilyClick {
    private ViewPager vpMain0; // 滑动控件
    private RadioGroup rgCursor0;

    private RadioGroup rgCursor1;

    private Context context;

    /**
     * Page views for the three pagers: list 0 feeds vpMain0, Giflist0 feeds vpMain1 and Giflist1
     * feeds viewPager2; each matching PagerAdapter reads only its own list by position.
     */
    private ArrayList<View> homePagelist0 = new ArrayList<View>();
    private ArrayList<View> homePageGiflist0 = new ArrayList<View>();
    private ArrayList<View> homePageGiflist1 = new ArrayList<View>();

    /**
     * RETOK, RETGIF and NEWARGIF are the message codes chathandler switches on to pick which pager
     * to rebind.
     */
    private static final int RETOK = 1;
    private static final int UPFILE = 2;
    private static final int RETGIF = 3;
    private static final int ERROR = -1;
    private static final int NEWARGIF = 4;
    private LayoutInflater inflater;
    private OnSmilyClick onSmilyClick;
    private RecordButton radio1_0, radio1_1, radio1_2;
    private View rlNavTabAdd;
    private LinearLayout llTab;
    private View v;
    private RelativeLayout rlContainer;
    private RelativeLayout smileGifTab;
    private RelativeLayout rlNavTab;
    /**
     * Page and tab currently shown by the most recent first-tab or extension-tab click; null until
     * one happens, and checked for null before being turned off.
     */
    private View lastPage;
    private View lastNavTab;
    private RelativeLayout rlTab0;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private ImageView gifimg;
    private RelativeLayout newNearGifTab;
    private ImageView newNearGifimg;

    /**
     * All three constructors share init, so the panel builds the same way from code or from XML.
     */
    public NewSmileView(Context context) {
        super(context);
        init(context);
    }

    public NewSmileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSmileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private ViewPager vpMain1; // 滑动控件

    public void refresh() {

    }

    private ViewPager viewPager2;

    private RadioGroup rgCursor2;

    /**
     * Returns at once in the layout editor, so previews skip inflation, SmileData and the
     * BaseApplication singleton.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        final View view0 = inflater.inflate(R.layout.smilies_view, null);
        // The add tab is both given a listener here and kept in a field, because
        // addExtSmilyPackage later moves it to the end of llTab.
        view0.findViewById(R.id.rlNavTabAdd).setOnClickListener(this);
        rlNavTabAdd = view0.findViewById(R.id.rlNavTabAdd);
        vpMain0 = (ViewPager) view0.findViewById(R.id.viewPager0);
        rgCursor0 = (RadioGroup) view0.findViewById(R.id.rgCursor0);
        vpMain1 = (ViewPager) view0.findViewById(R.id.viewPager1);
        rgCursor1 = (RadioGroup) view0.findViewById(R.id.rgCursor1);


        rlNavTab = (RelativeLayout) view0.findViewById(R.id.rlNavTab);
        rlNavTab.setSelected(true);
        rlContainer = (RelativeLayout) view0.findViewById(R.id.rlContainer);
        rlTab0 = (RelativeLayout) view0.findViewById(R.id.rlTab0);
        rlTab1 = (RelativeLayout) view0.findViewById(R.id.rlTab1);
        llTab = (LinearLayout) view0.findViewById(R.id.llTab);

        smileGifTab = (RelativeLayout) view0.findViewById(R.id.smileGifTab);
        smileGifTab.setOnClickListener(this);
        gifimg = (ImageView) view0.findViewById(R.id.gifimg);

        rlNavTab.setOnClickListener(this);

        newNearGifTab = (RelativeLayout) view0.findViewById(R.id.newNearGifTab);
        newNearGifTab.setOnClickListener(this);

        newNearGifimg = (ImageView) view0.findViewById(R.id.newNearGifimg);

        rlTab2 = (RelativeLayout) view0.findViewById(R.id.rlTab2);
        viewPager2 = (ViewPager) view0.findViewById(R.id.viewPager2);
        rgCursor2 = (RadioGroup) view0.findViewById(R.id.rgCursor2);


        // The pagers are filled before the layout is attached, so each ViewPager already has its
        // adapter when the view is first laid out.
        initSmile();
        initGifSmile();
        initNewYearGif();

        this.addView(view0);

        // Goes through onClick's rlNavTab branch, which shows rlTab0, hides the other two tab
        // pages and records rlNavTab and rlTab0 as lastNavTab and lastPage.
        rlNavTab.performClick();

        // The flag is written by onClick when the add tab is pressed, so the new-item marker stays
        // hidden on every later creation of this view.
        if (BaseApplication.getInstance().getSetting().getBoolean("smilesAddNewClicked", false))
            findViewById(R.id.ivSmiliesAddNew).setVisibility(View.GONE);
    }

    /**
     * Copies name and meoid from each SmileBean into a SmileModel, then builds two grid pages;
     * each page's adapter gets the same full list and a start offset of page index times
     * SmiliesAdapter.PAGE_SIZE, so page 1 starts at PAGE_SIZE.
     */
    public void initSmile() {
        List<SmileModel> smileDatas = new ArrayList<SmileModel>();
        List<SmileBean> emojilist = SmileData.getEmojiData();
        // Clearing first means that calling this again rebuilds two pages instead of appending two
        // more.
        homePagelist0.clear();
        for (SmileBean ss : emojilist) {
            SmileModel s = new SmileModel();
            s.setName(ss.getName());
            s.setMeoid(ss.getMeoid());
            smileDatas.add(s);
        }

        for (int i = 0; i < 2; i++) {
            View view = inflater.inflate(R.layout.smilies_grid, null);
            GridView gv = (GridView) view.findViewById(R.id.gridView);
            SmiliesAdapter adapter = new SmiliesAdapter(context, null, i * SmiliesAdapter.PAGE_SIZE, smileDatas);
            adapter.setOnSmilyClick(this);
            gv.setAdapter(adapter);
            homePagelist0.add(view);
        }
        // Setting the adapter again also resets the pager to the first page and re-attaches the
        // indicator listener.
        vpMain0.setAdapter(homePagerAdapter0);
        vpMain0.setCurrentItem(0);
        vpMain0.setOnPageChangeListener(pgEvent0);
    }

    /**
     * Same flow as initSmile for the GIF tab, but with three pages and a fixed offset of 8 per
     * page, giving starting offsets 0, 8 and 16 into the shared list.
     */
    private void initGifSmile() {
        List<SmileModel> smileGifDatas = new ArrayList<SmileModel>();
        List<SmileBean> gifemojilist = SmileData.getAiJuSime();
        homePageGiflist0.clear();
        for (SmileBean ss : gifemojilist) {
            SmileModel s = new SmileModel();
            s.setName(ss.getName());
            s.setMeoid(ss.getMeoid());
            smileGifDatas.add(s);
        }

        for (int i = 0; i < 3; i++) {
            View view = inflater.inflate(R.layout.gifitem, null);
            GridView gv = (GridView) view.findViewById(R.id.gridView);
            GifSmilesAdater adapter = new GifSmilesAdater(context, null, i * 8, smileGifDatas);
            adapter.setOnSmilyClick(this);
            gv.setAdapter(adapter);
            homePageGiflist0.add(view);
        }
        vpMain1.setAdapter(homePagerAdapter1);
        vpMain1.setCurrentItem(0);
        vpMain1.setOnPageChangeListener(pgEvent1);
    }

    /**
     * Same flow for the third tab: two pages of YearGifSmilesAdater with offsets 0 and 8, shown in
     * viewPager2.
     */
    public void initNewYearGif() {
        List<SmileModel> smileGifDatas = new ArrayList<SmileModel>();
        List<SmileBean> gifemojilist = SmileData.getAiJuNearYearSime();
        homePageGiflist1.clear();
        for (SmileBean ss : gifemojilist) {
            SmileModel s = new SmileModel();
            s.setName(ss.getName());
            s.setMeoid(ss.getMeoid());
            smileGifDatas.add(s);
        }

        for (int i = 0; i < 2; i++) {
            View view = inflater.inflate(R.layout.gifitem, null);
            GridView gv = (GridView) view.findViewById(R.id.gridView);
            YearGifSmilesAdater adapter = new YearGifSmilesAdater(context, null, i * 8, smileGifDatas);
            adapter.setOnSmilyClick(this);
            gv.setAdapter(adapter);
            homePageGiflist1.add(view);
        }
        viewPager2.setAdapter(homePagerAdapter2);
        viewPager2.setCurrentItem(0);
        viewPager2.setOnPageChangeListener(pgEvent2);
    }

    // 初始化自定义表情ViewPager的Adapter
    private PagerAdapter homePagerAdapter0 = new PagerAdapter() {
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getCount() {
            return homePagelist0.size();
        }

        // Removes the stored page rather than the passed object; the two are the same view because
        // instantiateItem returns the list entry.
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(homePagelist0.get(position));
        }

        public void finishUpdate(View container) {
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(homePagelist0.get(position));
            return homePagelist0.get(position);
        }

        // Returning null means no page state is saved; the pages are rebuilt by init when the view
        // is recreated.
        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public void startUpdate(View container) {
        }
    };

    // 自定义表情ViewPager的监听器
    private ViewPager.OnPageChangeListener pgEvent0 = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Checks the indicator button at the same index, so rgCursor0 needs at least one
        // RadioButton child per page or the cast or setChecked fails.
        public void onPageSelected(int position) {
            RadioButton rb = (RadioButton) rgCursor0.getChildAt(position);
            rb.setChecked(true);
        }
    };

    // 初始化自定义表情ViewPager的Adapter
    private PagerAdapter homePagerAdapter1 = new PagerAdapter() {
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getCount() {
            return homePageGiflist0.size();
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(homePageGiflist0.get(position));
        }

        public void finishUpdate(View container) {
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(homePageGiflist0.get(position));
            return homePageGiflist0.get(position);
        }

        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public void startUpdate(View container) {
        }
    };

    // 自定义表情ViewPager的监听器
    private ViewPager.OnPageChangeListener pgEvent1 = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Keeps the GIF tab's indicator in step with its pager by index into rgCursor1.
        public void onPageSelected(int position) {
            RadioButton rb = (RadioButton) rgCursor1.getChildAt(position);
            rb.setChecked(true);
        }
    };

    // 初始化自定义表情ViewPager的Adapter
    private PagerAdapter homePagerAdapter2 = new PagerAdapter() {
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getCount() {
            return homePageGiflist1.size();
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(homePageGiflist1.get(position));
        }

        public void finishUpdate(View container) {
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(homePageGiflist1.get(position));
            return homePageGiflist1.get(position);
        }

        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public void startUpdate(View container) {
        }
    };

    // 自定义表情ViewPager的监听器
    private ViewPager.OnPageChangeListener pgEvent2 = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Moves the third tab's indicator to the selected page index in rgCursor2.
        public void onPageSelected(int position) {
            RadioButton rb = (RadioButton) rgCursor2.getChildAt(position);
            rb.setChecked(true);
        }
    };

    /**
     * Drops every pending message and callback of chathandler, so no rebind runs after the host
     * has released the view.
     */
    public void clearHander() {
        if (chathandler != null)
            chathandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the thread that created the view; each handled code re-applies one pager's adapter,
     * resets it to page 0 and re-attaches its indicator listener, mirroring the end of the
     * matching init method.
     */
    private Handler chathandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETOK:
                    vpMain0.setAdapter(homePagerAdapter0);
                    vpMain0.setCurrentItem(0);
                    vpMain0.setOnPageChangeListener(pgEvent0);
                    break;
                case RETGIF:
                    vpMain1.setAdapter(homePagerAdapter1);
                    vpMain1.setCurrentItem(0);
                    vpMain1.setOnPageChangeListener(pgEvent1);
                    break;
                case NEWARGIF:
                    viewPager2.setAdapter(homePagerAdapter2);
                    viewPager2.setCurrentItem(0);
                    viewPager2.setOnPageChangeListener(pgEvent2);
                    break;
            }
        }
    };


    /**
     * Builds the package's pager view, adds it to rlContainer and adds a tab for it, removing and
     * re-adding rlNavTabAdd so the add tab stays last in the strip.
     */
    private void addExtSmilyPackage(View v, final String packageName) {
        ExtSmilePackage esp = new ExtSmilePackage(packageName);
        final View pkg = esp.getView();
        rlContainer.addView(pkg);
        v.findViewById(R.id.ivCloseToast).setOnClickListener(this);
        llTab.removeView(rlNavTabAdd);
        View tab = inflater.inflate(R.layout.smilies_tab_item, null);
        ImageView iv = (ImageView) tab.findViewById(R.id.ivTag);
        // An empty .nomedia file in the package folder tells the Android media scanner not to
        // index its images.
        File file = new File(Environment.getExternalStorageDirectory() + "/dianshangbao/extsmilies/" + packageName + "/.nomedia");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The tab icon is the package folder's icon.png, decoded straight from external storage.
        iv.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/dianshangbao/extsmilies/" + packageName + "/icon.png"));
        tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deselects the previous tab and hides the previous page before showing this
                // package, so only one tab and one page are active at a time.
                if (lastNavTab != null)
                    lastNavTab.setSelected(false);
                v.setSelected(true);
                lastNavTab = v;
                if (lastPage != null)
                    lastPage.setVisibility(GONE);
                pkg.setVisibility(VISIBLE);
                lastPage = pkg;

                // Shows rlToast each time a package tab is opened; it is hidden again by
                // ivCloseToast or the first tab.
                findViewById(R.id.rlToast).setVisibility(VISIBLE);
            }
        });
        llTab.addView(tab);
        llTab.addView(rlNavTabAdd);
    }

    /**
     * Each of these loaders parses one asset text as a JSON object and returns the array under one
     * key, or null if the text does not parse or the key is missing.
     */
    private JSONArray initSmilies() {
        JSONArray smilies = null;
        try {
            // Same key as initAIJUSmilies, but read from a different asset file.
            JSONObject obj = new JSONObject(StringJoinUtil.getFromAssets(context, "aijusmilies.dat"));
            smilies = obj.getJSONArray("emoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return smilies;
    }

    private JSONArray initGifSmilies() {
        JSONArray smilies = null;
        try {
            JSONObject obj = new JSONObject(StringJoinUtil.getFromAssets(context, "gifsmile.dat"));
            smilies = obj.getJSONArray("gifemoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return smilies;
    }

    private JSONArray initNewYearSmilies() {
        JSONArray smilies = null;
        try {
            JSONObject obj = new JSONObject(StringJoinUtil.getFromAssets(context, "yeargifsmile.dat"));
            smilies = obj.getJSONArray("yeargifemoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return smilies;
    }

    private JSONArray initAIJUSmilies() {
        JSONArray smilies = null;
        try {
            JSONObject obj = new JSONObject(StringJoinUtil.getFromAssets(context, "emo.dat"));
            smilies = obj.getJSONArray("emoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return smilies;
    }

    /**
     * The host's listener; while it is null, all forwarded click callbacks are dropped.
     */
    public void setOnSmilyClick(OnSmilyClick onSmilyClick) {
        this.onSmilyClick = onSmilyClick;
    }

    @Override
    public void onSmilyClick(String data) {
        if (this.onSmilyClick != null)
            onSmilyClick.onSmilyClick(data);
    }

    @Override
    public void onDeleteSmily() {
        if (this.onSmilyClick != null)
            onSmilyClick.onDeleteSmily();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCloseToast:
                findViewById(R.id.rlToast).setVisibility(GONE);
                break;
            // Unlike the first tab, this branch and the GIF branch leave lastNavTab and lastPage
            // as they were.
            case R.id.newNearGifTab:
                newNearGifTab.setSelected(true);
                rlNavTab.setSelected(false);
                smileGifTab.setSelected(false);
                rlTab0.setVisibility(GONE);
                rlTab1.setVisibility(GONE);
                rlTab2.setVisibility(VISIBLE);
                break;
            case R.id.rlNavTab:
                rlNavTab.setSelected(true);
                smileGifTab.setSelected(false);
                newNearGifTab.setSelected(false);
                rlTab0.setVisibility(VISIBLE);
                rlTab1.setVisibility(GONE);
                rlTab2.setVisibility(GONE);
                // Also updates the shared tab and page tracking so an extension page opened
                // earlier is hidden and rlTab0 becomes the page the next extension tab turns off.
                if (lastNavTab != null)
                    lastNavTab.setSelected(false);
                findViewById(R.id.rlToast).setVisibility(GONE);
                lastNavTab = v;
                lastNavTab.setSelected(true);
                if (lastPage != null)
                    lastPage.setVisibility(INVISIBLE);
                rlTab0.setVisibility(VISIBLE);
                lastPage = rlTab0;


                break;
            case R.id.smileGifTab:
                rlNavTab.setSelected(false);
                smileGifTab.setSelected(true);
                newNearGifTab.setSelected(false);
                rlTab0.setVisibility(GONE);
                rlTab1.setVisibility(VISIBLE);
                rlTab2.setVisibility(GONE);
                break;
            case R.id.rlNavTabAdd:
                // Hides the new-item marker and stores the flag that init checks, so the marker
                // stays gone after a restart.
                findViewById(R.id.ivSmiliesAddNew).setVisibility(GONE);
                BaseApplication.getInstance().getSetting().edit().putBoolean("smilesAddNewClicked", true).commit();
            default:
                break;
        }

    }


    /**
     * One external emoji package: it reads the package's config list, splits it into grid pages of
     * eight with one indicator button per page, and exposes the result through getView.
     */
    class ExtSmilePackage {
        private ArrayList<View> pages = new ArrayList<View>();
        private View rootView;
        private RadioGroup rgCursor;

        public ExtSmilePackage(String packageName) {
            loadPackage(packageName);
        }

        /**
         * The package folder is external storage plus dianshangbao/extsmilies/ plus the package
         * name; config.txt in that folder supplies the entry list.
         */
        private void loadPackage(String packageName) {
            String pkgPath = Environment.getExternalStorageDirectory() + "/dianshangbao/extsmilies/" + packageName + "/";
            JSONArray arr = readConfig(pkgPath + "config.txt");
            rootView = inflater.inflate(R.layout.smilies_view_map, null);

            // eight smilies per page, rounded up
            int page = arr.length() / 8 + (arr.length() % 8 > 0 ? 1 : 0);
            rgCursor = (RadioGroup) rootView.findViewById(R.id.rgCursor);
            // For each page, j runs from i times 8 to just below (i plus 1) times 8; with 19
            // entries the third page tries indices 16 to 23, and JSONArray.get throws
            // JSONException for 19 and above, which the catch absorbs, so that page holds the last
            // 3 entries.
            for (int i = 0; i < page; i++) {
                JSONArray smiliesArray = new JSONArray();
                for (int j = i * 8; j < (i + 1) * 8; j++) {
                    try {
                        smiliesArray.put(arr.get(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                View view = inflater.inflate(R.layout.smilies_grid_ext, null);
                GridView gv = (GridView) view.findViewById(R.id.gridView);
                ExtSmiliesAdapter adapter = null;
                // The package name picks the adapter: the invite package also gets the page's
                // start offset, the VIP package and all others get only their page slice.
                if ("invitesmilies".equals(packageName))
                    adapter = new InviteSmiliesAdapter(context, packageName, smiliesArray, i * 8);
                else if ("vipsmilies".equals(packageName))
                    adapter = new VipSmiliesAdapter(context, packageName, smiliesArray);
                else
                    adapter = new ExtSmiliesAdapter(context, packageName, smiliesArray);
                adapter.setOnSmilyClick(NewSmileView.this);
                gv.setAdapter(adapter);
                pages.add(view);
                // Each page gets a matching indicator button, 20 dp wide with a transparent
                // background, so pageListener can index rgCursor by page number.
                RadioButton rb = new RadioButton(context);
                rb.setHeight(LayoutParams.WRAP_CONTENT);
                rb.setWidth(StringJoinUtil.dp2px(20.0F));
                rb.setButtonDrawable(com.qualerix.hrm.R.drawable.chat_smilies_indicator);
                rb.setBackgroundColor(Color.TRANSPARENT);
                rgCursor.addView(rb);
            }
            ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(pageListener);
            // The package view starts hidden and is shown only when its tab is clicked; the first
            // indicator is checked to match page 0.
            rootView.setVisibility(GONE);
            ((RadioButton) rgCursor.getChildAt(0)).setChecked(true);
        }

        /**
         * Identity-based adapter over this package's pages list, the same pattern as the panel's
         * own pager adapters.
         */
        private PagerAdapter pagerAdapter = new PagerAdapter() {
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public int getCount() {
                return pages.size();
            }

            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pages.get(position));
            }

            public void finishUpdate(View container) {
            }

            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pages.get(position));
                return pages.get(position);
            }

            public Parcelable saveState() {
                return null;
            }

            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            public void startUpdate(View container) {
            }
        };

        private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Checks the indicator button whose index equals the selected page.
            public void onPageSelected(int position) {
                RadioButton rb = (RadioButton) rgCursor.getChildAt(position);
                rb.setChecked(true);
            }
        };

        /**
         * Reads the whole file into one string with line breaks dropped, parses it with Gson into
         * a map, and builds a JSONArray from the string form of its list entry; any exception,
         * including a missing file, returns null.
         */
        private JSONArray readConfig(String filename) {
            JSONArray config = null;
            try {
                String str = "";
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(new File(filename)));
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line = "";
                try {
                    while ((line = br.readLine()) != null) {
                        str = str + line;
                    }
                } finally {
                    br.close();
                }
                Type objectType = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> obj = GsonHolder.getIns().fromJson(str, objectType);
                // Prints every key and value of the parsed config to standard output.
                for (Map.Entry<String, Object> e : obj.entrySet())
                    System.out.println(e.getKey() + " : " + e.getValue());
                config = new JSONArray(obj.get("list").toString());
            } catch (Exception e1) {
                e1.printStackTrace();

                return null;
            }
            return config;
        }

        /**
         * The package's root view, or null if loadPackage never inflated it.
         */
        public View getView() {
            return rootView;
        }

    }


    /**
     * Hides the whole tab strip, which contains the built-in tab headers as well as any package
     * tabs.
     */
    public void hideVip() {
        llTab.setVisibility(GONE);
    }

    @Override
    public void onExtSmilyClick(String code, String desc) {
        if (this.onSmilyClick != null)
            onSmilyClick.onExtSmilyClick(code, desc);
    }

    @Override
    public void onLongClick(View v, String key) {
        if (this.onSmilyClick != null)
            onSmilyClick.onLongClick(v, key);
    }

}
