/*
 * Stand-in for ShareSDK's PlatformActionListener (not on Maven Central): receives the outcome of
 * a Platform action (the action code is one of the Platform.ACTION_* constants).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
