/*
 * Tracks whether the device has a network. On each connectivity broadcast it reads the mobile and
 * Wi-Fi states and derives one boolean, which it stores in BaseApplication. Only when that value
 * changes does it call every registered NetworkListener with the new state. Listeners live in a
 * static map keyed by string, shared by all receiver instances and by the static check, which
 * callers may also invoke directly.
 */
package com.qualerix.dianshangbao.support.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.qualerix.dianshangbao.base.NetworkListener;
import com.my.baselibrary.base.BaseApplication;

import java.util.HashMap;
import java.util.Iterator;

import unnamed.StringUtil3;

/**
 * 网络状态接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver{
	
	/** 网络监听 */
	private static HashMap<String, NetworkListener> networkWatchListeners=new HashMap<>();//网络监听容器

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();  
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){ 
			netWorkhCheck(context);
        }
	}
	
	/**
	 * 网络切换检查
	 */
	public static void netWorkhCheck(Context context){
		ConnectivityManager connectivityManager =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// Without a connectivity service the device is treated as offline.
		if(connectivityManager==null){
			changeNetwork(false);
			return;
		}
		//连接外部网络的状态
		State mobileState=null;
		//wifi状态
		State wifiState=null;
		//外部网络数据对象
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A missing network info reports offline at once, and the cases below may then set the
		// state again within the same check.
		if(networkInfo==null){
			mobileState=null;
			changeNetwork(false);
		}else{
			mobileState=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}
		//Wifi对象
		NetworkInfo networkInfo_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo_wifi==null){
			wifiState=null;
			changeNetwork(false);
		}else{
			wifiState=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		}
		
		//情况一：wifi未连接，外部网络已连接
		if(mobileState!=null&&State.CONNECTED!=null&&(State.CONNECTED!=wifiState)&&(State.CONNECTED ==mobileState)){
			changeNetwork(true);
		}
		//情况二：wifi和外部网络都未连接，说明无网络
		else if(mobileState!=null&&wifiState!=null&&State.CONNECTED!=null&&(State.CONNECTED !=wifiState)&&(State.CONNECTED !=mobileState)){
			changeNetwork(false);
		}
		//情况三：wifi已连接
		else if(wifiState!=null&&State.CONNECTED !=null&&State.CONNECTED ==wifiState){
			changeNetwork(true);
		}
	}
	
	/***
	 * 更改网络状态
	 * @param state
	 */
	private static void changeNetwork(boolean state){
		boolean oldState= BaseApplication.getInstance().isNetworkState();
		BaseApplication.getInstance().setNetworkState(state);
		//如果网络状态发生改变，通知所有的监听者
		if(oldState!=state){
			noticeNetworkStateChange();
		}
	}
	
	/**
	 * 添加网络状态更改监听者
	 * @param key
	 */
	public static void addNetworkWatchListener(String key,NetworkListener listener){
		if(StringUtil3.isBlank(key)){
			return;
		}
		// A key already present keeps its first listener, and a second registration under that key
		// is ignored.
		if(networkWatchListeners.containsKey(key)){
			return;
		}else{
			networkWatchListeners.put(key, listener);
		}
	}
	
	/***
	 * 删除网络状态更改监听者
	 * @param key
	 */
	public static void removeNetworkWatchListener(String key){
		if(StringUtil3.isBlank(key)){
			return;
		}

		if(!networkWatchListeners.containsKey(key)){
			return;
		}
		networkWatchListeners.remove(key);
	}
	
	/**
	 *系统网络状态改变通知
	 */
	private static void noticeNetworkStateChange(){
		boolean newState= BaseApplication.getInstance().isNetworkState();
		if(networkWatchListeners==null){
			return;
		}else{
			// Listeners are called while the key set is being iterated, so a callback that adds or
			// removes a listener can make the HashMap iterator throw
			// ConcurrentModificationException.
			Iterator<String> keyEnum=networkWatchListeners.keySet().iterator();
			while(keyEnum.hasNext()){
				String key=keyEnum.next();
				NetworkListener listener=networkWatchListeners.get(key);
				listener.networkStateChange(newState);
			}
		}
	}	
	
	/***
	 * 系统网络连接方式监听
	 */
	private void noticeNetworkConnectModelChange(){
		
	}
	
}
