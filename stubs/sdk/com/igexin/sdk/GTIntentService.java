/*
 * Stand-in for the GeTui SDK's GTIntentService (not on Maven Central): the service an app extends
 * to receive GeTui events. There is no GeTui push service in this build, so nothing ever starts it
 * with an event; the callbacks stay callable directly (for instance from a test).
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    /** The stand-in SDK sends no intents, so there is nothing to dispatch. */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /** The pid of the push service process. */
    public abstract void onReceiveServicePid(Context context, int pid);

    /** A pass-through (transmission) message. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    /** The client id (cid) assigned to this device. */
    public abstract void onReceiveClientId(Context context, String clientid);

    /** The push connection went online or offline. */
    public abstract void onReceiveOnlineState(Context context, boolean online);

    /** The answer to a command (set tag, feedback, ...); see GTCmdMessage.getAction(). */
    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
