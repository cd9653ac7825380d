/*
 * Loads one salary slip for the detail screen through two chained requests. showDetailSalary
 * starts login and stores the slip id and context in fields. On reply code "0", login's success
 * callback calls getMySalaryPayForApp with the stored id. That callback turns data.result into a
 * list of SalaryDetailBean and shows it, or shows the empty state when the list is empty. Failed
 * requests and unparseable replies end in exceptionError on the view, while a non-zero code shows
 * a tip dialog on the stored context.
 */
package com.qualerix.hrm.library.applicatoin.present;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.hrm.library.applicatoin.activity.ISalaryDetailUI;
import com.qualerix.hrm.library.applicatoin.bean.SalaryDetailBean;
import com.qualerix.hrm.library.applicatoin.http.SalaryApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.ResultCallback;

import java.util.List;

import org.json.JSONObject;

import unnamed.WaitingDialogHelper;
import unnamed.LogUtils;
import unnamed.LoadingDialogHelper;
import unnamed.TipDialogUtils;

public class SalaryDetailPresent implements ISalaryDetailPresent {
    /**
     * Receives every outcome: showData, NoData or exceptionError.
     */
    private ISalaryDetailUI iSalaryDetailUI;
    /**
     * Slip id saved by showDetailSalary and read by login's success callback when it requests the
     * detail. It stays null until showDetailSalary runs.
     */
    private String id;
    /**
     * Used only as the host for the failure tip dialogs. It is set by showDetailSalary.
     */
    private Context context;
    /**
     * Read once in the constructor from DataManager. When it is null, showDetailSalary does
     * nothing at all, so the view gets neither data nor an error.
     */
    private User user;

    public SalaryDetailPresent(ISalaryDetailUI iSalaryDetailUI) {
        user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        this.iSalaryDetailUI = iSalaryDetailUI;
    }


    /**
     * 工资详情示例数据
     */
    String sampleSalaryJson = "[\n" +
            "            {\n" +
            "                \"name\": \"工号\",\n" +
            "                \"value\": \"1.0\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"名字\",\n" +
            "                \"value\": \"示例员工\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"邮箱\",\n" +
            "                \"value\": \"user@mail.example\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"手机\",\n" +
            "                \"value\": \"13100000000\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"部门\",\n" +
            "                \"value\": \"yanfa\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"发放月份\",\n" +
            "                \"value\": \"2016年8月\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"基本工资\",\n" +
            "                \"value\": 10000\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"提成\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"年终奖\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"请假天数\",\n" +
            "                \"value\": \"0.0\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"请假扣减\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"加班费\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"考勤扣减\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"奖金\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"福利\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"工资扣减\",\n" +
            "                \"value\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"社保个人\",\n" +
            "                \"value\": 55\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"公积金个人\",\n" +
            "                \"value\": 333\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"代扣个税\",\n" +
            "                \"value\": 333\n" +
            "            },\n" +
            "            {\n" +
            "                \"name\": \"实发工资\",\n" +
            "                \"value\": 9999\n" +
            "            }\n" +
            "        ]";

    @Override
    public void getMySalaryPayForApp(String id, String companyId, String loginUserId) {
        // Posts the detail request and maps the reply onto the view. There are three outcomes: a
        // list with entries goes to showData, an empty list goes to NoData, and exceptions or
        // transport failures go to exceptionError.
        SalaryApi.getIns().getMySalaryPayForApp(id, companyId, loginUserId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                try {
                    // A null or empty reply is dropped, and no view method is called.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsob = new JSONObject(response);
                        LogUtils.w("SalaryApi", response);

                        // getString throws JSONException when code is absent; the catch below
                        // turns that into exceptionError.
                        if (jsob.getString("code").equals("0")) {
                            // optJSONObject gives null when data is missing or is not an object.
                            // The getString on the next line then throws, which is also caught
                            // below.
                            JSONObject jo = jsob.optJSONObject("data");
                            // getString returns the result array as JSON text, for example
                            // [{"name":"基本工资","value":10000}, ...]. Gson then reads it element by
                            // element into beans.
                            String data = jo.getString("result");
                            Gson gson = new Gson();

                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds SalaryDetailBean objects rather than plain maps.
                            List<SalaryDetailBean> salaryDetailBeanList = gson.fromJson(data, new
                                    TypeToken<List<SalaryDetailBean>>() {
                            }.getType());

                            // A reply of "[]" parses to a list of size 0 and shows the empty state
                            // instead of an empty list.
                            if (salaryDetailBeanList.size() == 0) {
                                iSalaryDetailUI.NoData();
                            } else {
                                iSalaryDetailUI.showData(salaryDetailBeanList);
                            }
                        } else {
                            // A non-zero code shows the login-failure text on the context that
                            // showDetailSalary stored. The view is not notified.
                            TipDialogUtils.showShortTipDialog(context, 1, "hrm登陆失败，请重新登陆");
                        }
                    }
                } catch (Exception ex) {
                    // Catches JSON errors and missing fields from any step above, so a malformed
                    // reply reaches the view as an error.
                    iSalaryDetailUI.exceptionError();
                    ex.printStackTrace();
                }

            }

            @Override
            public boolean fail(String tag, String response) {
                // Transport or server failures are reported the same way as unparseable replies.
                iSalaryDetailUI.exceptionError();
                return false;
            }
        }, String.class);
    }

    @Override
    public void login(String companyId, String loginUserId, String phone) {
        Log.i("login", "login111");
        // Closes any open loading dialog before the request. The waiting dialog is closed
        // separately, only on a failed login code.
        LoadingDialogHelper.closeWaittingDialog();
        SalaryApi.getIns().LoginHrm(companyId, loginUserId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsob = new JSONObject(response);
                        LogUtils.w("SalaryApi", response);

                        if (jsob.getString("code").equals("0")) {

                            // Chains straight into the detail request, reusing this call's
                            // companyId and loginUserId along with the id field.
                            getMySalaryPayForApp(id, companyId, loginUserId);
                        } else {
                            LogUtils.w("SalaryApi", "loginFail");
                            WaitingDialogHelper.closeWaittingDialog();
                            TipDialogUtils.showShortTipDialog(context, 1, "hrm登陆失败，请重新登陆");

                        }
                    }
                } catch (Exception ex) {
                    iSalaryDetailUI.exceptionError();
                    ex.printStackTrace();
                }

            }

            @Override
            public boolean fail(String tag, String response) {
                iSalaryDetailUI.exceptionError();
                return false;
            }
        }, String.class);
    }

    @Override
    public void showDetailSalary(Context context, String companyId, String loginUserId, String id) {
        if (user != null) {
            login(companyId, loginUserId, user.getPhone());
            this.id = id;
            this.context = context;
        }
    }


}
