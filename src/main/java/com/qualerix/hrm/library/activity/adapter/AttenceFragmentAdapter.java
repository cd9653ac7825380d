package com.qualerix.hrm.library.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualerix.hrm.library.activity.fragment.AttenceFragment;

import java.util.List;

/**
 * Pages of the attendance statistics screen, one fragment each. The tab of the company page reads
 * "团队统计", every other page "我的统计". The context is not needed to build the pages.
 */
public class AttenceFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public AttenceFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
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
        return fragments.get(position) instanceof AttenceFragment ? "团队统计" : "我的统计";
    }
}
