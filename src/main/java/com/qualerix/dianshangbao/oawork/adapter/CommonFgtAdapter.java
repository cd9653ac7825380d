/*
 * Pages a replaceable list of fragments in a ViewPager through the state-saving pager adapter.
 * getItemPosition answers POSITION_NONE, so each notifyDataSetChanged makes the pager drop and
 * rebuild every page from the current list. setFragments removes all old fragments from the
 * manager in one transaction and runs it at once, then swaps the list and notifies, so rebuilt
 * pages come from the new list.
 */
package com.qualerix.dianshangbao.oawork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CommonFgtAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;

    /**
     * Used by reference, so the caller's later changes to this list alter the page count.
     */
    private List<Fragment> fragments;


    public CommonFgtAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as gone, which makes the pager build new pages after
        // notifyDataSetChanged instead of keeping the old ones.
        return POSITION_NONE;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        // Skipped when there is no previous list, in which case only the swap and the notify
        // happen.
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the commit right away, so the old fragments are removed before
            // notifyDataSetChanged rebuilds the pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates to the parent's instantiateItem.
        return super.instantiateItem(container, position);
    }
}
