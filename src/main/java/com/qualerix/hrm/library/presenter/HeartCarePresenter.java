/*
 * Connects the care and greeting screens to the network model. Each public method passes its
 * arguments to the matching IHeartCareModel call along with an anonymous ResultCallback. On
 * success the callback closes the loading dialog and parses the body as a JSON object. A "code" of
 * "0" means success: the "data" part is mapped with Gson and handed to the view, and other
 * outcomes mostly give the view null or "fail". The one view given to the constructor is shared by
 * every method, and each result is delivered only if that view implements the interface the method
 * targets, so one presenter can serve several kinds of screen. No other state is kept between
 * calls, so the methods can be called in any order.
 */
package com.qualerix.hrm.library.presenter;

import android.text.TextUtils;

import com.qualerix.hrm.library.activity.view.IAnniversaryCareView;
import com.qualerix.hrm.library.activity.view.IBIrthdatListView;
import com.qualerix.hrm.library.activity.view.IBlessDetailView;
import com.qualerix.hrm.library.activity.view.IBlessListView;
import com.qualerix.hrm.library.activity.view.ICompanyCareListView;
import com.qualerix.hrm.library.activity.view.ICompanyCareView;
import com.qualerix.hrm.library.activity.view.ISendBlessView;
import com.qualerix.hrm.library.activity.view.IUserBirthdayView;
import com.qualerix.hrm.library.attence.present.IBaseView;
import com.qualerix.hrm.library.bean.AnniversaryCareBean;
import com.qualerix.hrm.library.bean.BirthThreeBean;
import com.qualerix.hrm.library.bean.BlessBean;
import com.qualerix.hrm.library.bean.BlessDetailBean;
import com.qualerix.hrm.library.bean.CompanyCareBean;
import com.qualerix.hrm.library.bean.CompanyCareListBean;
import com.qualerix.hrm.library.bean.UseInfoBean;
import com.qualerix.hrm.library.model.HeartCareModel;
import com.qualerix.hrm.library.model.IHeartCareModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.net.ResultCallback;

import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.LoadingDialogHelper;

public class HeartCarePresenter {

    /**
     * The screen that receives results. It is set once in the constructor and checked with
     * instanceof before each delivery, so a view lacking the target interface gets nothing from
     * that method.
     */
    private IBaseView iBaseView;
    /**
     * The network layer used by every public method to start its request.
     */
    private IHeartCareModel iHeartCareModel;

    public HeartCarePresenter(IBaseView IBaseView) {
        this.iBaseView = IBaseView;
        // The presenter builds its own HeartCareModel instead of receiving one, so every instance
        // has a model of its own.
        iHeartCareModel = new HeartCareModel();
    }
    /**
     * 获取生日人员列表
     * @param ownCompanyId
     * @param userId
     */
    public void getListBirthEmp(String ownCompanyId, String userId){
        // Both ids are passed straight through. The result arrives later in successful or fail
        // below, not as a return value of this method.
        iHeartCareModel.getListBirthEmp(ownCompanyId, userId, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    // The dialog is closed before parsing, so it is shut even when the body is
                    // empty or the parse throws.
                    LoadingDialogHelper.closeWaittingDialog();
                    // Logs the raw response body at warning level under the tag attence, as every
                    // success handler in this class does.
                    LogUtils.w("attence", data);
                    // An empty or null body skips the view entirely: neither a bean nor null
                    // reaches the screen, and only the dialog is closed.
                    if (!TextUtils.isEmpty(data)) {
                        // Throws a JSONException for a body that is not a JSON object, for example
                        // the plain text error, and control moves to the catch below.
                        JSONObject jsonObject = new JSONObject(data);
                        // optString gives an empty string for a missing key and the text form of a
                        // number. So {"code":0} and {"code":"0"} both count as success, while a
                        // body with no code falls to the else branch.
                        String code = jsonObject.optString("code");
                        // The data member is kept as JSON text so that Gson can map it to the bean
                        // in one step.
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {
                            // The anonymous TypeToken subclass supplies the target type. A data
                            // part whose shape does not fit the bean makes Gson throw, which also
                            // lands in the catch.
                            BirthThreeBean beans = new Gson().fromJson(dataInfo, new TypeToken<BirthThreeBean>() {
                            }.getType());
                            // Only a view implementing IBIrthdatListView receives the list; any
                            // other view gets nothing.
                            if (iBaseView instanceof IBIrthdatListView){
                                ((IBIrthdatListView)iBaseView).getListBirthEmp(beans);
                            }
                        }else {
                            // A non-zero code, for example {"code":"500"}, reaches the view as
                            // null instead of a bean.
                            if (iBaseView instanceof IBIrthdatListView){
                                ((IBIrthdatListView)iBaseView).getListBirthEmp(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A body that fails to parse gives the view null, as in the other methods.
                    if (iBaseView instanceof IBIrthdatListView){
                        ((IBIrthdatListView)iBaseView).getListBirthEmp(null);
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public boolean fail(String requestTag, String errorInfo) {
                // A request failure only closes the dialog here and returns false; the view gets
                // no callback.
                LoadingDialogHelper.closeWaittingDialog();
                return false;
            }
        });

    }
    /**
     * 个人生日祝福主页
     * @param ownCompanyId 公司id
     * @param userId 用户id
     */
    public void getBirthDetail(String ownCompanyId, String userId, String queryDate){
        // queryDate is passed on unchanged after the two ids.
        iHeartCareModel.getBirthDetail(ownCompanyId, userId,queryDate, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {
                            UseInfoBean bean = new Gson().fromJson(dataInfo, new TypeToken<UseInfoBean>() {
                            }.getType());
                            // The parsed user info goes to getUserBirhtdayInfo; views without
                            // IUserBirthdayView are skipped.
                            if (iBaseView instanceof  IUserBirthdayView){
                                ((IUserBirthdayView) iBaseView).getUserBirhtdayInfo(bean);
                            }
                        }else {
                            if(iBaseView instanceof IUserBirthdayView){
                                ((IUserBirthdayView) iBaseView).getUserBirhtdayInfo(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // When parsing throws, the dialog is closed again and the stack trace is
                    // printed; the view gets no callback on this path.
                    LoadingDialogHelper.closeWaittingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                LoadingDialogHelper.closeWaittingDialog();
                // A request failure hands the view null, the same signal it gets for a non-zero
                // code.
                if (iBaseView instanceof IUserBirthdayView){
                    ((IUserBirthdayView) iBaseView).getUserBirhtdayInfo(null);
                }
                return false;
            }
        });
    }

    /**
     * 发送祝福内容
     * @param ownCompanyId 所属公司id
     * @param userId 用户id
     * @param blessUserId 被祝福人id
     * @param blessContent 祝福内容
     * @param blessType 祝福类型
     * @param customPicUrl 自定义图片
     */
    public void sendGreetings(String ownCompanyId, String userId, String blessUserId, String customPicUrl, String blessContent, String blessType){
        // The model takes customPicUrl last, after blessContent and blessType, while this method
        // takes it fourth. The argument order on this call keeps each value in its place: swapping
        // them would send the picture link as the greeting text.
        iHeartCareModel.sendGreetings(ownCompanyId, userId, blessUserId, blessContent, blessType,customPicUrl, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {

                            UseInfoBean bean = new Gson().fromJson(dataInfo, new TypeToken<UseInfoBean>() {
                            }.getType());
                            // The view gets only an outcome string: "success" here, and "fail" for
                            // a non-zero code, a parse error or a request failure.
                            if (iBaseView instanceof ISendBlessView){
                                ((ISendBlessView) iBaseView).getSendBlessRet("success");
                            }
                        }else {
                            if (iBaseView instanceof ISendBlessView){
                                ((ISendBlessView) iBaseView).getSendBlessRet("fail");
                            }
                        }
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // A body that cannot be parsed is reported as "fail", the same as a rejected
                    // send.
                    if (iBaseView instanceof ISendBlessView){
                        ((ISendBlessView) iBaseView).getSendBlessRet("fail");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                LoadingDialogHelper.closeWaittingDialog();
                // A request failure also reports "fail", so the send screen hears back on every
                // path except an empty body.
                if (iBaseView instanceof ISendBlessView){
                    ((ISendBlessView) iBaseView).getSendBlessRet("fail");
                }
                return false;
            }
        });
    }

    /**
     * 修改未读消息 联系请求api修改状态
     * @param ownCompanyId 所属公司
     * @param userId 操作用户id
     * @param blessId 祝福id
     */
    public void  updateCareIsread(String ownCompanyId, String userId, String blessId){
        // Marks a blessing as read. The outcome goes to IBlessDetailView.updateReadTip as
        // "success" or "fail".
        iHeartCareModel.updateCareIsread(ownCompanyId, userId, blessId, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        jsonObject.optString("data");
                        if (code.equals("0")) {
                            // A code of "0" reports "success"; any other code, including a missing
                            // one, reports "fail".
                            if (iBaseView instanceof IBlessDetailView){
                                ((IBlessDetailView)iBaseView).updateReadTip("success");
                            }
                        }else {
                            if (iBaseView instanceof IBlessDetailView){
                                ((IBlessDetailView)iBaseView).updateReadTip("fail");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error here only closes the dialog; updateReadTip is not called.
                    LoadingDialogHelper.closeWaittingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                // A request failure returns false without closing the loading dialog or calling
                // the view.
                return false;
            }
        });
    }
    /**
     * 祝福详情
     * @param ownCompanyId 所属公司
     * @param userId 操作用户id
     * @param blessId 祝福id
     */
    public void getBlessingDetail(String ownCompanyId, String userId, String blessId) {

        // The three ids are passed through unchanged to fetch one blessing.
        iHeartCareModel.getBlessingDetail(ownCompanyId, userId, blessId, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");

                        if (code.equals("0")) {
                            // The detail goes to IBlessDetailView, the same interface that
                            // receives updateReadTip from updateCareIsread, so one detail screen
                            // can use both methods.
                            BlessDetailBean bean = new Gson().fromJson(dataInfo, new TypeToken<BlessDetailBean>() {
                            }.getType());
                            if (iBaseView instanceof IBlessDetailView){
                                ((IBlessDetailView) iBaseView).getBlessDetail(bean);
                            }
                        }else {
                            if (iBaseView instanceof IBlessDetailView){
                                ((IBlessDetailView) iBaseView).getBlessDetail(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // A parse error gives the detail view null, so it is not left waiting.
                    if (iBaseView instanceof IBlessDetailView){
                        ((IBlessDetailView) iBaseView).getBlessDetail(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                LoadingDialogHelper.closeWaittingDialog();
                // A request failure also delivers null. A non-zero code, a parse error and a
                // request failure therefore all look the same to the view.
                if (iBaseView instanceof IBlessDetailView){
                    ((IBlessDetailView) iBaseView).getBlessDetail(null);
                }
                return false;
            }
        });
    }

    /**
     * 查询祝福列表
     * @param ownCompanyId 公司id
     * @param userId 操作用户id
     * @param pageIndex 页码
     * @param pageSize 页面size
     */
    public void getBlessings(String ownCompanyId, String userId, int pageIndex, int pageSize) {
        // pageIndex and pageSize are passed through unchanged. This class does no paging
        // arithmetic, so their base and range are whatever the model and server expect.
        iHeartCareModel.getBlessings(ownCompanyId, userId, pageIndex, pageSize, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {

                            BlessBean bean = new Gson().fromJson(dataInfo, new TypeToken<BlessBean>() {
                            }.getType());
                            // The parsed page goes to IBlessListView.getBlessList; null marks any
                            // failed outcome on the paths below.
                            if (iBaseView instanceof IBlessListView){
                                ((IBlessListView) iBaseView).getBlessList(bean);
                            }
                        }else {
                            if (iBaseView instanceof IBlessListView){
                                ((IBlessListView) iBaseView).getBlessList(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // Parse errors deliver null to the list view, as a non-zero code does.
                    if (iBaseView instanceof IBlessListView){
                        ((IBlessListView) iBaseView).getBlessList(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                LoadingDialogHelper.closeWaittingDialog();
                // A request failure also delivers null, so the list screen gets a callback on
                // every path except an empty body.
                if (iBaseView instanceof IBlessListView){
                    ((IBlessListView) iBaseView).getBlessList(null);
                }
                return false;
            }
        });
    }

    /**
     * 纪念日关怀列表
     * @param companyId 公司id
     * @param userId 用户id
     * @param pageIndex 页码
     * @param pageSize 页面size
     * @param send send
     */
    public void getAnniversaryCare(String companyId,String userId,int pageIndex,int pageSize,int send){
        // send is passed through unchanged after the paging values; this class does not read it.
        iHeartCareModel.getAnniversaryCare(companyId, userId, pageIndex, pageSize, send, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {

                            AnniversaryCareBean bean = new Gson().fromJson(dataInfo, new TypeToken<AnniversaryCareBean>() {
                            }.getType());
                            // The parsed page goes to IAnniversaryCareView.getAnniversaryCareList.
                            if (iBaseView instanceof IAnniversaryCareView){
                                ((IAnniversaryCareView) iBaseView).getAnniversaryCareList(bean);
                            }
                        }else {
                            if (iBaseView instanceof IAnniversaryCareView){
                                ((IAnniversaryCareView) iBaseView).getAnniversaryCareList(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // Parse errors give the view null, but a request failure in fail below only
                    // closes the dialog.
                    if (iBaseView instanceof IAnniversaryCareView){
                        ((IAnniversaryCareView) iBaseView).getAnniversaryCareList(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                // Returns false after closing the dialog, without calling the view.
                LoadingDialogHelper.closeWaittingDialog();
                return false;
            }
        });
    }

    /**
     * 公司关怀详情
     * @param companyId companyId 公司id
     * @param userId userId 用户id
     * @param blessingId blessingId 公司关怀id
     * @param queryDate queryDate 查询时间
     */

    public void   getCompanyCareDetail(String companyId, String userId, String blessingId,String queryDate){
        // blessingId and queryDate are passed through unchanged after the company and user ids.
        iHeartCareModel.getCompanyCareDetail(companyId, userId, blessingId,queryDate, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {

                            CompanyCareBean bean = new Gson().fromJson(dataInfo, new TypeToken<CompanyCareBean>() {
                            }.getType());
                            // The parsed detail goes to ICompanyCareView.getCompanyCareDetail;
                            // other views are skipped.
                            if (iBaseView instanceof ICompanyCareView){
                                ((ICompanyCareView) iBaseView).getCompanyCareDetail(bean);
                            }
                        }else {
                            if (iBaseView instanceof ICompanyCareView){
                                ((ICompanyCareView) iBaseView).getCompanyCareDetail(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // A parse error delivers null, matching the non-zero code branch.
                    if (iBaseView instanceof ICompanyCareView){
                        ((ICompanyCareView) iBaseView).getCompanyCareDetail(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                LoadingDialogHelper.closeWaittingDialog();
                // A request failure also delivers null, so this view hears back on every path
                // except an empty body.
                if (iBaseView instanceof ICompanyCareView){
                    ((ICompanyCareView) iBaseView).getCompanyCareDetail(null);
                }
                return false;
            }
        });
    }

    /**
     * 公司关怀列表
     * @param companyId 公司id
     * @param userId 用户id
     * @param pageIndex 页码
     * @param pageSize 页面size
     * @param send send
     */
    public void getmpanyCareList(String companyId, String userId, int pageIndex, int pageSize, int send){
        // The paging values and send are passed through unchanged, in the same order as in
        // getAnniversaryCare.
        iHeartCareModel.getmpanyCareList(companyId, userId, pageIndex, pageSize, send, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {

                            // The data part becomes a CompanyCareListBean and goes to
                            // ICompanyCareListView.getCompanyCareList.
                            CompanyCareListBean bean = new Gson().fromJson(dataInfo, new TypeToken<CompanyCareListBean>() {
                            }.getType());
                            if (iBaseView instanceof ICompanyCareListView){
                                ((ICompanyCareListView) iBaseView).getCompanyCareList(bean);
                            }
                        }else {
                            if (iBaseView instanceof ICompanyCareListView){
                                ((ICompanyCareListView) iBaseView).getCompanyCareList(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // Parse errors deliver null to the list view.
                    if (iBaseView instanceof ICompanyCareListView){
                        ((ICompanyCareListView) iBaseView).getCompanyCareList(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                LoadingDialogHelper.closeWaittingDialog();
                // A request failure also delivers null, after the dialog is closed.
                if (iBaseView instanceof ICompanyCareListView){
                    ((ICompanyCareListView) iBaseView).getCompanyCareList(null);
                }
                return false;
            }
        });
    }

    /**
     * 获取纪念日关怀数量
     * @param companyId 公司id
     * @param userId 员工id
     */
    public void  getAnniversaryCount(String companyId, String userId){
        // Only the two ids are sent, without paging values or send.
        iHeartCareModel.getAnniversaryCount(companyId, userId, new ResultCallback<String>() {
            @Override
            public void successful(String requestTag, String data) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String dataInfo = jsonObject.optString("data");
                        if (code.equals("0")) {

                            // The data part is read as a CompanyCareListBean and delivered through
                            // getCompanyCareList, the same view callback getmpanyCareList uses. A
                            // screen that calls both methods therefore receives both results
                            // through that one method.
                            CompanyCareListBean bean = new Gson().fromJson(dataInfo, new TypeToken<CompanyCareListBean>() {
                            }.getType());
                            if (iBaseView instanceof ICompanyCareListView){
                                ((ICompanyCareListView) iBaseView).getCompanyCareList(bean);
                            }
                        }else {
                            if (iBaseView instanceof ICompanyCareListView){
                                ((ICompanyCareListView) iBaseView).getCompanyCareList(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoadingDialogHelper.closeWaittingDialog();
                    // A parse error delivers null through the same list callback.
                    if (iBaseView instanceof ICompanyCareListView){
                        ((ICompanyCareListView) iBaseView).getCompanyCareList(null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String requestTag, String errorMsg) {
                LoadingDialogHelper.closeWaittingDialog();
                // A request failure closes the dialog and delivers null, then returns false like
                // every fail handler here.
                if (iBaseView instanceof ICompanyCareListView){
                    ((ICompanyCareListView) iBaseView).getCompanyCareList(null);
                }
                return false;
            }
        });
    }
}
