package com.qualerix.hrm.core.login;

import java.io.Serializable;

/**
 * User returned by a third-party (ShareSDK / Taobao) login: the platform's user id, the platform
 * name and the avatar url. Passed between screens in the "oauth" extra.
 */
public class OauthUser implements Serializable {
    private String oauthId;
    private String oauthName;
    private String logo;

    public OauthUser(String oauthId, String oauthName, String logo) {
        this.oauthId = oauthId;
        this.oauthName = oauthName;
        this.logo = logo;
    }

    public String getOauthId() {
        return oauthId;
    }

    public String getOauthName() {
        return oauthName;
    }

    public String getLogo() {
        return logo;
    }
}
