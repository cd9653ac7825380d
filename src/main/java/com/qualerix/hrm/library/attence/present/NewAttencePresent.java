/*
 * Connects the attendance screen to AttenceApi. Each method starts one request, and when the
 * response arrives it parses it and calls the matching INewAttenceUI methods. Rule and history
 * responses are decoded with Gson into Rules and Records, while the sign response is read as plain
 * JSON for its code and message. Parse errors and transport failures both end in exceptionError.
 * An empty response string causes no UI call at all.
 */
package com.qualerix.hrm.library.attence.present;

import android.text.TextUtils;

import com.qualerix.hrm.library.attence.activity.INewAttenceUI;
import com.qualerix.hrm.library.attence.bean.Records;
import com.qualerix.hrm.library.attence.bean.Rules;
import com.qualerix.hrm.library.attence.http.AttenceApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.net.ResultCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import unnamed.LogUtils;

public class NewAttencePresent implements INewAttencePresent {
    INewAttenceUI iNewAttenceUI;

    public NewAttencePresent(INewAttenceUI iNewAttenceUI) {
        this.iNewAttenceUI = iNewAttenceUI;
    }

    @Override
    public void getAttenceRule(String companyId, String userId, String token) {
        AttenceApi.getIns().getAttenceRule(companyId, userId, token, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String json) {
                LogUtils.logWarn("hrm", json);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        Type type = new TypeToken<Rules>() {
                        }.getType();
                        Gson gson = new Gson();
                        Rules rules = gson.fromJson(json, type);
                        Rules.DataBean data = rules.getData();
                        // The server time is passed to the UI before the rule check, so the UI
                        // gets it in both branches.
                        iNewAttenceUI.getServerTime(data.getServerTime());
                        // A hasRule of 0 calls only noRuleWork. Any other value calls
                        // havaRuleWork, then the sign state, then the rule details, in that order.
                        if (data.getHasRule() == 0) {//没有规则
                            iNewAttenceUI.noRuleWork();
                        } else {
                            iNewAttenceUI.havaRuleWork();
                            iNewAttenceUI.signInOrOut(data.getSignType());//获取签到状态
                            iNewAttenceUI.getRuleDetail(data.getRuleDetail());
                        }
                    }
                } catch (Exception e) {
                    iNewAttenceUI.exceptionError();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String ex) {
                // Transport failures get the same UI reaction as parse errors, and fail then
                // returns false.
                iNewAttenceUI.exceptionError();
                return false;
            }
        }, String.class);
    }


    @Override
    public void getAttenceHistory(String companyId, String userId, String token) {
        AttenceApi.getIns().getAttenceHistory(companyId, userId, token, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String json) {
                LogUtils.logWarn("hrm", json);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        Type type = new TypeToken<Records>() {
                        }.getType();
                        Gson gson = new Gson();
                        Records records = gson.fromJson(json, type);
                        Records.DataBean recordsBean = records.getData();
                        // Records is a list of lists. The UI gets the outer list unchanged, and an
                        // empty outer list counts as no records. A null list throws and ends in
                        // exceptionError.
                        List<List<Records.DataBean.RecordsBean>> recodeList = recordsBean.getRecords();
                        if (recodeList.size() == 0) {
                            iNewAttenceUI.noRuleRecords();
                        } else {
                            iNewAttenceUI.havaRuleRecords(recodeList);
                        }
                    }
                } catch (Exception e) {
                    iNewAttenceUI.exceptionError();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String ex) {
                iNewAttenceUI.exceptionError();
                return false;
            }
        }, String.class);
    }

    @Override
    public void signInOrOut(String companyId, String userId, String ruleId, String address, String Lon, String Lat, String signType, String token) {
        AttenceApi.getIns().signInOrOut(companyId, userId, ruleId, address, Lon, Lat, signType, token, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String json) {
                try {
                    if (!TextUtils.isEmpty(json)) {
                        // This response is parsed without a bean. optString returns an empty
                        // string for a missing key, so a response without a code counts as a
                        // failure.
                        JSONObject object = new JSONObject(json);
                        String code = object.optString("code");
                        String message = object.optString("message");
                        // Only the string "0" means success, and optString also turns a numeric
                        // JSON 0 into "0". For example, code "1" with message M calls signFail(M).
                        if ("0".equals(code)) {
                            iNewAttenceUI.signSuccessful(message);
                        }else{
                            iNewAttenceUI.signFail(message);
                        }
                    }
                } catch (Exception e) {
                    iNewAttenceUI.exceptionError();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String ex) {
                iNewAttenceUI.exceptionError();
                return false;
            }
        }, String.class);
    }
}
