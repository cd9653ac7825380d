package com.my.baselibrary.utils.receiver;

import com.qualerix.dianshangbao.base.NetworkListener;

/**
 * Library name of the app's NetworkListener: told when the connection comes or goes
 * (networkStateChange) and when its type changes (networkConnectModelChange).
 */
public interface NetworkChangeListener extends NetworkListener {
}
