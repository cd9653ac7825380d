/*
 * Stand-in for Huawei HMS push's token response (not on Maven Central): the return code of a
 * token request; 0 would mean a token is on its way, any other value that it is not.
 */
package com.huawei.hms.support.api.push;

public class TokenResp {

    private final int retCode;

    public TokenResp(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
