/*
 * Adds fragment navigation: one container is swapped by replace transactions, and switchView can
 * push the fragment being replaced onto a stack kept by FragmentHelper so later screens can return
 * to it. Back here just finishes the activity, in place of the two-press exit.
 */
package com.qualerix.hrm.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.fragment.BaseFragment;
import com.qualerix.hrm.ui.fragment.FragmentHelper;

public abstract class ECSubActivity extends ECCNetActivity {
	protected FragmentManager fragmentManager;
	protected BaseFragment currentFragment;
	private FragmentHelper fragmentHelper;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		fragmentHelper = new FragmentHelper();
	}

	/**
	 * With isCache the outgoing currentFragment is pushed before the field moves to the new one; a
	 * first switch with no current fragment pushes nothing. commit only schedules the replace, so
	 * the view changes after this returns.
	 */
	public void switchView(int viewGroupId, BaseFragment fragment, boolean isCache) {
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.replace(viewGroupId, fragment);
		if (isCache && currentFragment != null) {
			fragmentHelper.pushFragment(currentFragment);
		}
		currentFragment = fragment;
		trans.commit();
	}

	/**
	 * The same replace without touching the stack, for returning to a fragment taken from it.
	 */
	public void switchViewBack(int viewGroupId, BaseFragment fragment) {
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.replace(viewGroupId, fragment);
		currentFragment = fragment;
		trans.commit();
	}

	/**
	 * 清空其他Fragment，并跳转到新的Fragment界面
	 * 
	 * @param viewGroupId
	 * @param fragment
	 */
	public void clearAndSwitchView(int viewGroupId, BaseFragment fragment) {
		// Clearing first also nulls currentFragment, so switchView has nothing to push.
		clearFragment();
		switchView(viewGroupId, fragment, false);
	}

	public void clearFragment() {
		fragmentHelper.clearFragment();
		currentFragment = null;
	}

	public void switchView(BaseFragment fragment) {
		// Uses the home_main_tab_content container and caches the current fragment.
		switchView(getReplaceFragmentId(), fragment, true);
	}

	public void switchView(int viewGroupId, BaseFragment fragment) {
		switchView(viewGroupId, fragment, true);
	}

	@Override public void onBackPressed() {
		// Overrides the inherited two-press exit: back finishes only this activity with the slide
		// animation.
		overridePendingTransition(R.anim.tarnslate_int_from_left, R.anim.push_out);
		this.finish();
	}

	public int getReplaceFragmentId() {
		return R.id.home_main_tab_content;
	}

	public boolean getStackEmpty() {
		return fragmentHelper.getFragmentStack().isEmpty();
	}

	public void jumpToActivity(Class targetClass) {
		// Unlike the launch helpers in BaseActivity, this adds no "id" extra.
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
		this.startActivity(intent);
	}

}
