/*
 * Drives the secondary-password gate in front of the salary screens. login posts the HRM login,
 * and on code "0" it reads the saved user's employee number and calls judgeHaveSubPasswordExit.
 * That call's reply flag makes the view show showRegisiterOrForgetPsdView with true when the flag
 * is "1" and false when it is "0". subPasswordCheck separately verifies an entered password,
 * calling showData when it is right and NoData when it is wrong. Transport failures and
 * unparseable replies reach the view as exceptionError, while a non-zero code shows a tip dialog
 * on the constructor's context.
 */
package com.qualerix.hrm.library.applicatoin.present;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.hrm.library.applicatoin.activity.ISubPasswordUI;
import com.qualerix.hrm.library.applicatoin.http.SalaryApi;
import com.qualerix.hrm.library.commondata.UserInfo;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.ResultCallback;

import org.json.JSONObject;

import unnamed.WaitingDialogHelper;
import unnamed.LogUtils;
import unnamed.LoadingDialogHelper;
import unnamed.StringUtils;
import unnamed.TipDialogUtils;

public class SubPasswordPresent implements ISubPasswordPresent {
    /**
     * Receives the outcome of each of the three requests.
     */
    private ISubPasswordUI iSubPassword;
    private Context context;
    /**
     * Compared against the code of every reply in this class, not only the login reply.
     */
    public static final String LOGIN_SUCCESS = "0";
    public static final String LOGIN_FAIL = "loginFail";

    /**
     * The context is kept for tip dialogs and for reading the saved user in login's callback.
     */
    public SubPasswordPresent(ISubPasswordUI iSubPassword, Context context) {
        this.iSubPassword = iSubPassword;
        this.context = context;
    }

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

                        if (jsob.getString("code").equals(LOGIN_SUCCESS)) {

                            //是否设置过二级密码
                            User user = UserInfo.getInstance(context).getUserFromSP();
                            // The saved user supplies the employee number, while companyId and
                            // loginUserId come from this login call. A null user throws, and the
                            // catch reports exceptionError.
                            judgeHaveSubPasswordExit(user.getEmp_no(), companyId, loginUserId);
                        } else {
                            LogUtils.w("SalaryApi", LOGIN_FAIL);
                            WaitingDialogHelper.closeWaittingDialog();
                            TipDialogUtils.showShortTipDialog(context, 1, "登陆失败，请重新登陆");
                        }

                    }
                } catch (Exception ex) {
                    iSubPassword.exceptionError();
                    ex.printStackTrace();
                }

            }

            @Override
            public boolean fail(String tag, String response) {
                iSubPassword.exceptionError();
                return false;
            }
        }, String.class);
    }

    @Override
    public void judgeHaveSubPasswordExit(String empNo, String companyId, String loginUserId) {
        SalaryApi.getIns().isHaveSecondPwd(empNo, companyId, loginUserId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                // Any reply, usable or not, closes the waiting dialog first.
                WaitingDialogHelper.closeWaittingDialog();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        LogUtils.w("SalaryApi", response);
                        // get returns the raw value, so this branch runs only when code arrives as
                        // the string "0".
                        if (json.get("code").equals(LOGIN_SUCCESS)) {
                            // data is read as text and parsed again, so it may arrive either as a
                            // JSON object or as a string holding one.
                            JSONObject jo = new JSONObject(json.getString("data"));
                            String isHaveSubPasswordFlag = jo.getString("isHaveSecondPwd");
                            // A flag other than "0" or "1" leaves the view unchanged.
                            if ("0".equals(isHaveSubPasswordFlag)) {
                                //还没设置二级密码
                                iSubPassword.showRegisiterOrForgetPsdView(false);
                            } else if ("1".equals(isHaveSubPasswordFlag)) {
                                //已经设置过二级密码了
                                iSubPassword.showRegisiterOrForgetPsdView(true);
                            }
                        } else {
                            // Shows the login-failure text even though this is the
                            // password-existence step.
                            WaitingDialogHelper.closeWaittingDialog();
                            TipDialogUtils.showShortTipDialog(context, 1, "登陆失败，请重新登陆");
                        }

                    }
                } catch (Exception ex) {
                    iSubPassword.exceptionError();
                    ex.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String response) {
                iSubPassword.exceptionError();
                WaitingDialogHelper.closeWaittingDialog();
                return false;
            }
        }, String.class);
    }

    @Override
    public void subPasswordCheck(String empNo, String companyId, String secondaryPwd, String loginUserId) {
        SalaryApi.getIns().checkSecondPwd(empNo, companyId, secondaryPwd, loginUserId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                LogUtils.w("SalaryApi", response);

                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsob = new JSONObject(response);
                        LogUtils.w("SalaryApi", response);

                        if (jsob.get("code").equals(LOGIN_SUCCESS)) {
                            String data = jsob.getString("data");
                            JSONObject jo = new JSONObject(data);
                            String isRight = jo.getString("isRight");
                            LogUtils.w("SalaryApi", isRight);
                            // A blank isRight, or any value other than "0" or "1", calls neither
                            // view method.
                            if (StringUtils.isNotBlank(isRight)) {
                                if ("0".equals(isRight)) {
                                    //密码错误
                                    iSubPassword.NoData();
                                } else if ("1".equals(isRight)) {
                                    //密码正确
                                    iSubPassword.showData();
                                }
                            }
                        } else {
                            // Only this branch closes the loading dialog, and it shows a retry
                            // tip.
                            LoadingDialogHelper.closeWaittingDialog();
                            TipDialogUtils.showShortTipDialog(context, 1, "密码验证失败或其它错误，请重试");
                        }
                    }
                } catch (Exception ex) {
                    iSubPassword.exceptionError();
                    ex.printStackTrace();
                }

            }

            @Override
            public boolean fail(String tag, String response) {
                // Transport failure leaves any dialogs open and reports the error to the view.
                iSubPassword.exceptionError();
                return false;
            }
        }, String.class);
    }

}
