/*
 * Stand-in for the Alipay SDK's PayTask (not on Maven Central): there is no Alipay client or
 * payment channel in this build, so no payment can be made. No order is taken over from an H5
 * page (the page keeps handling its own links) and any pay request ends "not paid".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** Result code of a pay request that could not be carried out (never "9000", paid). */
    public static final String RESULT_PAY_FAILED = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Would turn an H5 pay URL into native order info. Native payment is not available, so no URL
     * yields order info: always null, and the caller loads the URL in its WebView instead.
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        return null;
    }

    /** Always "not paid": result code RESULT_PAY_FAILED and no return URL. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel(RESULT_PAY_FAILED, "");
    }
}
