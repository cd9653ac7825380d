/*
 * Supplies a ViewPager with a caller-given list of fragments, one page each, and labels the pages
 * from a fixed three-entry title array by position.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualerix.hrm.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ApprovalManageFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private Context context;

    /**
     * Indexed by page position, so the fragment list may hold at most three entries or
     * getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles = new String[]{"我收到的" , "我发送的" , "待审批的"};

    public ApprovalManageFragmentAdapter(FragmentManager fm , Context context , List<BaseFragment> fragments) {
        super(fm);
        this.context = context;
        // Keeps the caller's list and replaces the empty list from the field initializer, so later
        // changes to that list change the page count.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
