/*
 * Stand-in for the GeTui SDK's GTCmdMessage (not on Maven Central): the answer to a command; the
 * action code says which (10009 set tag, 10006 feedback, as the app reads them).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
