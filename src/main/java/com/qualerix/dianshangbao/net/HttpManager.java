/*
 * Central entry point for HTTP calls: one shared instance turns caller maps of parameters and
 * headers into string maps, hands each call to a new NetRequest and logs a compact summary of it.
 * Requests sent through the main get and post paths go into a shared synchronized list, where
 * cancel and cancelAll can flag them and remove takes them out. The Ecbao variants add a sign
 * entry computed from the parameters, plus default headers, before sending. A network status value
 * is also held, and a repeated token-invalid report within five seconds is ignored.
 */
package com.qualerix.dianshangbao.net;

import com.qualerix.dianshangbao.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.net.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import unnamed.AppLog;
import unnamed.AppLog2;
import unnamed.LoginManager;
import unnamed.Md5Util;
import unnamed.NetRequest;
import unnamed.NetTask;
import unnamed.RequestBody;
import okhttp3.Request;
import unnamed.StringJoinUtil;
import unnamed.StringUtil3;
import okhttp3.OkHttpClient;

public class HttpManager {

    /**
     * Shared instance returned by getDefault; the constructor is public, so other instances can
     * still be made, each with its own status and callback set.
     */
    private static final HttpManager defaultInstance = new HttpManager();
    private static String tag = "HttpManager";
    private NetStatus netState;
    /**
     * Milliseconds at which the status last became TOKEN_INVALID; it starts at zero, so the first
     * such report is never damped.
     */
    private long lastTokenInvalidTime;
    /**
     * Static, so every instance shares one list; cancel and cancelAll hold its lock while
     * iterating, as a synchronized list needs for its iterators.
     */
    private static final List<BaseRequest> requests = Collections.synchronizedList(new LinkedList<BaseRequest>());
    /**
     * Public and mutable; getServerIP returns its current value and getAppwap only checks whether
     * it is empty.
     */
    public static String serverUrl = "http://203.0.113.217:7010/";
    public static final String authUrl = "http://203.0.113.12:8080/auth/postAuth";
    private String baseUrl;
    /**
     * Returned live by getXmppServer, so callers that change the returned list change this field.
     */
    private ArrayList<String> xmppServers = new ArrayList();
    private Set<NetTask> callbacks;

    public HttpManager() {
        this.callbacks = Collections.synchronizedSet(new HashSet());
        this.netState = NetStatus.NET_WORK_OK;
    }

    public static HttpManager getDefault() {
        return defaultInstance;
    }

    /**
     * Hashes the label "method", the method, the label "param", the param and a salt, then
     * lowercases the result; e.g. method "a" and param "b" hash "methodaparamb" plus the salt. Any
     * exception is swallowed and the empty string is returned.
     */
    public String getHttpSign(String method, String param) {
        String sign = "";

        try {
            sign = StringJoinUtil.md5("method" + method + "param" + param + "<sign-salt>").toLowerCase();
        } catch (Exception ignored) {
            ;
        }

        return sign;
    }

    public String getAppwap() {
        // Only an empty or null serverUrl selects baseUrl plus a slash; any other value gives the
        // fixed address.
        return !TextUtils.isEmpty(serverUrl) ? "http://203.0.113.217:8010/" : this.baseUrl + "/";
    }

    public String getServerIP() {
        return serverUrl;
    }

    public ArrayList<String> getXmppServer() {
        // The contains check keeps repeated calls from adding the fixed server more than once.
        if (!this.xmppServers.contains("203.0.113.241")) {
            this.xmppServers.add("203.0.113.241");
        }
        return this.xmppServers;
    }

    public void init(Context context) {
    }

    /**
     * Each upload overload uses an untagged NetRequest that is not put in the shared list, so
     * cancel and cancelAll cannot reach it.
     */
    public <T> void uploadFile(String url, Map<String, String> headers, Map<String, String> params, String fileKey, Bitmap bitmap, ResultCallback<T> callback, Class<T> clazz) {
        NetRequest request = new NetRequest(null);
        request.uploadFile(callback, url, params, headers, fileKey, bitmap, clazz);
    }

    public <T> void uploadFile(String url, Map<String, String> headers, Map<String, String> params, String fileKey, File file, ResultCallback<T> callback, Class<T> clazz) {
        NetRequest request = new NetRequest(null);
        request.uploadFile(callback, url, params, headers, fileKey, file, clazz);
    }

    public <T> void uploadFiles(String url, Map<String, String> headers, Map<String, String> params, Map<String, Object> params2, ResultCallback<T> callback, Class<T> clazz) {
        NetRequest request = new NetRequest(null);
        request.uploadFiles(callback, url, params, headers, params2, clazz);
    }

    public void downloadFile(ResultCallback callback, String fileurl) {
        OkHttpClient client = new OkHttpClient();
        RequestBody.Builder builder = new RequestBody.Builder();
        builder.setType(RequestBody.TYPE_DOWNLOAD);
        RequestBody body = builder.build();
        client.newCall(new Request.Builder().url(AppConfig.url(fileurl)).post(body).build());
    }

    /**
     * Every get overload forwards to the six-argument form, passing null for any headers, result
     * class or tag it leaves out.
     */
    public void get(String url, Map<?, ?> params, ResponseCallback callback) {
        this.get(url, params, null, callback, null, null);
    }

    public void get(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback callback) {
        this.get(url, params, headers, callback, null, null);
    }

    public <T> void get(String url, Map<?, ?> params, ResponseCallback callback, Class<T> clazz) {
        this.get(url, params, null, callback, clazz, null);
    }

    public <T> void get(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback callback, Class<T> clazz) {
        this.get(url, params, headers, callback, clazz, null);
    }

    public void get(String url, Map<?, ?> params, ResponseCallback callback, String tag) {
        this.get(url, params, null, callback, null, tag);
    }

    public void get(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback callback, String tag) {
        this.get(url, params, headers, callback, null, tag);
    }

    public <T> void get(String url, Map<?, ?> params, ResponseCallback callback, Class<T> clazz, String tag) {
        this.get(url, params, null, callback, clazz, tag);
    }

    /**
     * Copies params and headers into String-keyed maps, turning null values into empty strings,
     * and builds a log line alongside. E.g. url "u" with params {a=1} builds "u:?a=1--", trimmed
     * to "u:?a=1". With no entries at all the trim removes the ":?" marker, leaving just "u".
     */
    public <T> void get(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback callback, Class<T> clazz, String tag) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(url);
        buffer.append(":?");
        Map paramMap = new HashMap();
        if (params != null) {
            Set paramEntries = params.entrySet();
            Iterator paramIterator = paramEntries.iterator();

            while (paramIterator.hasNext()) {
                Entry entry = (Entry) paramIterator.next();
                paramMap.put(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                buffer.append(entry.getKey().toString());
                buffer.append("=");
                buffer.append(entry.getValue() == null ? "" : entry.getValue().toString());
                buffer.append("--");
            }
        }

        Map headerMap = new HashMap();
        if (headers != null) {
            Set headerEntries = headers.entrySet();
            Iterator headerIterator = headerEntries.iterator();

            while (headerIterator.hasNext()) {
                Entry entry = (Entry) headerIterator.next();
                headerMap.put(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                buffer.append(entry.getKey().toString());
                buffer.append("=");
                buffer.append(entry.getValue() == null ? "" : entry.getValue().toString());
                buffer.append("--");
            }
        }

        // newRequest puts the request in the shared list before it is sent, so cancel can find it
        // by its tag.
        BaseRequest request = this.newRequest(tag);
        request.getJson(url, paramMap, headerMap, callback, clazz);
        // Drops the trailing "--" left by the last entry.
        buffer.setLength(buffer.length() - 2);
        Log.i("net_rs_get", buffer.toString());
    }

    /**
     * Every post overload forwards to the six-argument form, passing null for whatever it leaves
     * out.
     */
    public void post(String url, Map<?, ?> params, ResponseCallback callback) {
        this.post(url, params, null, callback, null, null);
    }

    public void post(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback callback) {
        this.post(url, params, headers, callback, null, null);
    }

    public <T> void post(String url, Map<?, ?> params, ResponseCallback<T> callback, Class<T> clazz) {
        this.post(url, params, null, callback, clazz, null);
    }

    public <T> void post(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback<T> callback, Class<T> clazz) {
        this.post(url, params, headers, callback, clazz, null);
    }

    public void post(String url, Map<?, ?> params, ResponseCallback callback, String tag) {
        this.post(url, params, null, callback, null, tag);
    }

    public void post(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback callback, String tag) {
        this.post(url, params, headers, callback, null, tag);
    }

    public <T> void post(String url, Map<?, ?> params, ResponseCallback<T> callback, Class<T> clazz, String tag) {
        this.post(url, params, null, callback, clazz, tag);
    }

    /**
     * Converts maps as get does, except that a null header value is sent as the text "null" while
     * the log shows it empty. E.g. url "u" with params {a=1} logs "u--->a=1"; with no entries
     * "u--->" is trimmed to "u--".
     */
    public void post(String url, Map<?, ?> params, Map<?, ?> headers, ResponseCallback callback, Class clazz, String tag) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(url);
        buffer.append("--->");
        Map paramMap = new HashMap();
        if (params != null) {
            Set paramEntries = params.entrySet();
            Iterator paramIterator = paramEntries.iterator();

            while (paramIterator.hasNext()) {
                Entry entry = (Entry) paramIterator.next();
                paramMap.put(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                buffer.append(entry.getKey().toString());
                buffer.append("=");
                buffer.append(entry.getValue() == null ? "" : entry.getValue().toString());
                buffer.append("--");
            }
        }

        Map headerMap = new HashMap();
        if (headers != null) {
            Set headerEntries = headers.entrySet();
            Iterator headerIterator = headerEntries.iterator();

            while (headerIterator.hasNext()) {
                Entry entry = (Entry) headerIterator.next();
                headerMap.put(entry.getKey().toString(), entry.getValue() == null ? "null" : entry.getValue().toString());
                buffer.append(entry.getKey().toString());
                buffer.append("=");
                buffer.append(entry.getValue() == null ? "" : entry.getValue().toString());
                buffer.append("--");
            }
        }

        // Registered in the shared list directly, as newRequest would do, so cancel and cancelAll
        // cover post requests too.
        NetRequest request = new NetRequest(tag);
        requests.add(request);
        request.postJson(url, paramMap, headerMap, callback, clazz);
        buffer.setLength(buffer.length() - 2);
        Log.i("net_rs_post", buffer.toString());
    }

    /**
     * Writes the sign entry into the caller's own params map, so params must be non-null and
     * mutable and keeps the new key after the call. User-Agent and Accept are set first, so caller
     * headers with those names replace them. Requests from this method and getEcbao are not put in
     * the shared list.
     */
    public void postEcbao(String url, Map<String, Object> params, Map<?, ?> headers, ResponseCallback callback, Class clazz, String tag) {
        // The signature is computed before the put, so a sign key left from an earlier call is
        // part of the signed text and is then overwritten.
        params.put("sign", this.computeSign(params));
        AppLog.warn("httppost_", params.toString());
        Map defaultHeaders = new HashMap();
        defaultHeaders.put("User-Agent", "android");
        defaultHeaders.put("Accept", "application/json; q=0.5");
        if (headers != null) {
            defaultHeaders.putAll(headers);
        }
        Map requestHeaders = new HashMap();
        if (defaultHeaders != null) {
            Set entries = defaultHeaders.entrySet();
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                // A null header value is sent as the text "null".
                requestHeaders.put(entry.getKey().toString(), entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }

        NetRequest request = new NetRequest(tag);
        request.postJson(url, params, requestHeaders, callback, clazz);
    }

    /**
     * Same signing and header handling as postEcbao, sent with getJson instead of postJson.
     */
    public void getEcbao(String url, Map<String, Object> params, Map<?, ?> headers, ResponseCallback callback, Class clazz, String tag) {
        params.put("sign", this.computeSign(params));
        AppLog.warn("getparam_", params.toString());
        Map defaultHeaders = new HashMap();
        defaultHeaders.put("User-Agent", "android");
        defaultHeaders.put("Accept", "application/json; q=0.5");
        if (headers != null) {
            defaultHeaders.putAll(headers);
        }
        Map requestHeaders = new HashMap();
        if (defaultHeaders != null) {
            Set entries = defaultHeaders.entrySet();
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                requestHeaders.put(entry.getKey().toString(), entry.getValue() == null ? "null" : entry.getValue().toString());
            }
        }

        NetRequest request = new NetRequest(tag);
        request.getJson(url, params, requestHeaders, callback, clazz);
    }

    /**
     * Signs the request: MD5 of all keys and values concatenated, followed by the salt.
     */
    private String computeSign(Map<String, Object> params) {
        String sign = "";

        String key;
        // Appends key then value for each entry in the map's own iteration order, a null value
        // adding nothing; e.g. {a=1, b=null} yields "a1b". The result therefore depends on the
        // kind of map the caller passes.
        for (Iterator keys = params.keySet().iterator(); keys.hasNext(); sign = sign + key + (params.get(key) == null ? "" : params.get(key).toString())) {
            key = (String) keys.next();
        }
        sign = sign + "<sign-salt>";
        String signature = "";
        if (StringUtil3.isNotBlank(sign)) {
            signature = Md5Util.md5Signature(sign);
        }

        // Logs under the static tag "HttpManager", not a request tag.
        AppLog2.error(tag + ":After sign：", signature);
        return signature;
    }

    /**
     * When the stored token is blank, sends the user back to login and returns an empty string;
     * that path casts context to Activity, so a non-Activity context fails there.
     */
    public String getToken(Context context) {
        String token = DataManager.getInstance(context).getUser().getToken();
        if (StringUtil3.isBlank(token)) {
            LoginManager.getInstance().returnToLogin((Activity) context);
            token = "";
        }

        return token;
    }

    /**
     * Neither stops nor removes matching requests; it only clears their callback-needed flag. Tags
     * are compared with equals, and a request without a tag never matches.
     */
    public void cancel(Object tag) {
        synchronized (requests) {
            Iterator iterator = requests.iterator();

            while (iterator.hasNext()) {
                BaseRequest request = (BaseRequest) iterator.next();
                if (request.getTag() != null && request.getTag().equals(tag)) {
                    request.setIsCallBackNeed(false);
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (requests) {
            Iterator iterator = requests.iterator();

            while (iterator.hasNext()) {
                BaseRequest request = (BaseRequest) iterator.next();
                request.setIsCallBackNeed(false);
            }
        }
    }

    /**
     * Entries stay in the shared list until this is called; cancel and cancelAll do not remove
     * them.
     */
    public void remove(BaseRequest request) {
        requests.remove(request);
    }

    private <T> BaseRequest newRequest(String tag) {
        NetRequest request = new NetRequest(tag);
        requests.add(request);
        return request;
    }

    public HttpManager.NetStatus getNetBrokOrTokenInvalidInfo() {
        return this.netState;
    }

    /**
     * Does nothing when the status is unchanged. A change to TOKEN_INVALID within 5000 ms of the
     * last one is only logged; e.g. invalid at t=10000, OK next, then invalid at t=13000 leaves
     * the status at OK. Other statuses are applied at once.
     */
    public void setNetBrokOrTokenInvalidInfo(HttpManager.NetStatus netStatus) {
        if (this.netState != netStatus) {
            if (System.currentTimeMillis() - this.lastTokenInvalidTime < 5000L && netStatus == HttpManager.NetStatus.TOKEN_INVALID) {
                Log.i("用户Token超时", "5000毫秒内被重复设置多次");
            } else {
                this.netState = netStatus;
                if (netStatus == HttpManager.NetStatus.TOKEN_INVALID) {
                    this.lastTokenInvalidTime = System.currentTimeMillis();
                }
            }
        }
    }

    public static enum NetStatus {
        TOKEN_INVALID, NET_WORK_ERROR, NET_WORK_OK;

        private NetStatus() {
        }
    }
}
