/*
 * Handles a broadcast whose extras carry a JSON string under "data". It logs the string, parses it
 * with Gson into a JpushMessageModel, and passes a non-null result to PushJumpManager.JumpManage
 * to open a screen.
 */
package com.qualerix.hrm.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualerix.dianshangbao.chat.manage.JpushMessageModel;
import com.google.gson.Gson;

import unnamed.AppLog;

/**
 * 提醒点击处理 BroadcastReceiver
 */
public class NotifyclickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String data = bundle.getString("data");
			AppLog.warn("GetuiSdkDemo", data);
			if (!TextUtils.isEmpty(data)) {
				// Malformed JSON, or any failure while navigating, is caught and only printed, so
				// a bad payload opens nothing.
				try {
					Gson gson = new Gson();
					JpushMessageModel model = gson.fromJson(data,JpushMessageModel.class);
					if(model!=null){
						// 跳转逻辑
						PushJumpManager.JumpManage(context,model );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
}
