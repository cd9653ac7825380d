/*
 * Decides whether sending or receiving messages is restricted, and shows upgrade prompts as
 * confirm dialogs. Both restriction checks read only the VIP flag from UserCenter, so they always
 * give the same answer. One shared instance is kept, and each getIns call points it at the
 * caller's context. The static flag isShowingUnlockDialog is shared by both dialog methods. While
 * it is set, further calls to either method show nothing, and only their button listeners clear
 * it.
 */
package com.qualerix.dianshangbao.user.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.qualerix.weidiget.CommonConfirmDialog;

import java.util.Date;

//用户权限限制类
public class UserPolicy {
	private static final String SP_USER_POLICY = "sp_user_policy";
	private static final String SP_KEY_DATE = "sp_key_date";
	private static final String SP_KEY_SEND_COUNT = "sp_key_send_count";

	private static final int SEND_COUNT_MAX = 10;
	private Context mContext;
	private static UserPolicy mIns;
	private SharedPreferences mSp;
	private int iSendCount;
	private Date mDate;
	/**
	 * Creates the instance on the first call. Later calls keep that instance but replace its
	 * context, so mContext is whichever caller came last.
	 */
	public static UserPolicy getIns(Context context) {
		if (null == mIns) {
			mIns = new UserPolicy(context);
		} else {
			mIns.setContext(context);
		}

		return mIns;
	}

	private UserPolicy(Context context) {
		mContext = context;
	}

	//发送消息限制：非会员受限
	public boolean isSendRestricted() {
		return !UserCenter.getIns().getVIP();
	}

	//接收消息限制：非会员受限
	public boolean isReceiveRestricted() {
		
		return !UserCenter.getIns().getVIP();
	}

	public void addSendCount() {
	}

	private void saveDate(Date date) {
	}

	private void saveCount(int count) {
	}

	public void setContext(Context Context) {
		mContext = Context;
	}
	/**
	 * Static, so it spans both dialog methods and any context. It is set before the dialog is
	 * shown, which keeps repeated taps from stacking dialogs.
	 */
	private static boolean isShowingUnlockDialog = false;
	// 显示解锁接收消息dialog
	public static void showUnlockReceiveDialog(final Activity context) {
		if (!isShowingUnlockDialog) {
			isShowingUnlockDialog = true;
			// Both listeners do the same thing: they clear the flag and dismiss. The "升级会员" button
			// therefore only closes the dialog here.
			CommonConfirmDialog.confirm(context, "该私密消息已加锁。升级会员后解锁消息，看看TA到底和你说了什么~",
					"取消", "升级会员", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isShowingUnlockDialog = false;
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							isShowingUnlockDialog = false;
							dialog.dismiss();
						}
					});
		}
	}

	// 显示升级消息dialog
	public static void showUnlockSendDialog(final Activity context) {
		if (!isShowingUnlockDialog) {
			isShowingUnlockDialog = true;
			CommonConfirmDialog.confirm(context, "升级为会员可以享受无限消息数量特权，随心所欲地和TA交往畅聊.", "取消",
					"升级会员", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isShowingUnlockDialog = false;
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							isShowingUnlockDialog = false;
							dialog.dismiss();
						}
					});
		}
	}

}
