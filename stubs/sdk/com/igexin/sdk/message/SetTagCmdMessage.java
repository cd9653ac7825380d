/*
 * Stand-in for the GeTui SDK's SetTagCmdMessage (not on Maven Central): the answer to a set-tag
 * command, with its serial number and result code (as text).
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;

    public SetTagCmdMessage(int action, String sn, String code) {
        super(action);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
