/*
 * Picks and starts an activity when a push message is tapped. The model's type goes through
 * ChatSessionEntity.getPushType and is switched on to choose a target screen; several cases also
 * rewrite the model's user id. If no user is logged in, WelcomeActivity replaces that choice. A
 * type that no case handles falls back to WelcomeActivity or MainActivity, depending on whether
 * MainActivity.instance is set. The model's type, which may have been rewritten, is passed on as
 * the "type" extra.
 */
package com.qualerix.hrm.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.qualerix.dianshangbao.oawork.AnnouncementActivity;
import com.qualerix.dianshangbao.oawork.HeartCareActivity;
import com.qualerix.dianshangbao.oawork.MessageForWaittingWorkActivity;
import com.qualerix.dianshangbao.oawork.MessageNoticeReplyActivity;
import com.qualerix.dianshangbao.oawork.WorkreportActivity;
import com.qualerix.dianshangbao.user.model.UserCenter;
import com.qualerix.dianshangbao.MainActivity;
import com.qualerix.hrm.ui.activity.WelcomeActivity;
import com.qualerix.hrm.ui.activity.joincompany.activity.ApplyStatuActivity;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

/**
 * 
 * 接收推送消息后的跳转管理类
 * 
 */
public class PushJumpManager {

	public static void JumpManage(Context context, JpushMessageModel model) {

		// 初始化一个通知界面的 Intent
		Intent intent = null;
		// 转换
		int pushType = Integer.valueOf(ChatSessionEntity.getPushType("" + model.getType()));

		switch (pushType) {
		case 0:
			// 我的通知，跳转至主界面
			intent = new Intent(context, MainActivity.class);
			break;
		case ChatSessionEntity.PENDING_TYPE_WORK:
			// 到办公任务列表
			model.setUserid(ChatSessionEntity.PENDING_TYPE_WORK_ID);
			intent = new Intent(context, MessageForWaittingWorkActivity.class);
			break;
		case ChatSessionEntity.WORK_TYPE_REPORT:
			// 到工作报告详情
			model.setUserid(ChatSessionEntity.WORK_TYPE_REPORT_ID);
			intent = new Intent(context, WorkreportActivity.class);
			break;
		case ChatSessionEntity.XIAO_BAO_TYPE_FRIEND:
			// 直接跳转至主界面
			model.setUserid(ChatSessionEntity.XIAO_BAO_TYPE_FRIEND_ID);
			intent = new Intent(context,MainActivity.class);
			break;
		case ChatSessionEntity.SHOP_TYPE_NOTIFY:
			// 直接跳转至主界面
			model.setUserid(ChatSessionEntity.SHOP_TYPE_NOTIFY_ID);
			intent = new Intent(context,MainActivity.class);
			break;
		case 7:
			// 直接跳转至公告信箱界面
			intent = new Intent(context,AnnouncementActivity.class);
			break;
		case ChatSessionEntity.APPLY_JOIN_COMPAY_NOTICE:
			// 加入公司通知
			intent = new Intent(context,ApplyStatuActivity.class);
			
			break;
		case ChatSessionEntity.ALL_REPLY:
			// 点赞 / 回复评论通知
			model.setUserid(ChatSessionEntity.ALL_REPLY_ID);
			// Resetting the type means the reply screen receives 0 as its "type" extra rather than
			// the original value.
			model.setType(0);
			intent = new Intent(context, MessageNoticeReplyActivity.class);
				
			break;
			case ChatSessionEntity.HEART_CARE:
				// 心率值过高
				intent = new Intent(context, HeartCareActivity.class);
				break;
		default:
			break;
		}
		DataManager manager=	DataManager.getInstance(BaseApplication.getInstance());
		// A stored user id of zero or less means no one is logged in, so the recipient id is kept
		// as imno and WelcomeActivity overrides the switch's choice.
		if(manager.getUserID()<=0){
			// 来自未登陆状态
			UserCenter.getIns().setImno(model.getTo_user_id()) ;
			intent = new Intent(context,WelcomeActivity.class);
		}
		
		
		// 未匹配到通知类型时，主界面未启动则跳转至欢迎界面，否则跳转至主界面
		if (intent == null ) {
			// Every case above sets an intent, so this branch runs only for the default case;
			// checkConnection(true) is called only when the main screen already exists.
			if(MainActivity.instance == null){
				intent = new Intent(context,WelcomeActivity.class);
			}else {
				ChatManager.getIns().checkConnection(true); 
				intent = new Intent(context,MainActivity.class);
			}
		}
		// Starting an activity from a non-activity context, such as a receiver's, needs a new
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", model.getType());
		intent.putExtras(bundle);
		
		context.startActivity(intent);
	}
}
