/*
 * Fetches one page of the employee's salary-slip history for the list screen. getList records
 * context, empNo, pageNum and pageSize in fields, then calls login. A login reply with code "0"
 * triggers getMyHistorySalaryPayList with those fields plus the companyId, loginUserId and phone
 * carried through login. That reply's data object is parsed into HistorySalaryPayList. The view
 * then gets the result list, the empty state, or exceptionError when a request or parse fails.
 */
package com.qualerix.hrm.library.applicatoin.present;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.hrm.library.applicatoin.activity.ISalaryUI;
import com.qualerix.hrm.library.applicatoin.bean.HistorySalaryPayList;
import com.qualerix.hrm.library.applicatoin.http.SalaryApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.net.ResultCallback;

import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.TipDialogUtils;

public class SalaryPresent implements ISalaryPresent {
    /**
     * Receives showData, showNoDataViews or exceptionError.
     */
    private ISalaryUI iSalary;
    /**
     * Saved by getList so that login's success callback can read them. They keep their last values
     * until the next getList call.
     */
    String empNo, pageNum, pageSize;
    /**
     * Host for the login-failure tip dialog. It is assigned in getList.
     */
    Context context;

    public SalaryPresent(ISalaryUI iSalary) {
        this.iSalary = iSalary;
    }

    String sampleHistorySalaryJson = "{\n" +
            "        \"result\": [\n" +
            "            {\n" +
            "                \"companyId\": 1001,\n" +
            "                \"createTime\": \"2016-11-25 11:10:08.0\",\n" +
            "                \"id\": 1,\n" +
            "                \"isSend\": 1,\n" +
            "                \"isWithdraw\": 0,\n" +
            "                \"salaryName\": \"发工资\",\n" +
            "                \"sendTime\": \"2016-11-25 11:09:40.0\",\n" +
            "                \"userId\": 5,\n" +
            "                \"userName\": \"张三\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"companyId\": 1001,\n" +
            "                \"createTime\": \"2016-11-25 11:10:08.0\",\n" +
            "                \"id\": 1,\n" +
            "                \"isSend\": 1,\n" +
            "                \"isWithdraw\": 0,\n" +
            "                \"salaryName\": \"发工资1\",\n" +
            "                \"sendTime\": \"2016-11-25 11:09:40.0\",\n" +
            "                \"userId\": 5,\n" +
            "                \"userName\": \"张2\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"page\": {\n" +
            "            \"hasFirst\": false,\n" +
            "            \"hasLast\": false,\n" +
            "            \"hasNext\": false,\n" +
            "            \"hasPre\": false,\n" +
            "            \"pageNum\": 1,\n" +
            "            \"pageSize\": 10,\n" +
            "            \"startPos\": 0,\n" +
            "            \"totalCount\": 2,\n" +
            "            \"totalPageCount\": 1\n" +
            "        }\n" +
            "    }";


    @Override
    public void login(String companyId, String loginUserId, String phone) {
        Log.i("login", "login111");
        SalaryApi.getIns().LoginHrm(companyId, loginUserId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsob = new JSONObject(response);
                        LogUtils.w("SalaryApi", response);

                        if (jsob.getString("code").equals("0")) {

                            // empNo and the paging values come from the fields, while companyId,
                            // loginUserId and phone come from this login call's own parameters.
                            getMyHistorySalaryPayList(empNo, companyId, pageNum, pageSize, loginUserId, phone);
                        } else {
                            LogUtils.w("SalaryApi", "loginFail");
                            // A non-zero login code only shows the tip. The list view gets no
                            // callback, so it is not told to leave any loading state.
                            TipDialogUtils.showShortTipDialog(context, 1, "hrm登陆失败，请重新登陆");
                        }

                    }
                } catch (Exception ex) {
                    iSalary.exceptionError();
                    ex.printStackTrace();
                }

            }

            @Override
            public boolean fail(String tag, String response) {
                iSalary.exceptionError();
                return false;
            }
        }, String.class);
    }

    @Override
    public void getMyHistorySalaryPayList(String empNo, String companyId, String pageNum, String pageSize, String loginUserId, String phone) {

        SalaryApi.getIns().getMyHistorySalaryPayList(empNo, companyId, pageNum, pageSize, loginUserId, phone, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsob = new JSONObject(response);
                        LogUtils.w("SalaryApi", response);

                        if (jsob.getString("code").equals("0")) {
                            // A missing or non-object data field makes jo null. The toString below
                            // then throws, and the catch reports exceptionError.
                            JSONObject jo = jsob.optJSONObject("data");
                            Gson gson = new Gson();
                            // Re-serialises the data object to text so that Gson can map its
                            // result array and page block into HistorySalaryPayList.
                            HistorySalaryPayList historySalaryPayLists = gson.fromJson(jo
                                    .toString(), new
                                    TypeToken<HistorySalaryPayList>() {
                                    }.getType());

                            // The page is shown only when its result list has at least one entry;
                            // otherwise the empty-state views appear.
                            if (isHaveData(historySalaryPayLists)) {
                                iSalary.showData(historySalaryPayLists.getResult());
                            } else {
                                iSalary.showNoDataViews();
                            }
                        } else {
                            // A non-zero code at this step goes to exceptionError rather than a
                            // tip dialog. It is still logged with the text "loginFail".
                            LogUtils.w("SalaryApi", "loginFail");
                            iSalary.exceptionError();
                        }

                    }
                } catch (Exception ex) {
                    iSalary.exceptionError();
                    ex.printStackTrace();
                }

            }

            @Override
            public boolean fail(String tag, String response) {
                iSalary.exceptionError();
                return false;
            }
        }, String.class);

    }


    @Override
    public void getList(Context context, String loginUserId, String empNo, String companyId, String pageNum, String pageSize, String phone) {
        this.context = context;
        this.empNo = empNo;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        login(companyId, loginUserId, phone);
    }

    /**
     * True when getResult holds at least one entry; for example, a page with totalCount 2 and two
     * results gives true. A null result list throws here, and the caller's catch turns that into
     * exceptionError.
     */
    private boolean isHaveData(HistorySalaryPayList historySalaryPayLists) {
        if (historySalaryPayLists.getResult().size() == 0) {
            return false;
        }
        return true;
    }

}
