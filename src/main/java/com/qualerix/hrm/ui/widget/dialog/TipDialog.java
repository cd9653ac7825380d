/*
 * Shows a one-button tip dialog. onCreate inflates dialog_tip and binds the title, content and
 * button, and the button forwards taps to the click listener held by BaseDialog. The show
 * overloads call show() before the setters because the views are bound only in onCreate, which
 * Android runs on the first show.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualerix.hrm.R;

public class TipDialog extends BaseDialog
{
	
	private TextView mTipTitle;
	private TextView mContent;
	private Button mIKnowBtn;
	private View mDividerLine;

	public TipDialog(Context context)
	{
		super(context);
	}
	
	public TipDialog(Context context,int themeResId)
	{
		super(context, themeResId);
	}

	protected TipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tip);

		init();
		setBackgroundFollowParent();
	}
	
	@Override
	protected void setBackgroundFollowParent()
	{
		super.setBackgroundFollowParent();
	}

	private void init()
	{
		mTipTitle = (TextView) findViewById(R.id.tip_title);
		mContent = (TextView) findViewById(R.id.content);
		mIKnowBtn = (Button) findViewById(R.id.i_know);

		// With no click listener set, a tap does nothing and the dialog stays open.
		mIKnowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDialogClickListener() != null) {
					getDialogClickListener().onClick(v);
				}

			}
		});
	}

	/**
	 * The setters dereference views bound in init, so show() must have run onCreate before they
	 * are called.
	 */
	public void setTitle(String title) {
		mTipTitle.setText(title);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}
	
	public void setContentGravity(int gravity){
		mContent.setGravity(gravity);
	}

	public void setButtonText(String btnTxt) {
		mIKnowBtn.setText(btnTxt);
	}

	/**
	 * The default button listener only dismisses the dialog.
	 */
	public void show(String title, String content, String buttonTxt) {
		show(title, content, buttonTxt, new BaseDialog.EcDialogClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * A touch outside the dialog cancels it by default.
	 */
	public void show(String title, String content, String buttonTxt, BaseDialog.EcDialogClickListener clickListener) {
		show(title, content, buttonTxt, clickListener, true);
	}

	public void show(String title, String content, String buttonTxt, BaseDialog.EcDialogClickListener clickListener, boolean isCanceledOnTouchOutside) {
		show();
		setTitle(title);
		setContent(content);
		setButtonText(buttonTxt);
		setDialogClickListener(clickListener);
		setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}
}
