/*
 * Keeps a stack of BaseFragment instances plus a separately tracked current fragment. popFragment
 * updates the current fragment; push and peek leave it unchanged.
 */
package com.qualerix.hrm.ui.fragment;

import java.util.Stack;

/**
 * BaseFragment栈管理
 */
public class FragmentHelper {
	private Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();
	private BaseFragment curFragment;

	public FragmentHelper() {
	}

	/**
	 * Null arguments are ignored, so this method never puts null on the stack.
	 */
	public void pushFragment(BaseFragment f) {
		if (f != null) {
			fragmentStack.push(f);
		}
	}

	/**
	 * Returns null when the stack is empty and leaves curFragment as it was.
	 */
	public BaseFragment popFragment() {
		if (!fragmentStack.isEmpty()) {
			curFragment = fragmentStack.pop();
			return curFragment;
		}
		return null;
	}

	public BaseFragment getTopFragment() {
		if (!fragmentStack.isEmpty()) {
			return fragmentStack.peek();
		}
		return null;
	}

	/**
	 * 清除栈中内容
	 */
	public void clearFragment() {
		fragmentStack.clear();
	}

	public BaseFragment getCurFragment() {
		return curFragment;
	}

	public void setCurFragment(BaseFragment curFragment) {
		this.curFragment = curFragment;
	}

	/**
	 * Returns the live stack, so callers' changes to it affect this helper.
	 */
	public Stack<BaseFragment> getFragmentStack() {
		return fragmentStack;
	}

	public void setFragmentStack(Stack<BaseFragment> fragmentStack) {
		this.fragmentStack = fragmentStack;
	}
}
