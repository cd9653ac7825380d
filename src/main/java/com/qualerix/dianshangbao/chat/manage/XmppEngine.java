/*
 * Holds the chat account and five listener slots, and answers most operations with an ERROR_
 * status string; only login does work off the calling thread. Callers set listeners and then call
 * login, which returns at once and later reports through the login listener. mHandler turns posted
 * Messages into listener calls, routing by msg.what. logOut clears the account and every listener,
 * so they must be set again before the next session.
 */
package com.qualerix.dianshangbao.chat.manage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualerix.dianshangbao.chat.listener.XmppListener;
import com.qualerix.dianshangbao.chat.model.XmppAccount;
import com.qualerix.dianshangbao.chat.model.XmppMessage;

import unnamed.AppLog;

/***
 * 暂用假对象，各操作直接返回成功
 */
public class XmppEngine {
	
	public final static String ERROR_ALREADY_EXIST = "error: account already exist";	// 注册用账号已经存在
	public final static String ERROR_INVALID_PWD = "invalid password";	// 密码错误
	public final static String ERROR_NOT_READY = "error: not ready";	// 服务未就绪
	public final static String ERROR_NONE = "ok";	// 无错误
	public final static String ERROR_UNKNOWN = "unknown error";
	public final static String ERROR_NET = "bad network";
	
	public final static int CONNECTION_ERROR = -1;
	public final static int RECONNECTION_IN = -2;
	public final static int RECONNECTION_SUCCESSFUL = -3;
	public final static int RECONNECTION_FAILED = -4;
	
	private XmppListener.IXmppLoginListener mXmppLoginListener;
	private XmppListener.IXmppRegisterListener mXmppRegisterListener;
	private XmppListener.IXmppSMSListener mXmppSMSListener;
	private XmppListener.IXmppRoomMsgListener mXmppRoomMsgListener;
	private XmppListener.IXmppConnectionListener mXmppConnectListener;
	
	private String mServerIP;
	private int mPort;
	private String mDomain;
	
	/**
	 * Non-null while a login task is running; login refuses new attempts until onLoginResult sets
	 * it back to null.
	 */
	private AsyncTask<XmppAccount, Void, String> taskLogin = null;
	private AsyncTask<XmppAccount, Void, String> taskRegister = null;
	
	/**
	 * Account from the latest register or login call; the login task reports this field, not the
	 * account it was started with.
	 */
	private XmppAccount mAccount = null;

	// 回调线程消息处理
	private static final String MSG_KEY_MESSAGE = "MESSAGE";
	private static final String MSG_KEY_CONNECT_ERROR = "CONNECT_ERROR";
	private static final String MSG_TYPE = "MSG_TYPE";
	/**
	 * msg.what codes handled by mHandler; any other code falls through the switch and is ignored.
	 */
	private static final int MSG_ID_MESSAGE = 1;
	private static final int MSG_ID_ROOM_MESSAGE = 2;
	private static final int MSG_ID_CONNECT_ERROR = 3;
	
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * engine and throws if that thread has none; listener callbacks run on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_ID_MESSAGE:
				// The message travels as a Serializable under MSG_KEY_MESSAGE; the log line below
				// runs even when no listener is set.
				XmppMessage sms = (XmppMessage)msg.getData().getSerializable(MSG_KEY_MESSAGE);
				if (mXmppSMSListener != null)
					mXmppSMSListener.onNewMessageComing(sms);
				AppLog.warn("xmppmsg", "xmpp 接收到新消息"+sms);
				break;
			case MSG_ID_ROOM_MESSAGE:
				XmppMessage roomMsg = (XmppMessage)msg.getData().getSerializable(MSG_KEY_MESSAGE);
				if (mXmppRoomMsgListener != null)
					mXmppRoomMsgListener.OnNewRoomMsgComing(roomMsg);
				
				break;
			case MSG_ID_CONNECT_ERROR:
				Bundle errorBundle = msg.getData();
				if (mXmppConnectListener != null)
				{
					if (errorBundle != null)
						mXmppConnectListener.OnConnectChanged(msg.arg1,
							errorBundle.getString(MSG_KEY_CONNECT_ERROR));
					else
						mXmppConnectListener.OnConnectChanged(msg.arg1, null);
				}
				break;
			}
		}
	};
	
	//-------------------------设置回调监听---------------------------//

	public void setLoginListener(XmppListener.IXmppLoginListener xl)
	{
		mXmppLoginListener = xl;
	}
	
	public XmppListener.IXmppLoginListener getLoginListener()
	{
		return mXmppLoginListener;
	}
	
	public void setSMSListener(XmppListener.IXmppSMSListener sl)
	{
		mXmppSMSListener = sl;
	}

	public void setRoomMsgListener(XmppListener.IXmppRoomMsgListener sl)
	{
		mXmppRoomMsgListener = sl;
	}
	
	public void setRegisterListener(XmppListener.IXmppRegisterListener rl)
	{
		mXmppRegisterListener = rl;
	}
	
	public void setConnectionListener(XmppListener.IXmppConnectionListener cl)
	{
		mXmppConnectListener = cl;
	}
	
	public XmppEngine(String serverIP,int port,String domain)
	{
		mServerIP = serverIP;
		mPort = port;
		mDomain = domain;
	}
	
	public String register(XmppAccount account)
	{
		mAccount = account;
		return ERROR_NONE;
	}
	
	public boolean isLogon()
	{
		return true;
	}
	
	public String login(XmppAccount account)
	{
		// Set before the checks, so even a refused call replaces the account that a running task
		// will report.
		mAccount = account;
		// One login at a time: a call made before the previous result is delivered gets
		// ERROR_NOT_READY.
		if(taskLogin != null)
		{
			return ERROR_NOT_READY;
		}
		if (account == null)
		{
			return ERROR_NOT_READY;
		}
		
		// doInBackground runs on a worker thread; onPostExecute, and with it the listener call,
		// runs on the main thread.
		taskLogin = new AsyncTask<XmppAccount, Void, String>()
		{

			@Override
			protected String doInBackground(XmppAccount... aParams)
			{
				return login(aParams);
			}

			@Override
			protected void onPostExecute(String result)
			{
				onLoginResult(result);
			}
			
			
			protected String login(XmppAccount... params)
			{
				return ERROR_NONE;
			}
			
			// 用对应错误码最佳自己实现代码来处理错误，例如用户名不存在或者密码错误
			protected void onLoginResult(String result)
			{
				if (mXmppLoginListener != null)
					mXmppLoginListener.OnLoginResponse(mAccount, result);
				// Resetting the task is what allows the next login; it runs even when the listener
				// is null, as after logOut.
				taskLogin = null;
				super.onPostExecute(result);
			}
		}
		.execute(account);
		
		// Means only that the task was started; the real outcome arrives through OnLoginResponse.
		return ERROR_NONE;
	}
	
	public String logOut()
	{
		// A login task still running finishes without notifying anyone, and taskLogin is not reset
		// here, so a new login is refused until that task completes.
		mAccount = null;
		mXmppLoginListener = null;
		mXmppSMSListener = null;
		mXmppRegisterListener = null;
		mXmppRoomMsgListener = null;
		mXmppConnectListener = null;
		return ERROR_NONE;
	}
	
	public void clearRooms()
	{
	}
	
	public String joinRoom(String roomJId)
	{
		return ERROR_NONE;	
	}

	public String exitRooms(String roomJId)
	{
		return ERROR_NONE;
	}

	public String createRoom(String roomJId , String nick)
	{
		return ERROR_NONE;
	}

	public String destroyRoom(String roomJId)
	{
		return ERROR_NONE;
	}

	public String sendMessage(XmppMessage msg)
	{
		return ERROR_NONE;
	}
	
	public String sendGroupMessage(String roomJid , XmppMessage msg)
	{
		return ERROR_NONE;
	}
	
	private void initConnection()
	{
		AppLog.warn("xmppmsg", "xmpp initConnection,engine");
	}
}
