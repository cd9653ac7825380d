/*
 * Stand-in for Huawei HMS push's TokenResult (not on Maven Central): the result of
 * HuaweiPush.HuaweiPushApi.getToken.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.client.Result;

public class TokenResult extends Result {

    private final TokenResp tokenRes;

    public TokenResult(TokenResp tokenRes) {
        this.tokenRes = tokenRes;
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }
}
