/*
 * Reports the soft keyboard state on every measure pass, based on how much shorter the offered
 * height is than the display.
 */
package com.qualerix.weidiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

	public interface InputMethodStateListener {
		public void onKeyboardStateChanged(boolean show);
	}

	private InputMethodStateListener inputMethodListener;

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public void setInputMethodChangedListener(InputMethodStateListener l) {
		inputMethodListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// The context is cast to Activity, so the layout works only inside an Activity.
		final Activity context = (Activity) getContext();
		Rect rect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int screenHeight = context.getWindowManager().getDefaultDisplay()
				.getHeight();
		// Display height minus the visible frame's top minus the offered height. With 1920, 72 and
		// 1100 this is 748, which exceeds the 128-pixel threshold and reports true.
		int diffHeight = screenHeight - statusBarHeight - height;

		if (inputMethodListener != null) {
			inputMethodListener.onKeyboardStateChanged(diffHeight > 128);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
