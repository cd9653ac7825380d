package com.qualerix.hrm.library.attence.activity;

import com.qualerix.hrm.library.attence.bean.Records;
import com.qualerix.hrm.library.attence.bean.Rules;

import java.util.List;

/**
 * Attendance screen, fed by NewAttencePresent.
 */
public interface INewAttenceUI {

    /**
     * @param serverTime server time in milliseconds, delivered with every rule reply
     */
    void getServerTime(long serverTime);

    /**
     * No sign rule applies to the member.
     */
    void noRuleWork();

    /**
     * A sign rule applies to the member.
     */
    void havaRuleWork();

    /**
     * @param signType current sign state; odd means not yet signed in, 20 means done for the day
     */
    void signInOrOut(int signType);

    void getRuleDetail(Rules.DataBean.RuleDetailBean ruleDetail);

    /**
     * The request failed or its reply could not be read.
     */
    void exceptionError();

    /**
     * The member has no sign records yet.
     */
    void noRuleRecords();

    /**
     * @param history the sign records, grouped by sign period
     */
    void havaRuleRecords(List<List<Records.DataBean.RecordsBean>> history);

    void signSuccessful(String msg);

    void signFail(String msg);
}
