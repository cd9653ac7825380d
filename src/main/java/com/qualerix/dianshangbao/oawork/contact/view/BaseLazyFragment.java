/*
 * Fragment base that builds its root view once, keeps it across onCreateView calls, and calls
 * lazyLoad whenever the view exists and the fragment is visible to the user. Three paths lead to
 * lazyLoad: onCreateView while the visible hint is set, setUserVisibleHint(true) after the view
 * exists, and onResume while visible. Subclasses may therefore get it more than once. Hiding the
 * fragment after its view exists calls onInvisible.
 */
package com.qualerix.dianshangbao.oawork.contact.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * 提供懒加载机制的Fragment父类，子类必须实现createLazyView 和lazyLoad() 2个方法
 * 
 */
public abstract class BaseLazyFragment extends Fragment {
	protected Activity activity;
	// 缓存的根视图
	private View rootView;
	protected boolean viewCreated = false;

	public BaseLazyFragment() {
		super();
	}

	final void removeFromParent(View v) {
		if (v == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent == null) {
			return;
		}
		parent.removeView(v);
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		// Before the view exists neither hook runs; super stores the hint and onCreateView reads
		// it later.
		if (isVisibleToUser && viewCreated) {
			lazyLoad();
		} else if (viewCreated) {
			onInvisible();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint() && viewCreated) {
			lazyLoad();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	protected void onInvisible() {
	}


	/**
	 * 视图已创建且对用户可见时调用，子类在此加载数据
	 */
	protected abstract void lazyLoad();

	protected abstract View createLazyView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onDestroy() {
		removeFromParent(rootView);
		super.onDestroy();
	}

	// 界面全部缓存，不需要在创建
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewCreated = false;
		if (rootView == null) {
			rootView = createLazyView(inflater, container, savedInstanceState);
		}
		// 先从原父布局中移除缓存的视图
		removeFromParent(rootView);
		// 视图创建 完毕
		viewCreated = true;
		if (getUserVisibleHint())
			lazyLoad();
		return rootView;
	}
}
