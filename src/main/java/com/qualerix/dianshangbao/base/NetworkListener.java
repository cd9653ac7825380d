/*
 * Callback for network connection state and connection-type changes.
 */
package com.qualerix.dianshangbao.base;

public interface NetworkListener {
	//网络是否连接的提醒
	public void networkStateChange(boolean state);
	
	//网络连接方式提醒
	public void networkConnectModelChange(boolean model);
}
