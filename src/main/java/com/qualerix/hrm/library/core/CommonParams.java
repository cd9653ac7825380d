/*
 * Builds the form fields for a signed API call. The parameter map is turned into JSON,
 * Httpmanagers signs that JSON together with the method name, and the method, sign and JSON go
 * into a flat string map.
 */
package com.qualerix.hrm.library.core;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import unnamed.LogUtils;

public class CommonParams {
    public Map<String, String> getBaseParams(Map<String, Object> paramss, String method) {
        String sign = Httpmanagers.getDefault().getHttpSign(method, new Gson().toJson(paramss));
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("sign", sign);
        params.put("param", new Gson().toJson(paramss));
        LogUtils.logWarn("post_params", "base_url" + Httpmanagers.BASEURLPOST_API + "--" + params.toString());
        return params;
    }

    /**
     * Signs the same way as getBaseParams, but the JSON goes under args instead of param and a
     * millisecond timestamp is added. The timestamp is not part of the signed text.
     */
    public Map<String, String> getNewBaseParams(Map<String, Object> paramss, String method) {
        String sign = Httpmanagers.getDefault().getHttpSign(method, new Gson().toJson(paramss));
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("sign", sign);
        params.put("args", new Gson().toJson(paramss));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
