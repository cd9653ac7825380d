/*
 * Stand-in for Huawei HMS push's HuaweiPushApi (not on Maven Central): HMS is not part of this
 * build, so a token request always answers with a non-zero return code (no token) and the
 * receive switches only record the wish.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPushApi {

    /** Return code of a token request when the client is not connected to HMS. */
    public static final int RET_CODE_NOT_CONNECTED = -1;

    private boolean receiveNormalMsg;
    private boolean receiveNotifyMsg;

    HuaweiPushApi() {
    }

    /** Never yields a token: the answer carries RET_CODE_NOT_CONNECTED. */
    public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
        return new PendingResult<TokenResult>(new TokenResult(new TokenResp(RET_CODE_NOT_CONNECTED)));
    }

    public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        receiveNormalMsg = enable;
    }

    public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
        receiveNotifyMsg = enable;
    }
}
