/*
 * Serializable snapshot of a user's attendance state: two flags for sign-in and sign-out, the
 * governing SignRuleModel and a server timestamp. Java serialization of an instance with a
 * non-null ruleDetail only succeeds if SignRuleModel is itself serializable.
 */
package com.qualerix.dianshangbao.oawork.attence.bean;

import java.io.Serializable;

public class AttenceModel implements Serializable{

    private boolean isSignIn;
    private boolean isSignOut;
    private SignRuleModel ruleDetail;
    private long serverTime;

    public boolean isSignIn() {
        return isSignIn;
    }

    public void setSignIn(boolean signIn) {
        isSignIn = signIn;
    }

    public SignRuleModel getRuleDetail() {
        return ruleDetail;
    }

    public void setRuleDetail(SignRuleModel ruleDetail) {
        this.ruleDetail = ruleDetail;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isSignOut() {
        return isSignOut;
    }

    public void setSignOut(boolean signOut) {
        isSignOut = signOut;
    }
}
