/*
 * Shows a scrolling marquee of colleagues' upcoming birthdays, or a "no data" tip when there are
 * none. setData reads the current user from DataManager and asks HeartCareModel for the birthday
 * list. The JSON reply is parsed, its "data" part is turned into a BirthThreeBean by Gson, and the
 * result goes to setView. setView builds one row view per colleague and hands the batch to the
 * UPMarqueeView. A tap on a row reports that row's index through IOnClickLister, which is read
 * when the tap happens, so it can be set before or after the data arrives.
 */
package com.qualerix.hrm.library.weiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerix.hrm.library.R;
import com.qualerix.hrm.library.bean.BirthThreeBean;
import com.qualerix.hrm.library.bean.BirthUserBean;
import com.qualerix.hrm.library.model.HeartCareModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.ResultCallback;
import com.my.baselibrary.weidiget.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.DateFormatUtils;

public class RollView extends LinearLayout {

    private ListView rolllistView;
    private List<String> list;
    private Context mContext;
    private TextView no_data_tip;
    private UPMarqueeView marqueeview;

    public IOnClickLister iOnClickLister;

    public RollView(Context context) {
        super(context);
        initView(context);
    }

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        // Inflated without a parent and then added as the only child of this vertical layout, so
        // the marquee and the tip both live inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rollmainview, null);
        marqueeview = (UPMarqueeView) view.findViewById(R.id.marqueeview);
        no_data_tip = (TextView) view.findViewById(R.id.no_data_tip);
        this.addView(view);
    }


    /**
     * Reused across calls and cleared before each rebuild, so the marquee only ever gets the rows
     * of the latest list.
     */
    List<View> views = new ArrayList<>();
    private void setView(List<BirthUserBean> mlist) {
        // A null list and an empty list are treated the same: the marquee is hidden and the tip is
        // shown.
        if(mlist!=null && mlist.size()>0){
            marqueeview.setVisibility(VISIBLE);
            no_data_tip.setVisibility(GONE);


            views.clear();
            for(int i=0;i<mlist.size();i++){
                final LinearLayout rollviewitem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.rollviewitem,null);
                TextView tv = (TextView) rollviewitem.findViewById(R.id.adapter_list_layout_tv);
                LinearLayout li = (LinearLayout) rollviewitem.findViewById(R.id.roll_li);

                // The row position is kept in the tag, and the click handler reads it back from
                // there instead of using the loop variable.
                li.setTag(i);

                li.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The tag is turned back into a number, so the third row reports 2, passed
                        // to the listener as an Integer.
                        final int i = Integer.valueOf(view.getTag().toString());
                        if(iOnClickLister!=null){
                            iOnClickLister.callBackLister(i);
                        }
                    }
                });

                // Days to this year's birthday, or to next year's once it has passed. A result of
                // 0 means today.
                int daysbetween  = DateFormatUtils.daysToNext(mlist.get(i).getCutBirthday());
                // For example, a result of 0 gives the "today" text with the red tip icon, while a
                // result of 3 gives the "in 3 days" text and no icon.
                if(daysbetween==0){
                    tv.setText("您的同事"+mlist.get(i).getName()+"今天过生日额！");
                    setDrable(R.mipmap.tip_red_small,tv,1);
                }else{
                    tv.setText("您的同事"+mlist.get(i).getName()+""+daysbetween+"天后过生日额！");
                    setDrable(R.mipmap.tip_red_small,tv,0);
                }

                views.add(rollviewitem);
            }

            marqueeview.setViews(views);
        }else{
            marqueeview.setVisibility(GONE);
            no_data_tip.setVisibility(VISIBLE);

        }
    }

    /**
     * A status of 0 removes the right-hand drawable, and any other value shows it. Bounds must be
     * set by hand because setCompoundDrawables uses the drawable's own bounds as they are, and its
     * minimum size is used here.
     */
    private void setDrable(int src,View tv, int status) {
        Drawable drawable= BaseApplication.getContext().getResources().getDrawable(src);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        ((TextView) tv).setCompoundDrawablePadding(5);
        ((TextView) tv).setCompoundDrawables(null,null,status == 0?null:drawable,null);
    }

    /**
     * Fetches the birthday list for the stored user's visit id and user id, and updates the view
     * from the callback.
     */
    public void setData() {
        final User user = DataManager.getInstance(BaseApplication.getContext()).getUser();

        HeartCareModel model = new HeartCareModel();

        model.getBirthThreeDays(user.getVisit_id(),user.getUser_id(), new ResultCallback<String>() {
            @Override
            public void successful(String tag, String string) {
                try {
                    LogUtils.w("attence",string);
                    // An empty reply skips setView altogether, so whatever rows or tip were
                    // showing before stay on screen.
                    if (!TextUtils.isEmpty(string)) {
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        // Only the code "0" counts as success; any other code, or a missing one,
                        // shows the tip.
                        if(code.equals("0")){
                            BirthThreeBean birthbean = new Gson().fromJson(data,new TypeToken<BirthThreeBean>(){}.getType());
                            setView(birthbean.getBirthUserInfoList());
                        }else{
                            setView(null);
                        }
                    }
                }catch (Exception e) {
                    setView(null);
                    e.printStackTrace();
                }

            }

            @Override
            public boolean fail(String tag, String string) {
                // A failed request shows the tip, the same as an empty result.
                setView(null);
                return false;
            }
        });
    }


    public void setiOnClickLister(IOnClickLister iOnClickLister){
        this.iOnClickLister = iOnClickLister;
    }



    /**
     * Receives the tapped row's position, which is boxed as an Integer by the row click handler.
     */
    public interface IOnClickLister{
        void callBackLister(Object index);
    }

}
