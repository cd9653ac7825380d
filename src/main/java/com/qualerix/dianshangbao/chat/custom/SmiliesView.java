/*
 * Builds a chat smiley panel with three built-in tabs (static smilies and two GIF sets) plus
 * optional extension packages read from external storage; each tab is a ViewPager of grid pages
 * with a RadioGroup page indicator. Construction inflates the layout and starts three background
 * jobs. Each job decodes asset bitmaps listed in a JSON asset file and builds grid pages into its
 * own list, then posts a message; the handler, running on the view's thread, attaches the matching
 * PagerAdapter and page listener. onClick switches tabs by toggling selection and pane visibility,
 * tracking the shown page in lastPage and lastNavTab. Grid adapters report taps back to this view,
 * which relays them to the listener set through setOnSmilyClick.
 */
package com.qualerix.dianshangbao.chat.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.GsonHolder;
import unnamed.StringJoinUtil;
import unnamed.ExecutorManager;

/**
 * This is a complete page for smilies
 */
public class SmiliesView extends RelativeLayout implements OnClickListener,
        OnSmilyClick {
    private Context context;

    /**
     * The page and tab currently shown; a tab click that tracks them undoes the previous selection
     * before recording the new pair.
     */
    private View lastPage;
    private View lastNavTab;

    /**
     * Kept in a field so addExtSmilyPackage can remove it and add it back, keeping it as the last
     * tab in llTab.
     */
    private View rlNavTabAdd;// the tab to add new smiley package

    /**
     * Page indicators. Each pager's listener checks the RadioButton at the selected page's index,
     * so each group needs a RadioButton child for every page.
     */
    private RadioGroup rgCursor0, rgCursor1, rgCursor2;
    private ViewPager vpMain0, vpMain1, viewPager2;
    /**
     * rlTab0, rlTab1 and rlTab2 are the panes for the three built-in tabs; onClick shows one and
     * hides the other two.
     */
    private RelativeLayout rlNavTab, rlTab0, rlTab1, rlTab2, newNearGifTab,
            smileGifTab;
    private RelativeLayout rlContainer;
    private LinearLayout llTab;

    /**
     * Pre-built grid pages for the three pagers. Each list is cleared and refilled on a worker
     * thread, and it reaches a pager only after the worker posts its message, so the adapters read
     * it on the handler's thread.
     */
    private ArrayList<View> homePagelist0 = new ArrayList<View>();
    private ArrayList<View> homePageGiflist0 = new ArrayList<View>();
    private ArrayList<View> homePageGiflist1 = new ArrayList<View>();

    private ImageView gifimg, newNearGifimg;

    private LayoutInflater inflater;
    private OnSmilyClick onSmilyClick;

    /**
     * Message codes sent by the loader jobs to chathandler: RETOK attaches pager 0, RETGIF pager 1
     * and NEWARGIF pager 2. UPFILE is accepted but does nothing, and ERROR has no case of its own,
     * so it would fall to default.
     */
    private static final int RETOK = 1;
    private static final int ERROR = -1;
    private static final int UPFILE = 2;
    private static final int RETGIF = 3;
    private static final int NEWARGIF = 4;
    private View v;
    private RecordButton radio1_2;
    private RecordButton radio1_1;
    private RecordButton radio1_0;

    /**
     * Each constructor delegates to init, so the view behaves the same whether it is created in
     * code or inflated from XML.
     */
    public SmiliesView(Context context) {
        super(context);
        this.init(context);
    }

    public SmiliesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SmiliesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public void refresh() {

    }

    /**
     * Builds the panel unless the view is in the layout editor, where isInEditMode is true and
     * nothing is inflated. The three loaders start before the pager fields are looked up. Their
     * results arrive as messages handled on this view's thread, so when the view is built on the
     * UI thread those handlers run only after init has returned and the fields are set.
     */
    private void init(Context context) {
        if (!isInEditMode()) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.smilies_view, null);

            initSmile();
            initGifSmile();
            initNewYearGif();

            // Clicking the add tab persists the smilesAddNewClicked flag that is read at the end
            // of this method.
            view.findViewById(R.id.rlNavTabAdd).setOnClickListener(this);
            rlNavTabAdd = view.findViewById(R.id.rlNavTabAdd);

            vpMain0 = (ViewPager) view.findViewById(R.id.viewPager0);
            rgCursor0 = (RadioGroup) view.findViewById(R.id.rgCursor0);

            vpMain1 = (ViewPager) view.findViewById(R.id.viewPager1);
            rgCursor1 = (RadioGroup) view.findViewById(R.id.rgCursor1);

            rlNavTab = (RelativeLayout) view.findViewById(R.id.rlNavTab);
            rlNavTab.setSelected(true);

            rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);

            rlTab0 = (RelativeLayout) view.findViewById(R.id.rlTab0);

            rlTab1 = (RelativeLayout) view.findViewById(R.id.rlTab1);

            llTab = (LinearLayout) view.findViewById(R.id.llTab);

            smileGifTab = (RelativeLayout) view.findViewById(R.id.smileGifTab);
            smileGifTab.setOnClickListener(this);
            gifimg = (ImageView) view.findViewById(R.id.gifimg);

            rlNavTab.setOnClickListener(this);

            newNearGifTab = (RelativeLayout) view
                    .findViewById(R.id.newNearGifTab);
            newNearGifTab.setOnClickListener(this);
            newNearGifimg = (ImageView) view.findViewById(R.id.newNearGifimg);

            rlTab2 = (RelativeLayout) view.findViewById(R.id.rlTab2);

            viewPager2 = (ViewPager) view.findViewById(R.id.viewPager2);
            rgCursor2 = (RadioGroup) view.findViewById(R.id.rgCursor2);
            // Must come before performClick and the ivSmiliesAddNew lookup below, because both go
            // through this.findViewById, which only searches views already attached to this
            // layout.
            this.addView(view);// add this view by context

            // Runs the rlNavTab case of onClick, so the static smiley pane starts visible and
            // becomes the tracked lastPage and lastNavTab.
            rlNavTab.performClick();

            // Once the add tab has been clicked, the flag stays true in the app settings and the
            // new indicator is hidden on every later construction.
            if (BaseApplication.getInstance().getSetting()
                    .getBoolean("smilesAddNewClicked", false)) {
                this.findViewById(R.id.ivSmiliesAddNew).setVisibility(
                        View.GONE);
            }
        }

    }

    /**
     * Loads the static smilies off the UI thread. It reads the entries from initSmilies, decodes
     * each entry's meoid asset into a bitmap, and builds two grid pages that share the full entry
     * list, with page i starting at i * SmiliesAdapter.PAGE_SIZE. If initSmilies returns null or
     * an asset fails to open, the exception is caught and printed and RETOK is not sent, leaving
     * pager 0 without an adapter.
     */
    public void initSmile() {
        ExecutorManager.getIns().getMoreThreadExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmileModel emoModel = null;
                            JSONArray jArray = initSmilies();
                            // Cleared before rebuilding so that a repeated call does not append a
                            // second set of pages.
                            homePagelist0.clear();
                            List<SmileModel> emolist = new ArrayList<SmileModel>();
                            for (int i = 0; i < jArray.length(); i++) {
                                emoModel = new SmileModel();
                                emoModel.setEmoName(jArray.getJSONObject(i)
                                        .getString("name"));
                                String emoid = jArray.getJSONObject(i).getString(
                                        "meoid");
                                // The entry's meoid value is used as the asset path; the stream is
                                // closed in finally even if decoding throws.
                                InputStream ins = context.getAssets()
                                        .open(emoid);
                                try {
                                    Bitmap bmp = BitmapFactory.decodeStream(ins);
                                    emoModel.setBitmap(bmp);
                                } finally {
                                    ins.close();
                                }
                                AppLog.w("eom", emoModel.getEmoName()
                                        + jArray.length());
                                emolist.add(emoModel);
                            }

                            // Exactly two pages are built whatever the entry count. Each adapter
                            // receives the whole array and bitmap list plus its own start offset.
                            for (int i = 0; i < 2; i++) {
                                View layView = inflater.inflate(
                                        R.layout.smilies_grid, null);
                                GridView gridView = (GridView) layView
                                        .findViewById(R.id.gridView);
                                SmiliesAdapter adapter = new SmiliesAdapter(
                                        context, jArray, i * SmiliesAdapter.PAGE_SIZE, emolist);
                                adapter.setOnSmilyClick(SmiliesView.this);
                                gridView.setAdapter(adapter);
                                homePagelist0.add(layView);
                            }

                            {
                                // Hands the result to the handler's thread; the pages are attached
                                // to the pager only inside chathandler.
                                Message msg = new Message();
                                msg.what = RETOK;
                                chathandler.sendMessage(msg);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created by a field initializer, so it already exists when a constructor calls init. The
     * no-argument Handler constructor binds it to the looper of the thread that builds the view.
     * Each case attaches an adapter to its pager, resets the pager to the first page and installs
     * the indicator listener.
     */
    private Handler chathandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETOK:
                    vpMain0.setAdapter(homePagerAdapter0);
                    vpMain0.setCurrentItem(0);
                    vpMain0.setOnPageChangeListener(pgEvent0);
                    break;
                case UPFILE:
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
                default:
                    break;
            }

        }
    };

    /**
     * Serves the pre-built views in homePagelist0 by position through the View-container
     * overloads. The page view itself is the key object, so isViewFromObject is an identity check
     * and destroyItem removes that same view, which stays in the list for reuse.
     */
    private PagerAdapter homePagerAdapter0 = new PagerAdapter() {

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(homePagelist0.get(position));
            return homePagelist0.get(position);
        }

        @Override
        public int getCount() {
            return homePagelist0.size();
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(homePagelist0.get(position));
        }
    };
    /**
     * Keeps the indicator in step with swipes by checking the RadioButton at the selected index.
     */
    private OnPageChangeListener pgEvent0 = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) rgCursor0.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Same scheme as homePagerAdapter0, over homePageGiflist0 for the second tab.
     */
    private PagerAdapter homePagerAdapter1 = new PagerAdapter() {

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(homePageGiflist0.get(position));
            return homePageGiflist0.get(position);
        }

        @Override
        public int getCount() {
            return homePageGiflist0.size();
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(homePageGiflist0.get(position));
        }
    };
    /**
     * Indicator sync for the second tab, the same as pgEvent0 but on rgCursor1.
     */
    private OnPageChangeListener pgEvent1 = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) rgCursor1.getChildAt(position)).setChecked(true);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Same scheme again, over homePageGiflist1 for the third tab.
     */
    private PagerAdapter homePagerAdapter2 = new PagerAdapter() {

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(homePageGiflist1.get(position));
            return homePageGiflist1.get(position);
        }

        @Override
        public int getCount() {
            return homePageGiflist1.size();
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(homePageGiflist1.get(position));
        }
    };

    /**
     * Indicator sync for the third tab on rgCursor2.
     */
    private OnPageChangeListener pgEvent2 = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) rgCursor2.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Same flow as initSmile for the set returned by initGifSmilies. It builds three gifitem pages
     * whose adapters start at offsets 0, 8 and 16 (i * 8), and posts RETGIF when it succeeds.
     */
    private void initGifSmile() {
        ExecutorManager.getIns().getMoreThreadExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmileModel emoModel = null;
                            JSONArray jArray = initGifSmilies();
                            homePageGiflist0.clear();
                            List<SmileModel> emolist = new ArrayList<SmileModel>();
                            for (int i = 0; i < jArray.length(); i++) {
                                emoModel = new SmileModel();
                                emoModel.setEmoName(jArray.getJSONObject(i)
                                        .getString("name"));
                                String emoid = jArray.getJSONObject(i).getString(
                                        "meoid");
                                InputStream ins = context.getAssets()
                                        .open(emoid);
                                try {
                                    Bitmap bmp = BitmapFactory.decodeStream(ins);
                                    emoModel.setBitmap(bmp);
                                } finally {
                                    ins.close();
                                }
                                AppLog.w("eom", emoModel.getEmoName()
                                        + jArray.length());
                                emolist.add(emoModel);
                            }
                            for (int i = 0; i < 3; i++) {
                                View layView = inflater.inflate(
                                        R.layout.gifitem, null);
                                GridView gridView = (GridView) layView
                                        .findViewById(R.id.gridView);

                                GifSmilesAdater adater = new GifSmilesAdater(
                                        context, jArray, i * 8, emolist);
                                adater.setOnSmilyClick(SmiliesView.this);
                                gridView.setAdapter(adater);
                                homePageGiflist0.add(layView);
                            }
                            AppLog.w("len", homePageGiflist0.size() + "");
                            {
                                Message msg = new Message();
                                msg.what = RETGIF;
                                chathandler.sendMessage(msg);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow for the set returned by initNewYearSmilies. It builds two gifitem pages at offsets
     * 0 and 8 with YearGifSmilesAdater and posts NEWARGIF.
     */
    public void initNewYearGif() {
        ExecutorManager.getIns().getMoreThreadExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmileModel emoModel = null;
                            JSONArray jArray = initNewYearSmilies();
                            homePageGiflist1.clear();
                            List<SmileModel> emolist = new ArrayList<SmileModel>();
                            for (int i = 0; i < jArray.length(); i++) {
                                emoModel = new SmileModel();
                                emoModel.setEmoName(jArray.getJSONObject(i)
                                        .getString("name"));
                                // The asset path comes straight from the entry's meoid field;
                                // close runs in finally whether or not decoding succeeds.
                                InputStream newgif = context.getAssets().open(
                                        jArray.getJSONObject(i).getString(
                                                "meoid"));
                                try {
                                    emoModel.setBitmap(BitmapFactory
                                            .decodeStream(newgif));
                                } finally {
                                    newgif.close();
                                }
                                AppLog.w("eom", emoModel.getEmoName()
                                        + jArray.length());
                                emolist.add(emoModel);
                            }

                            for (int i = 0; i < 2; i++) {
                                View layView = inflater.inflate(
                                        R.layout.gifitem, null);
                                GridView gridView = (GridView) layView
                                        .findViewById(R.id.gridView);
                                YearGifSmilesAdater adater = new YearGifSmilesAdater(
                                        context, jArray, i * 8, emolist);
                                adater.setOnSmilyClick(SmiliesView.this);
                                gridView.setAdapter(adater);
                                homePageGiflist1.add(layView);
                            }
                            {
                                Message msg = new Message();
                                msg.what = NEWARGIF;
                                chathandler.sendMessage(msg);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * clear hander queue for memory
     */
    public void clearHander() {
        // A null token removes every pending message and callback, so a loader that has finished
        // but whose message is still queued never attaches its pages.
        if (null != chathandler) {
            chathandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Adds an extension package from external storage as a new page and tab. The page view from
     * ExtSmilyPackage goes into rlContainer, hidden at first. targetView only supplies the toast's
     * close button and is then reassigned to a fresh tab inflated from smilies_tab_item. The add
     * tab is removed before the new tab is appended and added back after it, so it stays last in
     * llTab.
     */
    private void addExtSmilyPackage(View targetView, final String name) {
        ExtSmilyPackage pkg = new ExtSmilyPackage(name);
        final View page = pkg.getView();
        // add to the smilies view group
        rlContainer.addView(page);

        // Routes ivCloseToast to onClick, whose ivCloseToast case hides rlToast.
        targetView.findViewById(R.id.ivCloseToast).setOnClickListener(this);

        // add the tab for this page

        llTab.removeView(rlNavTabAdd);

        // inflate layout from smilies_tab_item
        targetView = inflater.inflate(R.layout.smilies_tab_item, null);
        ImageView tag = (ImageView) targetView.findViewById(R.id.ivTag);
        // This is the .nomedia file inside the package folder; its
        // presence makes the Android media scanner skip that folder. If the folder does not exist,
        // createNewFile throws IOException, which is only logged.
        File noMediaFile = new File(Environment.getExternalStorageDirectory()
                + "/dianshangbao/" + "extsmilies" + "/" + name + "/.nomedia");
        try {
            noMediaFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String filename = "icon.png";
        String filepath = Environment.getExternalStorageDirectory()
                + "/dianshangbao/" + "extsmilies" + "/" + name + "/" + filename;

        // decodeFile returns null when icon.png is absent or cannot be decoded, which leaves the
        // tab image empty instead of throwing.
        Bitmap smiliesTagImageBitmap = BitmapFactory.decodeFile(filepath);

        tag.setImageBitmap(smiliesTagImageBitmap);

        // add click listener
        targetView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // change the lastNavTab's state and page
                if (null != lastNavTab) {
                    lastNavTab.setSelected(false);
                }
                v.setSelected(true);
                lastNavTab = v;
                // show this page
                if (null != lastPage) {
                    // This path hides the old page with GONE, while the rlNavTab case in onClick
                    // uses INVISIBLE.
                    lastPage.setVisibility(View.GONE);
                }
                page.setVisibility(View.VISIBLE);
                lastPage = page;

                // Choosing a package tab shows the rlToast bar, which ivCloseToast or the rlNavTab
                // tab hides again.
                findViewById(R.id.rlToast).setVisibility(View.VISIBLE);
            }
        });

        llTab.addView(targetView);

        // add the view to add new smiley package
        llTab.addView(rlNavTabAdd);
    }

    /**
     * read smilies data from assets
     *
     * @return
     */
    private JSONArray initSmilies() {
        // Stays null if the asset text is not valid JSON or lacks emoList. initSmile then throws
        // on jArray.length(), and that exception is caught there, ending the load.
        JSONArray jArray = null;
        try {
            JSONObject jObject = new JSONObject(StringJoinUtil.getFromAssets(
                    context, "aijusmilies.dat"));
            jArray = jObject.getJSONArray("emoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jArray;
    }

    private JSONArray initGifSmilies() {
        // Reads gifemoList from gifsmile.dat and returns null on JSONException, following the same
        // rule as initSmilies.
        JSONArray jArray = null;
        try {
            JSONObject jObject = new JSONObject(StringJoinUtil.getFromAssets(
                    context, "gifsmile.dat"));
            jArray = jObject.getJSONArray("gifemoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jArray;
    }

    private JSONArray initNewYearSmilies() {
        // Reads yeargifemoList from yeargifsmile.dat and returns null on JSONException.
        JSONArray jArray = null;
        try {
            JSONObject jObject = new JSONObject(StringJoinUtil.getFromAssets(
                    context, "yeargifsmile.dat"));
            jArray = jObject.getJSONArray("yeargifemoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jArray;
    }

    private JSONArray initAIJUSmilies() {
        // Reads emoList from emo.dat with the same null-on-error rule.
        JSONArray jArray = null;
        try {
            JSONObject jObject = new JSONObject(StringJoinUtil.getFromAssets(
                    context, "emo.dat"));
            jArray = jObject.getJSONArray("emoList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jArray;
    }

    /**
     * The outward listener. Every callback from the grid adapters is relayed to it, and calls are
     * dropped while it is null.
     */
    public void setOnSmilyClick(OnSmilyClick onSmilyClick) {
        this.onSmilyClick = onSmilyClick;
    }

    @Override
    public void onSmilyClick(String smilyString) {
        if (null != onSmilyClick) {
            onSmilyClick.onSmilyClick(smilyString);
        }
    }

    @Override
    public void onDeleteSmily() {
        if (null != onSmilyClick) {
            onSmilyClick.onDeleteSmily();
        }
    }

    /**
     * Switches tabs by view id. Only the rlNavTab case maintains lastNavTab and lastPage: it hides
     * the previous tracked page and then shows rlTab0. When rlTab0 was itself lastPage, setting it
     * INVISIBLE and then VISIBLE leaves it visible. The two GIF tab cases only swap tab selection
     * and the three panes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlNavTab:
                rlNavTab.setSelected(true);
                smileGifTab.setSelected(false);
                newNearGifTab.setSelected(false);
                rlTab0.setVisibility(View.VISIBLE);
                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.GONE);
                if (this.lastNavTab != null) {
                    this.lastNavTab.setSelected(false);
                }
                // hide the toast when refresh the tab
                this.findViewById(R.id.rlToast).setVisibility(View.GONE);
                this.lastNavTab = v;
                this.lastNavTab.setSelected(true);
                if (null != this.lastPage) {
                    this.lastPage.setVisibility(View.INVISIBLE);
                }
                this.rlTab0.setVisibility(View.VISIBLE);
                this.lastPage = this.rlTab0;
                break;
            case R.id.smileGifTab:
                rlNavTab.setSelected(false);
                smileGifTab.setSelected(true);
                newNearGifTab.setSelected(false);
                rlTab0.setVisibility(View.GONE);
                rlTab1.setVisibility(View.VISIBLE);
                rlTab2.setVisibility(View.GONE);
                break;
            case R.id.newNearGifTab:
                newNearGifTab.setSelected(true);
                rlNavTab.setSelected(false);
                smileGifTab.setSelected(false);
                rlTab0.setVisibility(View.GONE);
                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.VISIBLE);
                break;
            // This listener is bound in addExtSmilyPackage.
            case R.id.ivCloseToast:
                this.findViewById(R.id.rlToast).setVisibility(View.GONE);
                break;
            // The flag written here is read in init to keep the indicator hidden on later
            // constructions; commit writes it synchronously on this thread.
            case R.id.rlNavTabAdd:
                // hide the hot indicator(ivSmiliesAddNew) when clicked
                this.findViewById(R.id.ivSmiliesAddNew)
                        .setVisibility(View.GONE);
                BaseApplication
                        .getInstance()
                        .getSetting()
                        .edit()
                        .putBoolean("smilesAddNewClicked", true).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Relays extension-package taps, passing the source and content through unchanged.
     */
    @Override
    public void onExtSmilyClick(String src, String content) {
        if (null != onSmilyClick) {
            onSmilyClick.onExtSmilyClick(src, content);
        }
    }

    /**
     * Hides the whole tab strip, including the add tab and any added package tabs, leaving only
     * the current pane.
     */
    public void hideVip() {
        this.llTab.setVisibility(View.GONE);
    }

    /**
     * Relays long presses from the grids with the pressed view, dropped while no listener is set.
     */
    @Override
    public void onLongClick(View view, String content) {
        if (null != onSmilyClick) {
            onSmilyClick.onLongClick(view, content);
        }
    }

    // for ext smilies
    class ExtSmilyPackage {
        /**
         * Root view inflated from smilies_view_map, holding this package's pager and indicator;
         * getView returns it.
         */
        private View mapView;
        /**
         * One grid page for each group of up to eight smilies, filled in initPages.
         */
        private ArrayList<View> pages = new ArrayList<View>();
        private RadioGroup indicatorGroup;
        /**
         * Same view-list pager scheme as the built-in tabs, over pages.
         */
        private PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public void startUpdate(View container) {

            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {

            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void finishUpdate(View container) {

            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pages.get(position));
            }
        };

        /**
         * Checks the indicator button at the selected page's index; initPages adds one button per
         * page.
         */
        private OnPageChangeListener pageListener = new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) indicatorGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        /**
         * All the work happens here, so constructing a package reads external storage and parses
         * its config on the calling thread.
         */
        public ExtSmilyPackage(String name) {
            initPages(name);
        }

        /**
         * init pages including smilies of this package
         */
        private void initPages(String name) {
            // Each package lives in a folder named after name, and the config.txt file in that
            // folder lists its smilies.
            String basePath = Environment.getExternalStorageDirectory()
                    + "/dianshangbao/" + "extsmilies" + "/" + name + "/";
            // readConfig returns null on any failure, in which case smilies.length() below throws
            // NullPointerException out of the constructor.
            JSONArray smilies = readConfig(basePath + "config.txt");
            this.mapView = inflater.inflate(R.layout.smilies_view_map, null);
            // page +1 if the smilies's size can not be divided by grid's item number per page
            int pageSize = smilies.length() / 8 + (smilies.length() % 8 > 0 ? 1 : 0);
            this.indicatorGroup = (RadioGroup) this.mapView
                    .findViewById(R.id.rgCursor);
            for (int i = 0; i < pageSize; i++) {
                // fill list for the page
                JSONArray rows = new JSONArray();
                // Each page takes eight indices. On the last page of the 19-smiley example j runs
                // from 16 to 23: indices 16 to 18 are copied, and get throws JSONException for 19
                // to 23, which is printed and skipped, so the page holds three entries.
                for (int j = i * 8; j < (i + 1) * 8; j++) {
                    try {
                        rows.put(smilies.get(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                View layView = inflater.inflate(R.layout.smilies_grid_ext, null);

                GridView gridView = (GridView) layView.findViewById(R.id.gridView);

                ExtSmiliesAdapter extSA = null;
                // The adapter depends on the package name. invitesmilies also gets the page's
                // start offset i * 8, while vipsmilies and every other name get only their slice.
                if ("invitesmilies".equals(name)) {
                    extSA = new InviteSmiliesAdapter(context, name, rows, i * 8);
                } else if ("vipsmilies".equals(name)) {
                    extSA = new VipSmiliesAdapter(context, name, rows);
                } else {
                    extSA = new ExtSmiliesAdapter(context, name, rows);
                }
                extSA.setOnSmilyClick(SmiliesView.this);
                gridView.setAdapter(extSA);
                this.pages.add(layView);

                // One indicator button per page, 20 dp wide via dp2px, with a transparent
                // background so that only the indicator drawable shows.
                RadioButton btn = new RadioButton(context);
                btn.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
                btn.setWidth(StringJoinUtil.dp2px(20.0F));
                btn.setButtonDrawable(R.drawable.chat_smilies_indicator);
                btn.setBackgroundColor(Color.TRANSPARENT);
                indicatorGroup.addView(btn);
            }

            ViewPager vpMain = (ViewPager) this.mapView
                    .findViewById(R.id.viewPager);
            vpMain.setAdapter(this.pagerAdapter);
            vpMain.setCurrentItem(0);
            vpMain.setOnPageChangeListener(this.pageListener);
            // Starts hidden; the package's tab click in addExtSmilyPackage makes it visible.
            this.mapView.setVisibility(View.GONE);

            ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        }

        /**
         * Reads the whole file and joins its lines without separators. It parses the text with
         * Gson into a map and builds a JSONArray from the string form of the list entry. Any
         * exception, including an absent file or an absent list key, is printed and null is
         * returned.
         */
        private JSONArray readConfig(String targetFilePath) {
            JSONArray jArray = null;
            try {
                String read;
                String textStr = "";
                // Uses the platform default charset; closing br in finally also closes the reader
                // and file stream beneath it.
                InputStreamReader isr = new InputStreamReader(new FileInputStream(
                        new File(targetFilePath)));
                BufferedReader br = new BufferedReader(isr);
                try {
                    while ((read = br.readLine()) != null) {
                        textStr += read;
                    }
                } finally {
                    br.close();
                }
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> configMap = (Map<String, Object>) GsonHolder
                        .getIns().fromJson(textStr, type);
                Set<Entry<String, Object>> entrySet = configMap.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    // Prints every config entry to standard output.
                    System.out.println(entry.getKey() + " : " + entry.getValue());
                }
                jArray = new JSONArray(configMap.get("list").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jArray;
        }

        public View getView() {
            return this.mapView;
        }

    }

}
