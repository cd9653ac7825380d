/*
 * Central HTTP helper used through one shared instance: it holds endpoint constants, builds
 * request signatures, and forwards get, post and upload calls to RequestClientImpl after turning
 * parameter and header maps into string maps. The shorter get and post overloads fill missing
 * arguments with null and end in the six-argument form. Clients made by getClient and by the full
 * post join a shared synchronized list; cancel and cancelAll walk that list to switch off
 * callbacks, and remove takes clients out. It also tracks a login or network state that ignores
 * repeated token-invalid reports within five seconds.
 */
package com.qualerix.hrm.library.core;

import com.qualerix.dianshangbao.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.net.ProgressCallback;
import com.my.baselibrary.net.RequestClient;
import com.my.baselibrary.net.ResultCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.DelayedJsonPost;
import unnamed.LogUtils;
import unnamed.LoginRedirector;
import unnamed.RequestClientImpl;
import unnamed.SignatureUtils;
import unnamed.StringUtil;
import unnamed.StringUtils;

public class Httpmanagers {

    public static final String BASEURL = "http://www.shop-portal.example/oa/index.php";
    public static final String iconImageHost = "http://192.168.1.12:8080/auth/postAuth"; //图片上传
    public static final String BASEURLPOST_LOGIN = "https://hr-portal.example/hrm/api.do"; //登录
    public static final String BASEURLPOST_API = "https://hr-portal.example/hrm/api.do";
    public static final String UPLOADURL = "http://203.0.113.10/oa/index.php?m=&c=ApiMobile&a=index";
    public static final String httpuploadtype = "1";
    private String appwap;
    private static String LogTAG = "HttpManager";
    /**
     * This field is public and mutable, and both getServerIP and getAppwap read it again on every
     * call, so a reassignment takes effect at once.
     */
    public static String testServerIP;
    /**
     * This key is appended last to the text hashed in getHttpSign, so changing it changes every
     * signature built there.
     */
    private static final String httpkey = "SIGN_KEY_PLACEHOLDER";
    /**
     * Holds the time of the last accepted TOKEN_INVALID in milliseconds. It starts at 0, so the
     * first such report is never held back.
     */
    private long mLoginStateUpDataTime;
    static {
        testServerIP = "http://203.0.113.20:7010/";
    }

    /**
     * The instance is created eagerly when the class loads, so getDefault needs no locking and
     * always returns this same object.
     */
    private static final Httpmanagers mHttpManager = new Httpmanagers();
    private ArrayList<String> xmppServerList = new ArrayList();

    public static Httpmanagers getDefault() {
        return mHttpManager;
    }

    /**
     * 接口请求时的签名
     *
     * @param method
     * @param param
     * @return
     */

    public String getHttpSign(String method, String param) {
        String sign = "";
        try {
            // The hashed text is the literal method, then the method name, the literal param, the
            // JSON parameters and httpkey, joined in that order; it goes through StringUtil.md5
            // and is then lower-cased. For example, method getUser with JSON {} hashes
            // methodgetUserparam{} followed by the key. Any exception leaves sign as the empty
            // string.
            sign = StringUtil.md5("method" + method + "param" + param + httpkey).toLowerCase();
        } catch (Exception e) {
        }
        Log.i("sign",sign);
        return sign;
    }

    /**
     * @return 获取Wap地址
     */
    public String getAppwap() {
        // While testServerIP holds any text, the fixed test address is returned. Only an empty or
        // null value falls back to appwap with a slash appended.
        if (!TextUtils.isEmpty(testServerIP)) {
            return "http://203.0.113.20:8010/";
        } else {
            return appwap + "/";
        }
    }

    /**
     * @return 获取服务器IP
     */
    public String getServerIP() {
        return testServerIP;
    }

    public void init(Context context) {
    }

    public ArrayList<String> getXmppServer() {

        // The contains check keeps the entry from being added twice however often this is called.
        // The returned list is the live field, so any change a caller makes persists.
        if (!xmppServerList.contains("203.0.113.30")) {
            xmppServerList.add("203.0.113.30");
        }

        return xmppServerList;
    }

    /**
     * Shared by every caller and thread. synchronizedList guards single calls, but iterating it
     * requires holding its lock, which cancel and cancelAll do.
     */
    private static final List<RequestClient> rsRequestQueue = Collections
            .synchronizedList(new LinkedList<RequestClient>());

    public <T> void uploadFile(String oaAddress, Map<String, String> headers,
                               Map<String, String> paras, String url, Bitmap bitmapto, ProgressCallback<T> progressCallback, Class<T> clazz) {
        // Upload clients get a null tag and are not added to rsRequestQueue, so cancel and
        // cancelAll cannot reach them.
        RequestClientImpl client = new RequestClientImpl<>(null);
        client.uploadFile(progressCallback, oaAddress, paras, headers, url, bitmapto, clazz);
    }

    public <T> void uploadFile(String oaAddress, Map<String, String> headers,
                               Map<String, String> paras, String url, File file, ProgressCallback<T> progressCallback, Class<T> clazz) {
        RequestClientImpl client = new RequestClientImpl<>(null);
        client.uploadFile(progressCallback, oaAddress, paras, headers, url, file, clazz);
    }

    public <T> void uploadFiles(String oaAddress, Map<String, String> headers,
                                Map<String, String> paras, Map<String, Object> urls, ProgressCallback<T> progressCallback, Class<T> clazz) {
        RequestClientImpl client = new RequestClientImpl<>(null);
        client.uploadFiles(progressCallback, oaAddress, paras, headers, urls, clazz);
    }

    private Map<String, String> prepareHeadersInfo() {
        return new HashMap<>();//请求头
    }

    private Map<String, String> prepareParasInfo() {
        return new HashMap<>();
    }

    private <T> void mUploadFile(ProgressCallback<T> progressCallback, String urlname, Object object, Class<T> clazz, String tag) {
        Map<String, String> headers = prepareHeadersInfo();
        Map<String, String> paras = prepareParasInfo();
        RequestClientImpl client = new RequestClientImpl<>(tag);
        client.uploadFile(progressCallback, iconImageHost, paras, headers, urlname, object, clazz);
    }

    //下载文件
    public void downloadFile(final ProgressCallback progressCallback, final String filename) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        MultipartBody requestBody = builder.build();
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestbuilder = new Request.Builder();
        requestbuilder.url(AppConfig.url(filename));//url
        requestbuilder.post(requestBody);
        client.newCall(requestbuilder.build());
    }

    public void get(String url, Map<?, ?> paras, ResultCallback resultCallback) {
        get(url, paras, null, resultCallback, null, null);
    }

    public void get(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback resultCallback) {
        get(url, paras, headers, resultCallback, null, null);
    }

    /**
     * 返回JSON
     */
    public <T> void get(String url, Map<?, ?> paras, ResultCallback resultCallback, Class<T> clazz) {
        this.<T>get(url, paras, null, resultCallback, clazz, null);
    }

    /**
     * 返回JSON
     */
    public <T> void get(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback resultCallback, Class<T> clazz) {
        this.<T>get(url, paras, headers, resultCallback, clazz, null);
    }

    /**
     * 返回数据已解析属性
     */
    public void get(String url, Map<?, ?> paras, ResultCallback resultCallback, String TAG) {
        get(url, paras, null, resultCallback, null, TAG);
    }

    public void get(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback resultCallback, String TAG) {
        get(url, paras, headers, resultCallback, null, TAG);
    }

    public <T> void get(String url, Map<?, ?> paras, ResultCallback resultCallback, Class<T> clazz, String TAG) {
        this.<T>get(url, paras, null, resultCallback, clazz, TAG);
    }

    public <T> void get(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback resultCallback, Class<T> clazz, String TAG) {
        // param only builds a log line of the form url:?key=value--key=value; it is never sent.
        StringBuilder param = new StringBuilder();
        param.append(url);
        param.append(":?");
        Map<String, String> stringParams = new HashMap<>();
        if (paras != null) {
            for (Map.Entry<?, ?> entry : paras.entrySet()) {
                // Each key and value is turned into text with toString, and a null value becomes
                // an empty string, so that parameter is still sent, just with no value. For
                // example, {page=1, q=null} sends page as 1 and q as empty. A null key throws
                // here.
                stringParams.put(entry.getKey().toString(), (entry.getValue()==null?"":entry.getValue().toString()) );
                param.append(entry.getKey().toString()).append( "=").append( ((entry.getValue()==null?"":entry.getValue().toString())) ).append( "--");
            }
        }
        Map<String, String> hd = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers.entrySet())  {
                // Headers get the same conversion: a null value is sent as an empty string.
                hd.put(entry.getKey().toString(), (entry.getValue()==null?"":entry.getValue().toString()) );
                param.append(entry.getKey().toString()).append( "=").append( ((entry.getValue()==null?"":entry.getValue().toString())) ).append( "--");
                }
        }
        // getClient registers the client in rsRequestQueue before the request starts, so cancel
        // can find it by TAG.
        RequestClient client = getClient(TAG);
        client.getJson(url, stringParams, hd, resultCallback, clazz);
        // Drops the last two characters. With entries, these are the final -- separator, so
        // url:?page=1-- becomes url:?page=1. With no entries, they are :? and only the url is
        // logged.
        param.setLength(param.length() - 2);
        Log.i("net_rs_get", param.toString());
    }

    public void post(String url, Map<?, ?> paras, ResultCallback resultCallback) {
        post(url, paras, null, resultCallback, null, null);
    }

    public void post(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback resultCallback) {
        post(url, paras, headers, resultCallback, null, null);
    }

    /**
     * 返回JSON
     */
    public <T> void post(String url, Map<?, ?> paras, ResultCallback<T> resultCallback, Class<T> clazz) {
        this.<T>post(url, paras, null, resultCallback, clazz, null);
    }

    /**
     * 返回JSON
     */
    public <T> void post(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback<T> resultCallback, Class<T> clazz) {
        this.<T>post(url, paras, headers, resultCallback, clazz, null);
    }

    /**
     * 返回数据已解析属性
     */
    public void post(String url, Map<?, ?> paras, ResultCallback resultCallback, String TAG) {
        post(url, paras, null, resultCallback, null, TAG);
    }

    public void post(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback resultCallback, String TAG) {
        post(url, paras, headers, resultCallback, null, TAG);
    }

    public <T> void post(String url, Map<?, ?> paras, ResultCallback<T> resultCallback, Class<T> clazz, String TAG) {
        this.<T>post(url, paras, null, resultCallback, clazz, TAG);
    }

    public void post(String url, Map<?, ?> paras, Map<?, ?> headers, ResultCallback resultCallback, Class clazz, String TAG) {
        StringBuilder param = new StringBuilder();
        param.append(url);
        // The log prefix is url---> here. With no entries, the two-character trim below leaves
        // url-- in the log.
        param.append("--->");
        Map<String, String> stringParams = new HashMap<>();
        if (paras != null) {
            for (Map.Entry<?, ?> entry : paras.entrySet())
                    {
                stringParams.put(entry.getKey().toString(), (entry.getValue()==null?"":entry.getValue().toString()) );
                param.append(entry.getKey().toString()).append( "=").append( ((entry.getValue()==null?"":entry.getValue().toString())) ).append( "--");
            }
        }
        Map<String, String> hd = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers.entrySet()){
                // Unlike get, a null header value is sent as the text null, while the log line
                // shows it as empty.
                hd.put(entry.getKey().toString(), (entry.getValue()==null?"null":entry.getValue().toString()) );
                param.append(entry.getKey().toString()).append( "=").append( ((entry.getValue()==null?"":entry.getValue().toString())) ).append( "--");
            }
        }
        // The client is built and registered directly instead of through getClient, with the same
        // result that it joins rsRequestQueue.
        RequestClientImpl client = new RequestClientImpl<>(TAG);
        rsRequestQueue.add(client);
        client.postJson(url, stringParams, hd, resultCallback, clazz);
        param.setLength(param.length() - 2);
        Log.i("net_rs_post", param.toString());
    }

    public void postEcbao(String url, Map<String, Object> paras, Map<?, ?> headers, ResultCallback  resultCallback, Class clazz, String TAG) {
        // The sign is added to the caller's own map, so that map is changed by the call. It is
        // computed before being put, so it covers the earlier entries; a sign key already present
        // is included in the hashed text and then overwritten.
        paras.put("sign", getSign(paras));
        LogUtils.logWarn("httppost_", paras.toString());
        // The default User-Agent and Accept headers go in first, so a caller header with the same
        // name replaces them.
        Map<String, String> hd2 = new HashMap<>();
        hd2.put("User-Agent", "android");
        hd2.put("Accept", "application/json; q=0.5");
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers.entrySet())
                hd2.put(entry.getKey().toString(), entry.getValue()==null?null:entry.getValue().toString());
        }
        // A second pass turns any null header value, such as one passed by the caller, into the
        // text null.
        Map<String, String> hd = new HashMap<>();
        if (hd2 != null) {
            for (Map.Entry<?, ?> entry : hd2.entrySet())
                hd.put(entry.getKey().toString(), (entry.getValue()==null?"null":entry.getValue().toString()) );

        }
        RequestClientImpl client = new RequestClientImpl<>(TAG);
        // paras is passed on as the Object map itself, whereas post first converts every value to
        // a string.
        client.postJson(url, paras, hd, resultCallback, clazz);

    }

    public void getEcbao(String url, Map<String, Object> paras, Map<?, ?> headers, ResultCallback resultCallback, Class clazz, String TAG) {
        // Follows the same signing and header steps as postEcbao, ending in getJson instead of
        // postJson.
        paras.put("sign", getSign(paras));
        LogUtils.logWarn("getparam_", paras.toString());
        Map<String, String> hd2 = new HashMap<>();
        hd2.put("User-Agent", "android");
        hd2.put("Accept", "application/json; q=0.5");
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers.entrySet())
                hd2.put(entry.getKey().toString(), entry.getValue()==null?null:entry.getValue().toString());
        }
        Map<String, String> hd = new HashMap<>();
        if (hd2 != null) {
            for (Map.Entry<?, ?> entry : hd2.entrySet())
                hd.put(entry.getKey().toString(), (entry.getValue()==null?"null":entry.getValue().toString()) );

        }
        RequestClientImpl client = new RequestClientImpl<>(TAG);
        client.getJson(url, paras, hd, resultCallback, clazz);

    }

    private String getSign(Map<String, Object> paras) {
        String data = "";
        // Each key is joined with its value's text, with null values as empty, in the map's
        // iteration order; the key string is appended and the whole is hashed with
        // SignatureUtils.md5Signature. For example, a map iterating a=1 then b=null gives a1b
        // followed by the key. A HashMap has no specified order, so the same entries can yield
        // different text.
        for (String param : paras.keySet()) {
            data += param + (paras.get(param) == null ? "" : paras.get(param).toString());
        }
        String sign = "";

        data = data + "SIGN_KEY_PLACEHOLDER";
        if (StringUtils.isNotBlank(data)) {
            sign = SignatureUtils.md5Signature(data);
        }

        return sign;
    }

    private String getRequestUrl(String url, Map<String, String> paras) {
        StringBuilder spec = new StringBuilder(url);
        boolean first = true;
        for (String key : paras.keySet()) {
            String value = paras.get(key);
            if (first) {
                if (spec.indexOf("?") < 1) {
                    spec = encode(spec.append("?"), key, value);
                    first = false;
                } else {
                    spec = encode(spec.append("&"), key, value);
                    first = false;
                }
            } else {
                spec = encode(spec.append("&"), key, value);
            }
        }
        return spec.toString();
    }

    private static final String UTF_8 = "UTF-8";
    private static final String QUESTION_MARK = "?";
    private static final String AMPERSAND = "&";
    private static final String EQUAL = "=";

    private StringBuilder encode(StringBuilder spec, String key, String value) {
        try {
            spec.append(URLEncoder.encode(key, UTF_8)).append(EQUAL).append(
                    URLEncoder.encode(value, UTF_8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("VM does not support UTF-8 encoding");
        }
        return spec;
    }

    public String getToken(Context context) {
        // The token comes from the stored user through DataManager. A blank token sends the user
        // back to login and yields an empty string rather than null; since the context is cast to
        // Activity, a non-Activity context with a blank token throws ClassCastException.
        String token = DataManager.getInstance(context).getUser().getToken();
        if (StringUtils.isBlank(token)) {
            LoginRedirector.getInstance().returnToLogin((Activity) context);
            token = "";
        }
        return token;
    }

    /**
     * Nothing is stopped or removed: only the callback of each registered client whose tag equals
     * the given one is switched off. A null argument matches nothing, because clients without a
     * tag are skipped.
     */
    public void cancel(Object tag) {
        // Iterating a synchronizedList requires holding its lock; without it, a concurrent add
        // could cause a ConcurrentModificationException.
        synchronized (rsRequestQueue) {
            for (RequestClient client : rsRequestQueue) {
                if (client.getTag() != null && client.getTag().equals(tag)) {
                    client.setIsCallBackNeed(false);
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (rsRequestQueue) {
            for (RequestClient client : rsRequestQueue) {
                client.setIsCallBackNeed(false);
            }
        }
    }

    /**
     * TOKEN_INVALID is the only value subject to the five-second hold-off in
     * setNetBrokOrTokenInvalidInfo.
     */
    public static enum NetWorkError {
        TOKEN_INVALID, NET_WORK_ERROR, NET_WORK_OK,
    }

    /**
     * Takes a client out of the shared queue so that later cancel and cancelAll calls no longer
     * reach it.
     */
    public void remove(RequestClient client) {
        rsRequestQueue.remove(client);
    }

    private <T> RequestClient getClient(final String TAG) {

        RequestClient client = new RequestClientImpl<>(TAG);
        rsRequestQueue.add(client);
        return client;
    }

    private Set<DelayedJsonPost> delayJsonPostQueue = Collections.synchronizedSet(new HashSet<DelayedJsonPost>());

    /**
     * The state starts at NET_WORK_OK and changes only through setNetBrokOrTokenInvalidInfo.
     */
    private NetWorkError mLoginState = NetWorkError.NET_WORK_OK;

    public NetWorkError getNetBrokOrTokenInvalidInfo() {
        return mLoginState;
    }

    public void setNetBrokOrTokenInvalidInfo(NetWorkError loginState) {
        // 5秒内重复设置的TOKEN_INVALID不更新状态
        if (mLoginState != loginState) {
            if (System.currentTimeMillis() - mLoginStateUpDataTime < 1000 * 5 && loginState == NetWorkError.TOKEN_INVALID) {
                //当token被重新设置多次时
                Log.i("用户Token超时", "5000毫秒内被重复设置多次");
            } else {
                mLoginState = loginState;
                if (loginState == NetWorkError.TOKEN_INVALID) {
                    mLoginStateUpDataTime = System.currentTimeMillis();
                }
            }
        }
    }
}
