/*
 * Drives a secondary-password registration flow against the HRM server through SalaryApi. login
 * signs in and, when the reply code is "0", sends an SMS check code to the phone of the user read
 * through UserInfo. Later, checkAndUpdatePwd stores the user id and new password and validates the
 * code; a successful validation calls updateSecondaryPwd, whose success notifies the view and then
 * the static finish listener. Each reply is a JSON string whose "code" field is compared with the
 * constants below, and transport failures or unparsable replies go to exceptionError on the view.
 */
package com.qualerix.hrm.library.applicatoin.present;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.hrm.library.applicatoin.activity.ISubPasswordRegisterUI;
import com.qualerix.hrm.library.applicatoin.http.SalaryApi;
import com.qualerix.hrm.library.commondata.UserInfo;
import com.my.baselibrary.manage.datamanage.beans.User;
import com.my.baselibrary.net.ResultCallback;

import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.TipDialogUtils;

public class SubPasswordRegisiterPresent implements ISubPasswordRegisiterPresent {
    /**
     * The view receives every outcome: exceptionError for failed requests or bad replies, showData
     * or regisiterOrRetriview for the result of the password update.
     */
    ISubPasswordRegisterUI iSubPasswordRegisterUI;
    //验证码错误
    public static final String VERIFICATION_ERROE = "013";
    //验证码已失效或不存在
    public static final String VERIFICATION_LOSE_EFFICACY = "014";
    //短信发送失败
    public static  final  String FAILED = "015";
    //请求成功
    public static final String SUCCESS = "0";
    private Context context;
    /**
     * Set by checkAndUpdatePwd and read in the success callback of validateCheckCode, which passes
     * id as both the first and the third argument of updateSecondaryPwd.
     */
    private String id;
    private String secondaryPwd ;
    public SubPasswordRegisiterPresent(ISubPasswordRegisterUI iSubPasswordRegisterUI, Context context) {
        this.iSubPasswordRegisterUI = iSubPasswordRegisterUI;
        this.context = context;
    }


    /**
     * 登录接口
     */
    @Override
    public void login(String employeeNo, String passward, String sms_check) {
        Log.i("login", "login111");
        // Only a reply whose code is "0" moves on to the SMS step, and the phone used there comes
        // from the user returned by getUserFromSP, not from employeeNo.
        SalaryApi.getIns().LoginHrm(employeeNo, passward, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                // A reply that is not JSON or has no "code" key makes the JSONObject constructor
                // or getString throw, which lands in the catch and reports exceptionError.
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject resultObj = new JSONObject(response);
                        LogUtils.logWarn("SalaryApi", response);
                        if (resultObj.getString("code").equals(SUCCESS)) {
                            User user = UserInfo.getInstance(context).getUserFromSP();

                           //获取用户个人的手机号进行短信验证
                            sendSMSOfCheckCode( user.getPhone());

                        }

                    }
                } catch (Exception e) {
                    iSubPasswordRegisterUI.exceptionError();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String response) {
                iSubPasswordRegisterUI.exceptionError();
                return false;
            }
        }, String.class);
    }


    @Override
    public void sendSMSOfCheckCode(String phone) {
        // The same phone value is passed as both of the first two arguments of the API call.
        SalaryApi.getIns().sendSMSOfCheckCode(phone,phone, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject resultObj = new JSONObject(response);
                        LogUtils.logWarn("SalaryApi", response);
                        // On "0" nothing more happens here; the next step starts from
                        // checkAndUpdatePwd.
                        if (resultObj.getString("code").equals(SUCCESS)) {
                            //此处可以手动获取验证码
                        } else {
                            // Codes other than "0" and "015" are only logged.
                            if(resultObj.getString("code").equals(FAILED))
                            {
                                TipDialogUtils.showShortTipDialog(context, 1, "验证码发送失败\n请检查后重试");
                            }
                        }

                    }
                } catch (Exception e) {
                    iSubPasswordRegisterUI.exceptionError();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String response) {
                iSubPasswordRegisterUI.exceptionError();
                return false;
            }
        }, String.class);
    }

    /**
     * 校验验证码
     * @param phone 电话
     */
    @Override
    public void validateCheckCode(String phone, String checkCode) {
        SalaryApi.getIns().validateCheckCode(phone, checkCode, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject resultObj = new JSONObject(response);
                        LogUtils.logWarn("SalaryApi", response);
                        if (resultObj.getString("code").equals(SUCCESS)) {


                            // Uses the values last stored by checkAndUpdatePwd; if
                            // validateCheckCode is called on its own before that, both are still
                            // null.
                            updateSecondaryPwd(id,secondaryPwd,id);
                        }else
                        {
                            // A "013" reply shows the wrong-code tip and "014" the
                            // expired-or-missing tip; any other failure code shows nothing.
                            if(resultObj.getString("code").equals(VERIFICATION_ERROE))
                            {
                                TipDialogUtils.showShortTipDialog(context, 1, "验证码错误");

                            }else if(resultObj.getString("code").equals(VERIFICATION_LOSE_EFFICACY))

                            {

                                TipDialogUtils.showShortTipDialog(context, 1, "验证码已失效或不存在");

                            }

                        }



                    }
                } catch (Exception e) {
                    iSubPasswordRegisterUI.exceptionError();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String response) {
                iSubPasswordRegisterUI.exceptionError();

                return false;
            }
        }, String.class);

    }

    /**
     * 更新副密码
     */
    @Override
    public void updateSecondaryPwd(String user_id, String secondaryPwd, String userId) {
        SalaryApi.getIns().updateSecondaryPwd(user_id,secondaryPwd,userId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject resultObj = new JSONObject(response);
                        LogUtils.logWarn("SalaryApi", response);

                        // A "0" reply calls showData and then the static finish listener; any
                        // other code calls regisiterOrRetriview instead.
                        if (resultObj.getString("code").equals(SUCCESS)) {
                            iSubPasswordRegisterUI.showData();
                            // finishListener must have been set through setFinishActivityListening before a
                            // successful update reaches this line.
                            finishListener.finishActivity();
                        }else {
                            iSubPasswordRegisterUI.regisiterOrRetriview();
                        }

                    }

                } catch (Exception e) {
                    iSubPasswordRegisterUI.exceptionError();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String response) {
                iSubPasswordRegisterUI.exceptionError();
                return false;
            }
        }, String.class);
    }
    /**
     * 检验判断更新
     * @param phone
     * @param checkCode
     * @param user_id
     * @param secondaryPwd
     */
    @Override
    public void checkAndUpdatePwd(String phone,String checkCode,String user_id,String secondaryPwd) {

        // phone is sent as the phone argument of the check. id and secondaryPwd are stored for the
        // callback of validateCheckCode, which uses them only after a successful reply.
        validateCheckCode(phone,checkCode);
        this.id = user_id;
        this.secondaryPwd = secondaryPwd;
    }

    /**
     * 创建接口，通知界面结束自身
     */
    public interface  FinishActivityListening{

        void finishActivity();
    }
    /**
     * Static, so the listener set last is shared by every instance of this presenter and stays
     * referenced until it is replaced.
     */
    public static  FinishActivityListening finishListener;
    public static  void setFinishActivityListening(FinishActivityListening listener)
    {
        finishListener = listener;
    }

}
