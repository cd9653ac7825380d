package com.my.baselibrary.utils.receiver;

/**
 * Library name of the app's connectivity receiver. The listener registry
 * (addNetworkWatchListener / removeNetworkWatchListener) and the connectivity check are the
 * app's, so both names share one set of listeners.
 */
public class NetworkChangeReceiver extends com.qualerix.dianshangbao.support.receiver.NetworkChangeReceiver {
}
