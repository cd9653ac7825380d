/*
 * Requests a member's monthly attendance statistics and one day's sign detail through
 * AttenceModel, then hands the parsed result to the view given at construction. Each request
 * passes an anonymous ResultCallback. On success it closes the waiting dialog, reads the JSON
 * reply's code and data fields, and converts data with Gson only when code is "0". A non-"0" code
 * and a transport failure both reach the view as null. A result is delivered only if the view
 * implements the matching interface, so one presenter can serve a view that implements either
 * interface or both.
 */
package com.qualerix.hrm.library.presenter;

import android.text.TextUtils;

import com.qualerix.hrm.library.activity.view.IAttenceStaticView;
import com.qualerix.hrm.library.activity.view.ISignDetailView;
import com.qualerix.hrm.library.attence.present.IBaseView;
import com.qualerix.hrm.library.bean.AttenceStaticBean;
import com.qualerix.hrm.library.bean.SignDetailBean;
import com.qualerix.hrm.library.model.AttenceModel;
import com.qualerix.hrm.library.model.IAttenceModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.net.ResultCallback;

import org.json.JSONObject;

import unnamed.LogUtils;
import unnamed.LoadingDialogHelper;

public class AttencePresenter {

    /**
     * Held for the presenter's lifetime and checked with instanceof in every callback, because
     * IBaseView itself declares none of the result methods.
     */
    private IBaseView iBaseView;
    private IAttenceModel iAttenceModel;

    public AttencePresenter(IBaseView iBaseView) {
        this.iBaseView = iBaseView;
        iAttenceModel = new AttenceModel();
    }

    public void signRecordCountByMonth(String secretCompanyId, String token, String memberId, String signMonth) {
        iAttenceModel.signRecordCountByMonth(secretCompanyId, token, memberId, signMonth, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    // The dialog is closed before any parsing so it is dismissed even if the JSON
                    // below throws; the catch only prints the trace and does not notify the view.
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    // An empty or null body skips the view entirely: the dialog is closed but
                    // getAttenceStaticData is not called.
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        // optString returns an empty string for a missing key, so a reply without
                        // code falls to the null branch; data holds the nested value as JSON text.
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if (code.equals("0")) {
                            AttenceStaticBean attenceStaticBean = new Gson().fromJson(data,
                                    new TypeToken<AttenceStaticBean>() {
                                    }.getType());
                            // A view that does not implement IAttenceStaticView gets no callback
                            // at all, rather than a ClassCastException.
                            if(iBaseView instanceof IAttenceStaticView)
                                ((IAttenceStaticView) iBaseView).getAttenceStaticData(attenceStaticBean);
                        } else {
                            if(iBaseView instanceof IAttenceStaticView)
                                ((IAttenceStaticView) iBaseView).getAttenceStaticData(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                // A transport failure is reported the same way as a non-"0" code, as null, so the
                // view cannot tell the two apart.
                LoadingDialogHelper.closeWaittingDialog();
                if(iBaseView instanceof IAttenceStaticView)
                    ((IAttenceStaticView) iBaseView).getAttenceStaticData(null);
                return false;
            }
        });
    }

    public void signResultDetail(String secretCompanyId, String token, String memberId, String signDay) {
        iAttenceModel.signResultDetail(secretCompanyId, token, memberId, signDay, new ResultCallback<String>() {
            @Override
            public void successful(String tag, String content) {
                try {
                    LoadingDialogHelper.closeWaittingDialog();
                    LogUtils.w("attence", content);
                    // Same handling as in signRecordCountByMonth: code "0" yields a parsed
                    // SignDetailBean, any other code yields null, and an empty body yields no
                    // callback.
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if (code.equals("0")) {
                            SignDetailBean signDetailBean = new Gson().fromJson(data,
                                    new TypeToken<SignDetailBean>() {
                                    }.getType());
                            if(iBaseView instanceof ISignDetailView)
                                ((ISignDetailView) iBaseView).getSignDetailData(signDetailBean);
                        } else {
                            if(iBaseView instanceof ISignDetailView)
                                ((ISignDetailView) iBaseView).getSignDetailData(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean fail(String tag, String message) {
                LoadingDialogHelper.closeWaittingDialog();
                if(iBaseView instanceof ISignDetailView)
                    ((ISignDetailView) iBaseView).getSignDetailData(null);
                return false;
            }
        });
    }

}
