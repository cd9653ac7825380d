/*
 * Infers whether the soft keyboard is showing from this layout's own height changes. The first
 * shrink after the initial layout counts as shown and records the earlier height, and returning to
 * exactly that height counts as hidden.
 */
package com.qualerix.weidiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InputMethodWatcherLayout extends RelativeLayout {

	private InputMethodChangedListener listener;
	private boolean inputMethodShowing = false;
	private int originalHeight;

	public InputMethodWatcherLayout(Context context) {
		super(context);
	}

	public InputMethodWatcherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputMethodWatcherLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setInputMethodChangedListener(InputMethodChangedListener l) {
		this.listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// On the first size pass the old width and height are both 0, so there is nothing to
		// compare.
		if (oldw + oldh == 0) { // first time
			return;
		}

		// For example, a change from 1800 to 1000 reports true and stores 1800, and a later return
		// to 1800 reports false.
		if (!inputMethodShowing && oldh > h) {
			inputMethodShowing = true;
			originalHeight = oldh;
			if (listener != null)
				listener.onInputMethodChanged(true);
		} else if (h == originalHeight) {
			inputMethodShowing = false;
			if (listener != null)
				listener.onInputMethodChanged(false);
		}

	}

	public interface InputMethodChangedListener {
		void onInputMethodChanged(boolean shown);
	}

}
