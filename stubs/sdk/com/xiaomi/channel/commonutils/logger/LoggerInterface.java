/*
 * Stand-in for the Xiaomi push SDK's LoggerInterface (not on Maven Central): the sink that
 * Logger.setLogger installs for the SDK's log lines.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
