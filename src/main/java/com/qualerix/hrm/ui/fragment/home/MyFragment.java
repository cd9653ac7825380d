/*
 * Builds the screen for the "my" tab by inflating a layout and setting up its title bar, where
 * several widgets are hidden and only the title text "我" is shown. onCreateView stores the
 * inflated root in view and then calls initView, which calls initTitle; every lookup in initTitle
 * reads from that root, so it must run after view is assigned. The lifecycle overrides only pass
 * through to the superclass.
 */
package com.qualerix.hrm.ui.fragment.home;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.fragment.BaseFragment;
import com.qualerix.weidiget.HeadImgWeight;

/**
 * <p>Title:MyFragment </p>
 * <p>Description:我的模块 </p>
 */
public class MyFragment extends BaseFragment {
    // the fragment initialization parameters, the first parameter
    private static final String ARG_PARAM1 = "param1";
    // the fragment initialization parameters, the second parameter
    private static final String ARG_PARAM2 = "param2";

    /**
     * @return a new MyFragment instance
     */
    public static MyFragment newInstance() {
        return new MyFragment();
    }

    /**
     * Title-bar widgets are looked up in initTitle and stay null until onCreateView has run.
     */
    protected ImageView back_img;
    protected ImageView search_img;
    protected ImageView chat_set;
    private String mParam1;
    private String mParam2;
    /**
     * Root of the inflated layout, assigned in onCreateView and used by initTitle for every widget
     * lookup.
     */
    private View view;
    private HeadImgWeight iv_user_icon;
    protected TextView company_text;
    protected TextView title_text;
    protected RelativeLayout right_deal;
    protected ImageView title_set;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching it here as well would give the view two parents.
        view = inflater.inflate(R.layout.fragment_my2, container, false);
        initView();
        return view;
    }


    private void initView() {
        initTitle();
    }

    /**
     * Each findViewById result is cast to its widget type and used at once, so every id must exist
     * in fragment_my2. A missing id gives null, and the next setVisibility call throws.
     */
    protected void initTitle() {
        back_img = (ImageView) view.findViewById(R.id.back_img);
        back_img.setVisibility(View.GONE);
        iv_user_icon = (HeadImgWeight) view.findViewById(R.id.iv_user_icon);
        iv_user_icon.setVisibility(View.GONE);
        company_text = (TextView) view.findViewById(R.id.company_text);
        company_text.setVisibility(View.GONE);
        // The text only appears if something later makes company_text visible again, because the
        // line above hides it.
        company_text.setText("assasss");
        right_deal = (RelativeLayout) view.findViewById(R.id.right_deal);
        right_deal.setVisibility(View.GONE);
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("我");
        title_set = (ImageView) view.findViewById(R.id.title_set);
        title_set.setVisibility(View.GONE);
        // search_img and chat_set are only looked up, so their visibility stays as the layout
        // defines it.
        search_img = (ImageView) view.findViewById(R.id.search_img);
        chat_set = (ImageView) view.findViewById(R.id.chat_set);
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
