/*
 * Serves a caller-supplied fragment array to a ViewPager, using its length as the page count and a
 * fixed three-entry title array, indexed by the same position, for tab labels.
 */
package com.qualerix.dianshangbao.oawork.approval.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualerix.hrm.ui.fragment.BaseFragment;

public class ApprovalFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private BaseFragment[] fragments = new BaseFragment[3];

    /**
     * getPageTitle reads this by position, so the fragment array passed in may hold at most three
     * entries.
     */
    private String[] titles = {"我收到的", "我发送的", "待审批的"};

    public ApprovalFragmentAdapter(FragmentManager fm, Context context, BaseFragment[] bases) {
        super(fm);
        this.context = context;
        // Keeps the caller's array, not a copy, so later changes to its entries reach getItem.
        this.fragments = bases;
    }


    @Override
    public Fragment getItem(int position) {
        return this.fragments[position];
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
