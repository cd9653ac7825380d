/*
 * Receives posted and removed status bar notifications from the system listener service and only
 * logs each one with an open or shut prefix, storing or forwarding nothing.
 */
package com.qualerix.hrm.ui.activity.servicemanage;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.AppLog;

@SuppressLint("NewApi")
public class NotificationCollectorService extends NotificationListenerService
{

	@Override
	public void onNotificationPosted(StatusBarNotification sbn)
	{
		AppLog.w("zpf","open-----"+sbn.toString());

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn)
	{
		AppLog.w("zpf","shut-----"+sbn.toString());
	}
}
