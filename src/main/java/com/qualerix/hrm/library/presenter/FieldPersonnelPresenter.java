/*
 * Drives field-staff attendance screens: an out-of-office sign-in, company sign counts by day and
 * by month, a paged monthly count table, a company's per-day sign results, an appeal flow
 * submission with files, and a member's calendar. Each public method forwards its arguments and an
 * anonymous ResultCallback to FieldPersonnelModel. That callback closes the waiting dialog, reads
 * the code and data fields of the JSON reply, and calls one result method on the view given at
 * construction. A code of "0" produces a parsed bean or the string "0"; any other code, or a
 * transport failure, produces null. The view is cast to each method's interface without a type
 * check, so it must implement the interface of every method the caller uses.
 */
package com.qualerix.hrm.library.presenter;

import android.text.TextUtils;

import com.qualerix.hrm.library.activity.view.AppealInfoView;
import com.qualerix.hrm.library.activity.view.AttenceComView;
import com.qualerix.hrm.library.activity.view.CompanySignStaticView;
import com.qualerix.hrm.library.activity.view.FieldPersonnelView;
import com.qualerix.hrm.library.activity.view.ICompanySignCountByMonthView;
import com.qualerix.hrm.library.activity.view.MonthCountListView;
import com.qualerix.hrm.library.activity.view.MyCalendarListView;
import com.qualerix.hrm.library.attence.present.IBaseView;
import com.qualerix.hrm.library.bean.CompanySignMonthBean;
import com.qualerix.hrm.library.bean.CompanySignResultBean;
import com.qualerix.hrm.library.bean.CompanySignStaticBean;
import com.qualerix.hrm.library.bean.FlowInfoBean;
import com.qualerix.hrm.library.bean.MonthCountListBean;
import com.qualerix.hrm.library.bean.MultipleBean;
import com.qualerix.hrm.library.bean.MyCalendarListBean;
import com.qualerix.hrm.library.model.FieldPersonnelModel;
import com.qualerix.hrm.library.model.IFieldPersonnelModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.net.ResultCallback;

import java.util.List;

import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.LoadingDialogHelper;

public class FieldPersonnelPresenter {

    /**
     * Typed as IBaseView but cast in each method to the specific view interface that method
     * reports to; nothing here verifies which interfaces the view implements.
     */
    private IBaseView iBaseView;
    private IFieldPersonnelModel iFieldPersonnelModel;

    public FieldPersonnelPresenter(IBaseView iBaseView) {
        this.iBaseView = iBaseView;
        // The model is built inside the constructor, so each presenter instance sends its requests
        // through its own FieldPersonnelModel.
        iFieldPersonnelModel = new FieldPersonnelModel();
    }

    /**
     * Reports only success or failure: the view gets "0" when the server's code is "0" and null
     * otherwise, and no reply data is passed on. Address, coordinates, type, description and
     * picture reach the model unchanged as strings.
     */
    public void signInOutSide(String secretCompanyId, String token, String memberId, String signAddress, String lat, String lng, String signType, String description, String signPicture) {
        iFieldPersonnelModel.signInOutSide(secretCompanyId, token, memberId, signAddress, lat, lng, signType,description,signPicture, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    // Closing the dialog first means it is dismissed even when the reply cannot be
                    // parsed; in that case the catch prints the trace and the view is not called.
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    // An empty or null reply closes the dialog but calls no view method, so the
                    // screen keeps whatever state it already had.
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        jsonObject.optString("data");
                        // optString gives an empty string when code is missing, which is not "0"
                        // and therefore counts as failure.
                        if (code.equals("0")) {
                            ((FieldPersonnelView) iBaseView).getFieldPersonnelResult("0");
                        } else {
                            ((FieldPersonnelView) iBaseView).getFieldPersonnelResult(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                // A failed request reaches the view as null, the same value a non-"0" code
                // produces, so the view cannot tell the two apart.
                LoadingDialogHelper.closeWaittingDialog();
                ((FieldPersonnelView) iBaseView).getFieldPersonnelResult(null);
                return false;
            }
        });
    }

    /**
     * Fetches company-wide sign statistics for one day and delivers a CompanySignStaticBean to
     * CompanySignStaticView, or null on a non-"0" code or failure.
     */
    public void companySignCountByDay(String secretCompanyId, String token, String signDay) {
        iFieldPersonnelModel.companySignCountByDay(secretCompanyId, token, signDay, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        // data is read as text for Gson. If the key is absent, optString gives an
                        // empty string and Gson returns null, so the view can receive null even
                        // when code is "0".
                        String data = jsonObject.optString("data");
                        if (code.equals("0")) {
                            CompanySignStaticBean companySignStaticBean = new Gson().fromJson(data,
                                    new TypeToken<CompanySignStaticBean>() {
                                    }.getType());
                            ((CompanySignStaticView) iBaseView).getCompanySignStaticView(companySignStaticBean);
                        } else {
                            ((CompanySignStaticView) iBaseView).getCompanySignStaticView(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                LoadingDialogHelper.closeWaittingDialog();
                ((CompanySignStaticView) iBaseView).getCompanySignStaticView(null);
                return false;
            }
        });
    }

    /**
     * Company-wide sign counts for one month.
     */
    public void companySignCountByMonth(String secretCompanyId, String token, String signMonth) {
        // Follows the same steps as companySignCountByDay, but takes a month and delivers a
        // CompanySignMonthBean to ICompanySignCountByMonthView.
        iFieldPersonnelModel.companySignCountByMonth(secretCompanyId, token, signMonth, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if (code.equals("0")) {
                            CompanySignMonthBean companySignMonthBean = new Gson().fromJson(data,
                                    new TypeToken<CompanySignMonthBean>() {
                                    }.getType());
                            ((ICompanySignCountByMonthView) iBaseView).getCompanySignCountByMonth(companySignMonthBean);
                        } else {
                            ((ICompanySignCountByMonthView) iBaseView).getCompanySignCountByMonth(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                LoadingDialogHelper.closeWaittingDialog();
                ((ICompanySignCountByMonthView) iBaseView).getCompanySignCountByMonth(null);
                return false;
            }
        });
    }

    /**
     * PageNum and PageSize go straight to the model; the presenter keeps no paging state between
     * calls, so each reply is delivered to getMonthCountList on its own.
     */
    public void signMonthCountTable(String secretCompanyId, String token, String signMonth, int PageNum, int PageSize) {
        iFieldPersonnelModel.signMonthCountTable(secretCompanyId, token, signMonth, PageNum, PageSize, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if (code.equals("0")) {
                            MonthCountListBean monthCountListBean = new Gson().fromJson(data,
                                    new TypeToken<MonthCountListBean>() {
                                    }.getType());
                            ((MonthCountListView) iBaseView).getMonthCountList(monthCountListBean);
                        } else {
                            ((MonthCountListView) iBaseView).getMonthCountList(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                LoadingDialogHelper.closeWaittingDialog();
                ((MonthCountListView) iBaseView).getMonthCountList(null);
                return false;
            }
        });
    }

    /**
     * Delivers one day's company sign results to AttenceComView.getAttenceComReult. memberId is
     * forwarded alongside signDay, and the result is null on any non-"0" code or failure.
     */
    public void companySignResultListByDay(String secretCompanyId, String token, String signDay, String memberId) {
        iFieldPersonnelModel.companySignResultListByDay(secretCompanyId, token, signDay, memberId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if (code.equals("0")) {
                            CompanySignResultBean companySignResultBean = new Gson().fromJson(data,
                                    new TypeToken<CompanySignResultBean>() {
                                    }.getType());
                            ((AttenceComView) iBaseView).getAttenceComReult(companySignResultBean);
                        } else {
                            ((AttenceComView) iBaseView).getAttenceComReult(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                LoadingDialogHelper.closeWaittingDialog();
                ((AttenceComView) iBaseView).getAttenceComReult(null);
                return false;
            }
        });
    }

    /**
     * Submits a FlowInfoBean and a list of MultipleBean files in one request. As with
     * signInOutSide, the view gets "0" for success or null, never the reply body.
     */
    public void addFlowInfo(String secretCompanyId, String token, FlowInfoBean flowInfoBean, List<MultipleBean> files) {
        iFieldPersonnelModel.addFlowInfo(secretCompanyId, token, flowInfoBean, files, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        jsonObject.optString("data");
                        if (code.equals("0")) {
                            ((AppealInfoView) iBaseView).getAppealInfo("0");
                        } else {
                            ((AppealInfoView) iBaseView).getAppealInfo(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                // A transport failure and a rejected submission both arrive at getAppealInfo as
                // null.
                LoadingDialogHelper.closeWaittingDialog();
                ((AppealInfoView) iBaseView).getAppealInfo(null);
                return false;
            }
        });
    }

    /**
     * load is not sent to the model; it is stored on the parsed bean, so the value the caller
     * passed comes back with the result in getMyCalendarList.
     */
    public void myCalendarList(String secretCompanyId, String token, String workDate, String memberId, String load) {
        iFieldPersonnelModel.myCalendarList(secretCompanyId, token, workDate, memberId, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if (code.equals("0")) {
                            MyCalendarListBean myCalendarListBean = new Gson().fromJson(data,
                                    new TypeToken<MyCalendarListBean>() {
                                    }.getType());
                            // Gson can return null when data is empty, so load is set only on a
                            // real bean; the view may still receive null when code is "0".
                            if (myCalendarListBean != null) {
                                myCalendarListBean.setLoad(load);
                            }
                            ((MyCalendarListView) iBaseView).getMyCalendarList(myCalendarListBean);
                        } else {
                            ((MyCalendarListView) iBaseView).getMyCalendarList(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                // On failure there is no bean to carry load, so the view gets null without it.
                LoadingDialogHelper.closeWaittingDialog();
                ((MyCalendarListView) iBaseView).getMyCalendarList(null);
                return false;
            }
        });
    }

}
