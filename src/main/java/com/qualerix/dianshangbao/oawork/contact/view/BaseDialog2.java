/*
 * Wraps one Android Dialog whose theme and content come from subclasses and forwards show,
 * dismiss, cancelable and dismiss-listener calls to it, with the setters returning this for
 * chaining. The constructor calls getThemeResId and createContentView. Those overrides therefore
 * run before the subclass constructor body and its field initializers, and must not depend on
 * them.
 */
package com.qualerix.dianshangbao.oawork.contact.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * dialog基类
 */
public abstract class BaseDialog2 {
	protected   Context       context;
	protected   LayoutInflater layoutInflater;
	private     Dialog        dialog;

	/** 必须有的构造方法 **/
	public BaseDialog2(Context context) {
		this.context=context;
		this.layoutInflater=LayoutInflater.from(context);
		//没有指定主题时使用默认主题
		if(getThemeResId()==0){
			dialog=new Dialog(context);
		}else{
			dialog=new Dialog(context,getThemeResId());
		}
		// Must come before setContentView, because Android requires window features to be
		// requested before content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(createContentView());
		//默认隐藏软键盘
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
	}

	/**
	 * 创建内容view.
	 */
	protected abstract View createContentView();

	/**
	 * 设置dialog以什么主题展示
	 */
	protected abstract int getThemeResId();

	/**点击到外面不消失，默认消失**/
	public BaseDialog2 setCancelable(boolean setCancelable){
		dialog.setCancelable(setCancelable);
		return this;
	}
	public void show(){
		dialog.show();
	}
	public void dismiss(){
		dialog.dismiss();
	}
	public boolean isShowing(){
		return dialog.isShowing();
	}

	/**提供统一得消失监听**/
	public BaseDialog2 setdismissListeren(DialogInterface.OnDismissListener listener){
		dialog.setOnDismissListener(listener);
		return this;
	}
	/**提供window**/
	protected Window getWindow(){
		return dialog.getWindow();
	}
}
