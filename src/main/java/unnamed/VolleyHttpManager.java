/*
 * Sends the app's signed API calls through one Volley request queue and hands each outcome to a
 * single HttpCallback listener. Most API methods refresh the shared version and token fields and
 * fill a LinkedHashMap in a fixed order. They then sign it with buildSign, append the sign, turn
 * the map into a query with buildUrl and pass it on with a fixed integer result tag. Responses and
 * errors come back through onSuccess and onError, and server or auth failures are also posted to a
 * feedback endpoint. Queued requests carry the context last given to getInstance as their tag,
 * while a separate AsyncTask polls a sync URL outside the queue.
 */
package unnamed;

import com.qualerix.dianshangbao.AppConfig;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qualerix.hrm.core.model.BaseResultModel;
import com.qualerix.hrm.core.model.MaterialModel;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton: the constructor is private and getInstance builds the only instance, so every caller
 * shares the queue, listener, sign, version and token fields; a call made from one screen
 * overwrites values another screen's call has just set.
 */
public class VolleyHttpManager {

	private static String TAG = VolleyHttpManager.class.getSimpleName();

	/**
	 * Keeps the most recently started poll so the next getStateByPolling call can mark it as
	 * overwritten before replacing it.
	 */
	private PollingTask pollingTask; // 轮寻查询订单

	/**
	 * Assigned in the constructor, which runs once, so it keeps the first context given to
	 * getInstance; later contexts only change tag. Version lookup, device ids, DataManager and
	 * getToken all read it.
	 */
	private static Context context;
	private static VolleyHttpManager instance = null;
	/**
	 * Only one listener is held at a time, and the callbacks read this field when a response
	 * arrives, so a listener set after a request was sent still receives that request's result.
	 */
	private HttpCallback listener;
	/**
	 * Created once in the constructor; every request except the polling task goes through it.
	 */
	private RequestQueue requestQueue;
	/**
	 * Read by addSessionCookie; a null or empty value leaves the headers untouched.
	 */
	private String sessionId = null;
	private String sign = null; // 签名
	private String version = null; // 版本号
	private String token = null; // TOKEN
	/**
	 * When a date-filtered call receives this value as dateType, it also adds begin and end to the
	 * map and so to the signature.
	 */
	private String dateTypeDefined = "defined"; // 自定义
	/**
	 * Attached to every queued request at enqueue time and replaced by every getInstance call, so
	 * cancelAll() matches requests whose tag equals the context most recently passed to
	 * getInstance.
	 */
	private static Object tag = "default"; // 请求队列的tag
	/**
	 * Query fragments for the hand-built URLs in reportError and getStateByPolling; each starts
	 * with '&', so it can only follow a first parameter that already opened the query with '?'.
	 */
	private static String signParam = "&sign="; // 签名参数
	private static String systemParam = "&system=andN"; // 系统参数
	private static String versionParam = "&version="; // 版本参数
	private static String tokenParam = "&token="; // 令牌参数

	private ResponseHandler handler = null;

	/**
	 * Reads the app version, then builds the queue on a HurlStack whose UrlRewriter passes every
	 * request URL through AppConfig.url before the connection is opened. The queue gets the
	 * application context rather than the caller's.
	 */
	private VolleyHttpManager(Context context) {
		this.context = context;
		// 获取版本号
		version = AppInfoUtils.getVersion(context);
		requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String url) {
				return AppConfig.url(url);
			}
		}));
		requestQueue.start();
	}

	/**
	 * The first call builds the instance under a class lock, with a second null check inside so
	 * two threads arriving together do not both construct it; every call, first or not, replaces
	 * the static tag with the given context.
	 */
	public static VolleyHttpManager getInstance(Context context) {
		tag = context; // 当前请求队列的tag
		if (instance == null) {
			synchronized (VolleyHttpManager.class) {
				if (instance == null) {
					instance = new VolleyHttpManager(context);
				}
			}
		}
		return instance;
	}

	// 取得token
	public String getToken(Context context) {
		// Reads the stored user's token each time instead of caching it, so a re-login is picked
		// up by the next request.
		String token = DataManager.getInstance(context).getUser().getToken();
		// A blank token sends the user back to login and returns an empty string, and the calling
		// method still signs and sends its request with that empty token. The context must be an
		// Activity on this path, since it is cast.
		if (StringUtil3.isBlank(token)) {
			LoginManager.getInstance().returnToLogin((Activity) context);
			return "";
		}
		return token;
	}

	/**
	 * Last step of each queue failure path: forwards the result tag and the Volley error to the
	 * listener if one is set. The polling task calls it with a null error.
	 */
	public void onError(int resultTag, VolleyError error) {
		AppLog2.v(TAG, "网络请求失败");
		if (listener != null) {
			// 返回Volley出错
			listener.onHttpResponseFail(resultTag, error);
		}
	}

	/**
	 * The result is a String for POST and plain string requests, a JSONObject for GET JSON
	 * requests and a Bitmap for getUserFace, so the listener has to check the type per tag. A null
	 * result would fail at the log call before reaching the listener.
	 */
	public void onSuccess(int resultTag, Object result) {
		AppLog2.v(TAG, result.toString());
		if (listener != null) {
			listener.onHttpResponse(resultTag, result);
		}
	}

	/**
	 * Classifies a failed request for the log. Only ServerError and AuthFailureError also trigger
	 * reportError. The queue error listeners call it before onError, and it returns 1 on every
	 * branch.
	 */
	public int onErrorAnalyse(String url, VolleyError error) {
		VolleyError volleyError = error;
		// An UnknownHostException cause is treated as no connection even when Volley has wrapped
		// it in a different error type.
		if (volleyError instanceof NoConnectionError
				|| volleyError.getCause() instanceof UnknownHostException) {
			AppLog2.e(TAG, "网络请求失败，没有联网或者地址错误（host）");
		} else if (volleyError instanceof ServerError
				|| volleyError instanceof AuthFailureError) {
			// reportError's own request has empty listeners, so a failing report never comes back
			// through this method and cannot loop.
			AppLog2.e(TAG, "服务器错误：" + volleyError);
			// 上报地址错误
			reportError(url, error);
		} else if (volleyError instanceof TimeoutError) {
			AppLog2.e(TAG, "网络请求失败，超时");
		} else {
			AppLog2.e(TAG, "网络请求失败，错误未知");
		}
		return 1;
	}

	public HttpCallback getVolleyHttpListener() {
		return listener;
	}

	/**
	 * Replaces any previous listener; setting null stops callbacks, since onSuccess and onError
	 * check for it.
	 */
	public void setVolleyHttpListener(HttpCallback listener) {
		this.listener = listener;
	}

	// 试用登录
	public void loginTasteDemo() {
		// 获取版本号
		version = AppInfoUtils.getVersion(context);
		// 获取设备的udid
		String udid = DeviceUtils.getUdid(context);
		// A null or empty device id is replaced by a generated one, so the rand parameter carries
		// that value instead.
		if (udid == null || "".equals(udid)) {
			// 手动生成一个udid
			udid = DeviceUtils.getUdidByMan();
		}
		// LinkedHashMap keeps insertion order, which fixes both the order of the pairs in the
		// query and the order of keys in the signature string. Reordering the puts changes the
		// digest. sign is added after buildSign, so it is never part of its own digest.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("system", "andN");
		params.put("version", version);
		params.put("rand", udid);
		sign = buildSign(params);
		params.put("sign", sign);
		// 请求API
		String url = buildUrl("https://oa.example/dsb/appApi/appN_login_v2/demo_login", params);
		// Passing the map makes sendRequest POST it as the form body, while the same pairs also
		// sit in the query string from buildUrl; result tag 6.
		sendRequest(6, url, params);
	}

	// 注册，获取验证码
	public void sendSmsCode(String phone, boolean isRegister) {
		// from is "register" for sign-up and "reset" for password recovery; commitCode chooses
		// between the same two values the same way.
		String frometype = "";
		if (isRegister) {
			frometype = "register";
		} else {
			frometype = "reset";
		}
		version = AppInfoUtils.getVersion(context);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("from", frometype);
		params.put("system", "andN");
		params.put("version", version);
		sign = buildSign(params);
		params.put("sign", sign);
		// 请求API
		String url = buildUrl("https://oa.example/dsb/appApi/appN_login_v2/phoneCheck", params);
		// Result tag 0 tells the listener this response belongs to the code request.
		sendRequest(0, url, params);
	}

	// 第三方登录
	public void loginByOthers(String shopName, String userName, String pwd) {
		// 密码加密
		String password = pwd + "<PASSWORD_SALT>";
		// The password gets a fixed suffix and is digested before it goes into the map, so the map
		// never holds the plain password; loginByPhone, register and retrievePassWord do the same.
		password = Md5Util.md5Signature(password);
		// 构建参数
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("shop_name", shopName);
		params.put("user_name", userName);
		params.put("password", password);
		// This signature covers only shop_name, user_name and password; system and version are not
		// added here.
		sign = buildSign(params);
		params.put("sign", sign);
		String url = buildUrl("https://oa.example/dsb/appApi/appN_login_v2/login", params);
		// Shares the login endpoint with loginByPhone but uses result tag 7 instead of 1, which is
		// how the listener tells the two logins apart.
		sendRequest(7, url, params);
	}

	// 登陆
	public void loginByPhone(String phone, String pwd) {
		// 密码加密
		String password = pwd + "<PASSWORD_SALT>";
		password = Md5Util.md5Signature(password);
		// 构建参数
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		sign = buildSign(params);
		params.put("sign", sign);
		String url = buildUrl("https://oa.example/dsb/appApi/appN_login_v2/login", params);
		sendRequest(1, url, params);
	}

	// 注册
	public void register(String phone, String pwd, String code) {
		// 密码加密
		String password = pwd + "<PASSWORD_SALT>";
		password = Md5Util.md5Signature(password);
		// 获取版本号
		version = AppInfoUtils.getVersion(context);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		// The verification code travels under the key register_id.
		params.put("register_id", code);
		params.put("system", "andN");
		params.put("version", version);
		sign = buildSign(params);
		params.put("sign", sign);
		// 请求API接口
		String url = buildUrl("https://oa.example/dsb/appApi/appN_login_v2/register_v2", params);
		// Result tag 2; the fields go both into the query and into the POST body.
		sendRequest(2, url, params);
	}

	// 验证码验证
	public void commitCode(String phone, String code, boolean isRegister) {
		String frometype = "";
		if (isRegister) {
			frometype = "register";
		} else {
			frometype = "reset";
		}
		// 获取版本号
		version = AppInfoUtils.getVersion(context);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("from", frometype);
		params.put("system", "andN");
		params.put("version", version);
		sign = buildSign(params);
		params.put("sign", sign);
		// 请求API
		String url = buildUrl("https://oa.example/dsb/appApi/appN_login_v2/codeCheck", params);
		// Result tag 4.
		sendRequest(4, url, params);
	}

	// 找回密码
	public void retrievePassWord(String phone, String pwd, String code) {
		// 密码加密
		String password = pwd + "<PASSWORD_SALT>";
		password = Md5Util.md5Signature(password);
		// 构建参数
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		// As in register, the code is sent under register_id; unlike register, system and version
		// are neither sent nor signed here.
		params.put("register_id", code);
		sign = buildSign(params);
		params.put("sign", sign);
		// 请求API
		String url = buildUrl("https://oa.example/dsb/appApi/appN_login_v2/reset_password", params);
		// Result tag 5.
		sendRequest(5, url, params);
	}

	// ============================业务 API============================

	/**
	 * @description 获取首页信息列表及用户自身信息
	 * 
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param refresh
	 *            是否为刷新请求
	 * @param regId
	 *            通知中心返回id
	 * @param round
	 *            终端id
	 */
	public void getHomeData(String visitId, String nick, boolean refresh,
			String regId, String round) {

		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		// true becomes "1" and false becomes "2".
		String refreshFlag = refresh ? "1" : "2";
		if (refresh) {
			refreshFlag = "1";
		} else {
			refreshFlag = "2";
		}

		// 获取round
		round = DataManager.getInstance(context).getSystemSettingManager()
				.getUdid();

		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		// The round argument has already been replaced by the stored device id, so the caller's
		// value is never sent; round is added, and signed, only when that stored id is not blank.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("visit_id", visitId);
		params.put("nick_name", nick);
		params.put("refresh", refreshFlag);
		if (StringUtil3.isNotBlank(round)) {
			params.put("round", round);
		}
		params.put("version", version);
		params.put("system", "andN");
		// regId is sent under the key message_version.
		params.put("message_version", regId);
		params.put("token", token);
		sign = buildSign(params);
		params.put("sign", sign);
		String url = buildUrl("https://oa.example/dsb/appApi/appN_index_v2/index_2_2", params);
		// params is passed as null, so sendRequest issues a GET JSON request with everything in
		// the query; refresh requests use tag 10 and others tag 19, so the listener can tell the
		// two apart.
		if (refresh) {
			sendRequest(10, url, null);
		} else {
			sendRequest(19, url, null);
		}
	}

	/*
	 * 返回错误信息
	 */
	private String getErrorMessage(VolleyError volleyError) {

		// Picks the first available description in this order: HTTP status code, message,
		// localized message, the cause's text, then the error class name. Example: a ServerError
		// carrying a 500 response yields "500", even if it also has a message.
		String errorMsg = null;
		if (volleyError.networkResponse != null) {
			errorMsg = String.valueOf(volleyError.networkResponse.statusCode);
		} else {
			if (StringUtil3.isNotBlank(volleyError.getMessage())) {
				errorMsg = volleyError.getMessage();
			} else if (StringUtil3.isNotBlank(volleyError.getLocalizedMessage())) {
				errorMsg = volleyError.getLocalizedMessage();
			} else if (volleyError.getCause() != null
					&& StringUtil3.isNotBlank(volleyError.getCause().toString())) {
				errorMsg = volleyError.getCause().toString();
			} else {
				errorMsg = volleyError.getClass().toString();
			}
		}
		return errorMsg;
	}

	// 向后台上报地址错误
	private void reportError(String url, VolleyError volleyError) {

		// Collects user, device and error fields for the feedback endpoint; round falls back to
		// the device id when no stored id exists. getToken here may redirect to login when the
		// token is blank.
		String visitId = DataManager.getInstance(context).getUser().getVisit_id();
		String user_name = DataManager.getInstance(context).getUser().getNick();
		String error_url = url;
		String error_content = getErrorMessage(volleyError);
		String round = DataManager.getInstance(context).getSystemSettingManager().getUdid();
		if (StringUtil3.isBlank(round)) {
			round = DeviceUtils.getUdid(context);
		}
		version = AppInfoUtils.getVersion(context);
		token = getToken(context);

		// 拼接url
		String signstr = "visit_id" + visitId + "user_name" + user_name
				+ "systemandN" + "version" + version + "round" + round + "error_url" + error_url
				+ "error_content" + error_content + "<SIGN_KEY>";
		// The signature string is built by hand: each key name is followed by its value, system is
		// fixed to andN and the secret suffix comes last. The order and values match the fields
		// placed in the body below.
		sign = Md5Util.md5Signature(signstr);

		// geturl is only written to the log; the request itself posts to the bare endpoint and
		// carries the fields in its form body.
		StringBuilder geturl = new StringBuilder(
				"https://oa.example/dsb/appApi/app_static/app_error_feedback_api");

		StringBuilder paramsStr = new StringBuilder();
		paramsStr.append("?visit_id=");
		paramsStr.append(visitId);
		paramsStr.append("&user_name=");
		paramsStr.append(user_name);
		paramsStr.append(systemParam);
		paramsStr.append(versionParam);
		paramsStr.append(version);
		paramsStr.append("&round=");
		paramsStr.append(round);
		paramsStr.append("&error_url=");
		paramsStr.append(error_url);
		paramsStr.append("&=error_content");
		paramsStr.append(error_content);
		paramsStr.append(signParam);
		paramsStr.append(sign);
		geturl.append(paramsStr);

		AppLog2.e(TAG, geturl.toString());

		// round is reassigned above, so it is not effectively final; this final copy is what lets
		// the anonymous request class read it.
		final String reportRound = round;
		String urlstr = "https://oa.example/dsb/appApi/app_static/app_error_feedback_api";
		// Both listeners are empty, so the report's own success or failure reaches neither the
		// listener nor onErrorAnalyse.
		StringRequest request = new StringRequest(Request.Method.POST, urlstr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// Volley calls this when it builds the body, so version and sign are read from the
			// shared fields at that moment rather than when the request was queued.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("visit_id", visitId);
				param.put("user_name", user_name);
				param.put("system", "andN");
				param.put("version", VolleyHttpManager.this.version);
				param.put("round", reportRound);
				param.put("error_url", error_url);
				param.put("error_content", error_content);
				param.put("sign", VolleyHttpManager.this.sign);
				return param;
			}
		};
		// Tagged like every other request, so cancelAll with the same tag also drops a pending
		// report.
		request.setTag(tag);
		requestQueue.add(request);

	}

	/**
	 * @description 获取设置-店铺管理列表
	 * @param visitId
	 *            用户id
	 * @param isone
	 *            首次拉取店铺列表
	 */
	public void getStoreManagerData(String visitId, boolean isone) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		// main is "true" or "false" from String.valueOf; getStoreDetailData sends the same keys to
		// the same endpoint under the same tag 11.
		map.put("main", String.valueOf(isone));
		map.put("version", version);
		map.put("system", "andN");
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl("https://oa.example/dsb/appApi/appN_shopManage", map);
		sendRequest(11, url, null);
	}

	/**
	 * @description 修改淘宝店铺名称
	 * @param visitId
	 *            用户id
	 * @param specialId
	 *            店铺id
	 * @param shopName
	 *            店铺名称
	 */
	public void retrieveStoreName(String visitId, String specialId,
			String shopName) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("visit_id", visitId);
		params.put("special_id", specialId);
		params.put("shop_name", shopName);
		params.put("version", version);
		params.put("system", "andN");
		params.put("token", token);
		sign = buildSign(params);
		params.put("sign", sign);
		// 请求API
		String url = "https://oa.example/dsb/appApi/appN_shop_opers/update";
		// The URL has no query here; every field, sign included, travels only in the POST body.
		// Result tag 42.
		sendRequest(42, url, params);
	}

	/**
	 * @description 删除淘宝店铺
	 * @param visitId
	 *            用户id
	 * @param specialId
	 *            店铺id
	 */
	public void deleteStore(String visitId, String specialId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("visit_id", visitId);
		params.put("special_id", specialId);
		params.put("version", version);
		params.put("system", "andN");
		params.put("token", token);
		sign = buildSign(params);
		params.put("sign", sign);

		String url = "https://oa.example/dsb/appApi/appN_shop_opers/delete";
		// Same as retrieveStoreName: the fields go only into the POST body; result tag 43.
		sendRequest(43, url, params);
	}

	/**
	 * @description "获取设置-捆绑商家列表"
	 * @param visitId
	 *            用户id
	 */
	public void getBundling(String visitId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		// Signed over visit_id and token only; the refreshed version is neither sent nor signed.
		// Result tag 12.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_shopEmpower_index", map);
		sendRequest(12, url, null);
	}

	/**
	 * @description 引入捆绑淘宝用户及店铺(用于订单状态轮寻)
	 * @param visitId
	 *            用户id
	 */
	public void getStateByPolling(String visitId) {
		token = this.getToken(context);
		version = AppInfoUtils.getVersion(context);
		// 拼接url
		String signstr = "visit_id" + visitId + "token" + token + "<SIGN_KEY>";
		// The signature string is visit_id and its value, then token and its value, then the
		// secret suffix, the same two pairs the query below carries.
		sign = Md5Util.md5Signature(signstr);

		StringBuilder geturl = new StringBuilder(
				"https://oa.example/dsb/appApi/appShopFrontPage/getSyncData");

		// Values are appended as they are, without the URL encoding that buildUrl applies.
		StringBuilder paramsStr = new StringBuilder();
		paramsStr.append("?visit_id=");
		paramsStr.append(visitId);
		paramsStr.append(tokenParam);
		paramsStr.append(token);
		paramsStr.append(signParam);
		paramsStr.append(sign);
		geturl.append(paramsStr);

		AppLog2.e(TAG, geturl.toString());

		// A poll that is still running is marked overwritten, so showResult drops its result and
		// only the newest poll reaches the listener. It is not cancelled, so its network call
		// still completes.
		if (pollingTask != null) {
			pollingTask.setOverWrite(true);
		}
		pollingTask = new PollingTask();
		// Runs outside the Volley queue, so cancelAll does not stop it, and AppConfig.url is
		// applied inside fetchUrl instead of by the stack.
		pollingTask.execute(geturl.toString());
	}

	/**
	 * @description 获取财务配置页面数据
	 * @param visitId
	 *            用户id
	 */
	public void getCommissionDatas(String visitId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_commisionSet", map);
		// GET JSON request, result tag 24.
		sendRequest(24, url, null);
	}

	/**
	 * @description 修改成本上浮
	 * @param visitId
	 *            用户id
	 * @param specialPlus
	 *            成本上浮
	 */
	public void setCommission(String visitId, String specialPlus) {

		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		// specialPlus is passed through as a string, without checking or converting it.
		map.put("special_plus", specialPlus);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_commisionSet/save_seller_plus",
				map);
		sendRequest(25, url, null);
	}

	/**
	 * @description 获取赠品列表
	 * @param visitId
	 *            用户id
	 */
	public void getFittingLists(String visitId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_gift_opers/record", map);
		// Result tag 26.
		sendRequest(26, url, null);
	}

	/**
	 * @description 添加或修改赠品
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户昵称
	 * @param title
	 *            商家编号
	 * @param giveId
	 *            赠品id
	 * @param giveWay
	 *            赠送方式
	 * @param price
	 *            赠品价格
	 * @param conditions
	 *            赠送条件
	 */
	public void commitFittings(String visitId, String nick, String title,
			String giveId, String giveWay, String price, String conditions) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("title", title);
		map.put("give_id", giveId);
		map.put("give_way", giveWay);
		map.put("price", price);
		map.put("conditions", conditions);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_gift_opers/up_in_oper", map);
		// Sent as a GET with every field in the URL-encoded query; result tag 27.
		sendRequest(27, url, null);
	}

	/**
	 * @description 获取商品成本列表
	 * @param visitId
	 *            用户id
	 * @param isinit
	 *            是否首次获取
	 * @param page
	 *            页号
	 * @param approveStatus
	 *            上架状态
	 * @param specialId
	 *            店铺id
	 */
	public void getWareDatas(String visitId, String isinit, String page,
			String approveStatus, String specialId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("is_init", isinit);
		map.put("page", page);
		map.put("approve_status", approveStatus);
		map.put("special_id", specialId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_finance_opers", map);
		// Result tag 28.
		sendRequest(28, url, null);
	}

	/**
	 * @description 搜索商品
	 * @param visitId
	 *            用户id
	 * @param page
	 *            页号
	 * @param keyword
	 *            搜索关键字
	 */
	public void getWareDatasBySearch(String visitId, String page, String keyword) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("page", page);
		map.put("keyword", keyword);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_finance_opers", map);
		// Same endpoint and result tag 28 as getWareDatas, with keyword in place of is_init,
		// approve_status and special_id, so the listener gets both kinds of result under one tag.
		sendRequest(28, url, null);
	}

	/**
	 * @description 提交商品成本(批量同价)
	 * @param visitId
	 *            用户ID
	 * @param nick
	 *            用户名称
	 * @param numIid
	 *            宝贝数字Id
	 * @param price
	 *            price
	 */
	public void commitWareByMany(String visitId, String nick, String numIid,
			String price) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("num_iid", numIid);
		map.put("price", price);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_finance_opers/save_stock",
				map);
		// Result tag 29.
		sendRequest(29, url, null);
	}

	/**
	 * @description 进入商品详细-拉取宝贝sku信息
	 * @param visitId
	 *            用户id
	 * @param numIid
	 *            宝贝数字Id
	 */
	public void getWareSkuDetail(String visitId, String numIid) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("num_iid", numIid);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_finance_opers/update_item_init",
				map);
		// Result tag 31.
		sendRequest(31, url, null);
	}

	/**
	 * @description 提交商品成本自定义
	 * @param visitId
	 *            用户ID
	 * @param nick
	 *            用户名称
	 * @param numIid
	 *            宝贝数字Id
	 * @param stockList
	 *            成本信息
	 */
	public void commitWareCustom(String visitId, String nick, String numIid,
			String stockList) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("num_iid", numIid);
		// stock_list is sent as one string and URL-encoded into the query like any other value.
		map.put("stock_list", stockList);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_finance_opers/save_stock_mul",
				map);
		// Result tag 30.
		sendRequest(30, url, null);
	}

	/**
	 * @description 日订单统计
	 * @param visitId
	 *            用户id
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间(为空时不传)
	 * @param specialId
	 *            店铺id
	 * @param page
	 *            页号
	 */
	public void getDayFiguresData(String visitId, String beginTime,
			String endTime, String specialId, String page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("beginTime", beginTime);
		// endTime is left out of both the query and the signature when it is blank, so the signed
		// string lists only the keys that are actually sent.
		if (StringUtil3.isNotBlank(endTime)) {
			map.put("endTime", endTime);
		}
		map.put("special_id", specialId);
		map.put("page", page);
		map.put("version", version);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/profit_day",
				map);
		// Result tag 33; the monthly and margin variants below send neither version nor page,
		// while the other report calls do.
		sendRequest(33, url, null);
	}

	/**
	 * @description 月订单统计
	 * @param visitId
	 *            用户Id
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间(为空时不传)
	 * @param specialId
	 *            店铺id
	 */
	public void getMonthFiguresData(String visitId, String beginTime,
			String endTime, String specialId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("beginTime", beginTime);
		if (StringUtil3.isNotBlank(endTime)) {
			map.put("endTime", endTime);
		}
		map.put("special_id", specialId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/month_sales_report",
				map);
		// Result tag 34.
		sendRequest(34, url, null);
	}

	/**
	 * @description 宝贝总销量
	 * @param visitId
	 *            用户Id
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间(为空时不传)
	 * @param specialId
	 *            店铺id
	 * @param page
	 *            页号
	 */
	public void getWareSaleFiguresData(String visitId, String beginTime,
			String endTime, String specialId, String page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("beginTime", beginTime);
		if (StringUtil3.isNotBlank(endTime)) {
			map.put("endTime", endTime);
		}
		map.put("special_id", specialId);
		map.put("page", page);
		map.put("version", version);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/item_report",
				map);
		// Result tag 35.
		sendRequest(35, url, null);
	}

	/**
	 * @description 进货总成本
	 * @param visitId
	 *            用户id
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间(为空时不传)
	 * @param specialId
	 *            店铺id
	 * @param page
	 *            页号
	 */
	public void getWarePurchaseFiguresData(String visitId, String beginTime,
			String endTime, String specialId, String page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("beginTime", beginTime);
		if (StringUtil3.isNotBlank(endTime)) {
			map.put("endTime", endTime);
		}
		map.put("special_id", specialId);
		map.put("page", page);
		map.put("version", version);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/item_purchase",
				map);
		// Result tag 39.
		sendRequest(39, url, null);
	}

	/**
	 * @description 日发货统计
	 * @param visitId
	 *            用户id
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间(为空时不传)
	 * @param specialId
	 *            店铺id
	 * @param page
	 *            页号
	 */
	public void getDaySendFiguresData(String visitId, String beginTime,
			String endTime, String specialId, String page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("beginTime", beginTime);
		if (StringUtil3.isNotBlank(endTime)) {
			map.put("endTime", endTime);
		}
		map.put("special_id", specialId);
		map.put("page", page);
		map.put("version", version);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/send_day",
				map);
		// Result tag 36.
		sendRequest(36, url, null);
	}

	/**
	 * @description 理论毛利
	 * @param visitId
	 *            用户Id
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间(为空时不传)
	 * @param specialId
	 *            店铺id
	 */
	public void getMarginFiguresData(String visitId, String beginTime,
			String endTime, String specialId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("beginTime", beginTime);
		if (StringUtil3.isNotBlank(endTime)) {
			map.put("endTime", endTime);
		}
		map.put("special_id", specialId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/profit_list",
				map);
		// Result tag 40.
		sendRequest(40, url, null);
	}

	/**
	 * @description 月发货统计
	 * @param visitId
	 *            用户Id
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间(为空时不传)
	 * @param specialId
	 *            店铺id
	 * @param page
	 *            页号
	 */
	public void getMonthSendFiguresData(String visitId, String beginTime,
			String endTime, String specialId, String page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("beginTime", beginTime);
		if (StringUtil3.isNotBlank(endTime)) {
			map.put("endTime", endTime);
		}
		map.put("special_id", specialId);
		map.put("page", page);
		map.put("version", version);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/send_month",
				map);
		// Result tag 37.
		sendRequest(37, url, null);
	}

	/**
	 * @description 获取收件人待发货信息
	 * @param visitId
	 *            用户ID
	 */
	public void getFiguresWaiteSendDatas(String visitId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_report_form_v2/wait_send_order",
				map);

		// Result tag 38.
		sendRequest(38, url, null);
	}

	/**
	 * @description 获取首页销售tab页数据
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param dateType
	 *            日期类型("defined"为自定义)
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @param dataType
	 *            数据类型
	 * @param specialId
	 *            淘宝店铺ID
	 * @param firstLevelId
	 *            商品分类ID
	 */
	public void getHomeSalePageData(String visitId, String nick,
			String dateType, String begin, String end, String dataType,
			String specialId, String firstLevelId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		// dateType must not be null, since equals is called on it; only the custom type adds begin
		// and end, so for any other type those arguments are ignored.
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		map.put("data_category", dataType);
		map.put("special_id", specialId);
		// firstLevelId is sent under the key line_shop_id.
		map.put("line_shop_id", firstLevelId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_tabPage/sale_index", map);
		// Result tag 100.
		sendRequest(100, url, null);
	}

	/**
	 * @description 获取首页销售tab下扩展--商品销量页面
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param dateType
	 *            日期类型("defined"为自定义)
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @param orderBy
	 *            搜索条件(为空时不传)
	 * @param specialId
	 *            淘宝店铺ID
	 * @param firstLevelId
	 *            页号
	 * @param secondLevelId
	 *            未使用
	 */
	public void getHomeWareSaleLists(String visitId, String nick,
			String dateType, String begin, String end, String orderBy,
			String specialId, String firstLevelId, String secondLevelId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}

		// orderBy is sent under the key search, and only when it is not blank.
		if (StringUtil3.isNotBlank(orderBy)) {
			map.put("search", orderBy);
		}

		map.put("special_id", specialId);
		// firstLevelId goes out under the key page; secondLevelId is not put into the map.
		map.put("page", firstLevelId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_item/item_list", map);
		// Result tag 105.
		sendRequest(105, url, null);
	}

	/**
	 * @description 获取首页交易tab页数据
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param dateType
	 *            日期类型
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @param dataType
	 *            数据类型
	 * @param specialId
	 *            淘宝店铺ID
	 * @param firstLevelId
	 *            商品分类ID
	 */
	public void getHomeTransactionPageData(String visitId, String nick,
			String dateType, String begin, String end, String dataType,
			String specialId, String firstLevelId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		// 请求API
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		map.put("data_category", dataType);
		map.put("special_id", specialId);
		map.put("line_shop_id", firstLevelId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_tabPage/trade_index", map);
		// Result tag 102.
		sendRequest(102, url, null);
	}

	/**
	 * @description 获取首页交易tab下扩展--交易明细页面
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param dateType
	 *            日期类型
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @param specialId
	 *            淘宝店铺ID
	 * @param page
	 *            页号(未使用)
	 */
	public void getHomeTransactionDetailData(String visitId, String nick,
			String dateType, String begin, String end, String specialId,
			String page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		map.put("special_id", specialId);
		// The page argument is not added to the map.
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_transaction_cost/transaction_info_list",
				map);
		// Result tag 109.
		sendRequest(109, url, null);
	}

	/**
	 * @description 获取首页毛利tab页数据
	 * @param visit_id
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param dateType
	 *            日期类型("defined"为自定义)
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @param dataType
	 *            数据类型
	 * @param specialId
	 *            淘宝店铺ID
	 * @param lineShopIdorCid
	 *            一级目录ID
	 */
	public void getHomeMarginPageData(String visit_id, String nick,
			String dateType, String begin, String end, String dataType,
			String specialId, String lineShopIdorCid) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visit_id);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		map.put("data_category", dataType);
		map.put("special_id", specialId);
		map.put("line_shop_id", lineShopIdorCid);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_tabPage/profit_index", map);
		// Result tag 101.
		sendRequest(101, url, null);
	}

	/**
	 * @description 获取首页收件人待发货tab页数据
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param nofill
	 *            请求类型
	 * @param specialId
	 *            店铺id
	 * @param page
	 *            页数
	 */
	public void getHomeDeliveryGoodsPageData(String visitId, String nick,
			String nofill, String specialId, int page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("order_status", nofill);
		map.put("special_id", specialId);
		// page arrives as an int and is converted with String.valueOf, so 3 is sent as "3".
		map.put("page", String.valueOf(page));
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_order/unfill_order", map);
		// Result tag 107.
		sendRequest(107, url, null);
	}

	/**
	 * 获取订单，多项内容筛选
	 * 
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param dateType
	 *            日期类型("defined"为自定义)
	 * @param begin
	 *            开始日期(自定义时使用)
	 * @param end
	 *            结束日期(自定义时使用)
	 * @param nofill
	 *            请求类型
	 * @param specialId
	 *            淘宝店铺ID
	 * @param page
	 *            页号
	 * @param tid
	 *            淘宝订单号
	 */
	public void getHomeOrderPageData(String visitId, String nick,
			String dateType, String begin, String end, String nofill,
			String specialId, String page, String tid) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		map.put("order_status", nofill);
		map.put("special_id", specialId);
		map.put("page", page); // 页数请求
		// tid is added only when it is not blank, which keeps it out of the signature as well.
		if (StringUtil3.isNotBlank(tid)) {
			map.put("tid", tid);
		}
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_order/order_list", map);
		// Result tag 106.
		sendRequest(106, url, null);
	}

	/**
	 * 获取商品分析详情数据
	 * 
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param numIid
	 *            宝贝num_iid
	 * @param dateType
	 *            日期类型("defined"为自定义)
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 */
	public void getHomeWareAnalyseDetailData(String visitId, String nick,
			String numIid, String dateType, String begin, String end) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		// numIid is sent under the key item_id.
		map.put("item_id", numIid);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_item/item_info", map);
		// Result tag 108.
		sendRequest(108, url, null);
	}

	/**
	 * @description 获取首页成本tab页数据
	 * 
	 * @param visitId
	 *            用户id
	 * @param nick
	 *            用户姓名
	 * @param dateType
	 *            日期类型("defined"为自定义)
	 * @param begin
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @param dataType
	 *            数据类型
	 * @param specialId
	 *            淘宝店铺ID
	 */
	public void getHomeMaterialPageData(String visitId, String nick,
			String dateType, String begin, String end, String dataType,
			String specialId) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);
		
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		map.put("data_category", dataType);
		map.put("special_id", specialId);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_tabPage/cost", map);
		// Result tag 104.
		sendRequest(104, url, null);
	}

	/**
	 * @description 获取首页成本详情页面
	 */
	public void getCheckWareMaterialPageData(String visitId, String nick,
			String dateType, String begin, String end, String specialLineShopId,
			String page) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("nick_name", nick);
		map.put("date_type", dateType);
		if (dateType.equals(dateTypeDefined)) {
			map.put("begin", begin);
			map.put("end", end);
		}
		// specialLineShopId is sent under the key special_id.
		map.put("special_id", specialLineShopId);
		map.put("page", page);
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_finance_opers/items_finance_of_order",
				map);
		// Result tag 110.
		sendRequest(110, url, null);
	}

	// --------------------------------结束----------------------------------------

	/**
	 * 获取淘宝店铺列表
	 * 
	 * @param visitId
	 * @param main
	 */
	public void getStoreDetailData(String visitId, boolean main) {
		version = AppInfoUtils.getVersion(context);
		token = this.getToken(context);

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("visit_id", visitId);
		map.put("main", String.valueOf(main));
		map.put("version", version);
		map.put("system", "andN");
		map.put("token", token);
		sign = buildSign(map);
		map.put("sign", sign);
		String url = buildUrl(
				"https://oa.example/dsb/appApi/appN_shopManage", map);
		// Same keys, endpoint and tag 11 as getStoreManagerData.
		sendRequest(11, url, null);
	}

	/**
	 * Signs the request's own params map and writes sign into it, so the caller's map is changed.
	 * Reusing the same ApiRequest would fold the old sign entry into the next digest, since
	 * buildSign walks every key.
	 */
	public void getOrderForStore(ApiRequest request) {
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		// 请求API
		String url = buildUrl(request.getUrl(), request.getParams());
		// Sent as a GET JSON request under the tag the ApiRequest carries.
		getJson(request.getHttpResultTag(), url);
	}

	/**
	 * Same sign, build and GET steps as getOrderForStore.
	 */
	public void getRefundOrderLists(ApiRequest request) {
		// 请求API
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		String url = buildUrl(request.getUrl(), request.getParams());
		getJson(request.getHttpResultTag(), url);
	}

	public void getRefundWareLists(ApiRequest request) {
		// 请求API
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		String url = buildUrl(request.getUrl(), request.getParams());
		getJson(request.getHttpResultTag(), url);
	}

	public void getRefundWareDetail(ApiRequest request) {
		// 请求API
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		String url = buildUrl(request.getUrl(), request.getParams());
		getJson(request.getHttpResultTag(), url);
	}

	/**
	 * Returns the signed URL without queueing anything, so no callback follows; the caller decides
	 * how to load it.
	 */
	public String getMessageDatail(ApiRequest request) {
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		return buildUrl(request.getUrl(), request.getParams());
	}

	// 通过get请求返回json
	public void sendGetRequestForJsonObject(ApiRequest request) {
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		String url = buildUrl(request.getUrl(), request.getParams());

		getJson(request.getHttpResultTag(), url);
	}

	// 通过post请求返回string
	public void sendPostRequestForString(ApiRequest request) {
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		String url = buildUrl(request.getUrl(), request.getParams());

		// The signed params end up both in the query and, through postString, in the form body.
		postString(request.getHttpResultTag(), url, request.getParams());
	}

	// 通过get请求返回string
	public void sendGetRequestForString(ApiRequest request) {
		sign = buildSign(request.getParams());
		request.getParams().put("sign", sign);
		String url = buildUrl(request.getUrl(), request.getParams());

		getString(request.getHttpResultTag(), url);
	}

	// 通过POST请求返回string
	private void postString(int resultTag, final String url,
			final Map<String, String> params) {
		// resultTag and url are read inside the anonymous listeners, which Java allows because
		// neither is reassigned.
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						onSuccess(resultTag, result);
						AppLog2.e(TAG, result.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// onErrorAnalyse runs first for logging and error reports, then onError
						// notifies the listener.
						onErrorAnalyse(url, error);
						onError(resultTag, error);
					}

				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return params;
			}
		};
		// DefaultRetryPolicy(500000, 1, 1.0F): the first attempt waits up to 500000 ms, and the
		// single retry grows that by 500000 × 1.0 to 1000000 ms before the error listener runs.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(500000, 1, 1.0F);
		request.setRetryPolicy(retryPolicy);
		request.setTag(tag);
		requestQueue.add(request);
	}

	/**
	 * GET variant that hands the raw body to the listener as a String; the error order and retry
	 * policy match postString.
	 */
	private void getString(int resultTag, final String url) {
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						onSuccess(resultTag, result);
						AppLog2.e(TAG, result.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onErrorAnalyse(url, error);
						onError(resultTag, error);
					}
				});
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(500000, 1, 1.0F);
		request.setRetryPolicy(retryPolicy);
		request.setTag(tag);
		requestQueue.add(request);
	}

	// 通过get请求返回JSONObject
	private void getJson(int resultTag, final String url) {
		// A JsonObjectRequest with a null body issues a GET and parses the response as a
		// JSONObject; a body that is not a JSON object ends in the error listener.
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						onSuccess(resultTag, result);
						AppLog2.e(TAG, result.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onErrorAnalyse(url, error);
						onError(resultTag, error);
						AppLog2.e(TAG, error.toString());
					}
				});
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(500000, 1, 1.0F);
		request.setRetryPolicy(retryPolicy);
		request.setTag(tag);
		requestQueue.add(request);
	}

	// ============================工具类相关方法=================================
	// 发送网络请求
	private void sendRequest(int resultTag, final String url,
			final Map<String, String> params) {
		// The fixed API methods above end here; whether params is null decides both the HTTP
		// method and the result type the listener receives.
		AppLog2.e(TAG, url);
		// With params: a POST StringRequest whose getParams returns them as the form body, with
		// the result delivered as a String. Without params: a GET JsonObjectRequest, relying on
		// the query built by buildUrl, with the result delivered as a JSONObject.
		if (params != null) {
			// 实现Post
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							onSuccess(resultTag, result);
							AppLog2.e(TAG, result.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onErrorAnalyse(url, error);
							onError(resultTag, error);
						}

					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				}
			};
			// Same retry policy as the other queue requests: 500000 ms, one retry at 1000000 ms.
			DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(500000, 1, 1.0F);
			request.setRetryPolicy(retryPolicy);
			request.setTag(tag);
			requestQueue.add(request);
		} else {
			// 实现Get
			JsonObjectRequest request = new JsonObjectRequest(
					url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject result) {
							onSuccess(resultTag, result);
							AppLog2.e(TAG, result.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onErrorAnalyse(url, error);
							onError(resultTag, error);
							AppLog2.e(TAG, error.toString());
						}
					});
			DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(500000, 1, 1.0F);
			request.setRetryPolicy(retryPolicy);
			request.setTag(tag);
			requestQueue.add(request);
		}
	}

	// Gson解析
	public <T> void sendGsonRequest(final Class<T> clazz, int resultTag,
			final String url, final Map<String, String> params) {
		// Both branches only log on response and on error; neither calls onSuccess or onError, so
		// the HttpCallback listener hears nothing from these requests. The second branch parses
		// with a TypeToken for BaseResultModel<MaterialModel>.
		if (params != null) {
			GsonRequest<T> gsonRequest = new GsonRequest<T>(url, null,
					new Response.Listener<T>() {
                        @Override
						public void onResponse(T response) {
                            AppLog2.e(TAG,"--------------------");
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
                            AppLog2.e(TAG,"--------------------");
						}

					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				}
			};
			gsonRequest.setTag(tag);
			requestQueue.add(gsonRequest);
		} else {
			GsonRequest<T> gsonRequest = new GsonRequest<T>(url,
					new TypeToken<BaseResultModel<MaterialModel>>() {
					}.getType(),
					new Response.Listener<T>() {
						@Override
						public void onResponse(T response) {
                            AppLog2.e(TAG,"--------------------");
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
                            AppLog2.e(TAG,"--------------------");
						}
					});
			gsonRequest.setTag(tag);
			requestQueue.add(gsonRequest);
		}

	}

	/**
	 * md5签名
	 */
	private String buildSign(Map<String, String> params) {
		// Concatenates each key and its value in the map's iteration order, appends the secret
		// suffix and digests the whole string. Example: {visit_id=7, token=ab} gives
		// visit_id7tokenab followed by the suffix. A null value is appended as the text null.
		StringBuilder signStr = new StringBuilder();
		String signString = "";
		for (String k : params.keySet()) {
			String v = params.get(k);
			signStr.append(k);
			signStr.append(v);
		}
		signStr.append("<SIGN_KEY>"); // 密钥
		if (StringUtil3.isNotBlank(signStr.toString()))
			signString = Md5Util.md5Signature(signStr.toString());
		AppLog2.e(TAG + ":After sign：", signString);
		return signString;
	}

	/**
	 * 拼接url
	 */
	private String buildUrl(String url, Map<String, String> params) {
		boolean flag = true;
		StringBuilder paramsStr = new StringBuilder(url);
		String v = "";
		for (String k : params.keySet()) {
			v = params.get(k);
			if (flag) {
				if (paramsStr.indexOf("?") < 1) {
					paramsStr.append("?");
					appendEncodedParam(paramsStr, k, v);
					flag = false;
				} else {
					paramsStr.append("&");
					appendEncodedParam(paramsStr, k, v);
					flag = false;
				}
			} else {
				paramsStr.append("&");
				appendEncodedParam(paramsStr, k, v);
			}
		}
		String Paramstr = paramsStr.toString();
		AppLog2.e(TAG, Paramstr);
		return Paramstr;
	}

	/**
	 * URL-encodes key and value in UTF-8 so that '&' or '=' inside a value cannot split a pair.
	 * URLEncoder throws a NullPointerException on a null value, so every value in a map passed to
	 * buildUrl must be non-null.
	 */
	private StringBuilder appendEncodedParam(StringBuilder paramsStr,
			String key, String value) {
		try {
			paramsStr.append(URLEncoder.encode(key, "UTF-8"));
			paramsStr.append("=");
			paramsStr.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException exception) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; it
			// only turns the checked exception into an unchecked one.
			throw new RuntimeException("VM does not support UTF-8 encoding");
		}
		return paramsStr;
	}

	// =====================后台图片获取=================================
	// 获取图片信息
	public void getUserFace(String url) {
		AppLog2.v(TAG, "获取头像图片" + url);
		// Max width and height of 0 keep the decoded bitmap at full size, and RGB_565 stores 2
		// bytes per pixel instead of 4. Success and failure both use tag 23, and errors skip
		// onErrorAnalyse, so they are neither classified nor reported.
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap bitmap) {
						onSuccess(23, bitmap);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onError(23, error);
					}
				});
		imageRequest.setTag(tag);
		requestQueue.add(imageRequest);
	}

	// 获取图片信息
	public void getFaceUrl(long headerId) {
		// The id is appended without encoding or signing; results and errors use tag 22 and also
		// skip onErrorAnalyse.
		String url = "https://oa.example/dsb/appApi/appN_index_v2/index_2_2?userId="
				+ headerId;
		AppLog2.v(TAG, "获取图片url" + url);
		JsonObjectRequest request = new JsonObjectRequest(
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						onSuccess(22, result);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onError(22, error);

					}
				});
		request.setTag(tag);
		requestQueue.add(request);
	}

	// Session重新管理
	public final void addSessionCookie(Map<String, String> headers) {
		// Reads the field once into a local, then prepends JSESSIONID to any existing Cookie
		// header. Example: sessionId s1 with Cookie a=b becomes JSESSIONID=s1; a=b. A null or
		// empty sessionId leaves headers untouched.
		String sessionId = this.sessionId;
		if (sessionId != null && sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append("JSESSIONID");
			builder.append("=");
			builder.append(sessionId);
			if (headers.containsKey("Cookie")) {
				builder.append("; ");
				builder.append(headers.get("Cookie"));
			}
			headers.put("Cookie", builder.toString());
		}
	}

	// 在后台线程中请求轮询地址，并把结果回调给监听者
	public class PollingTask extends AsyncTask<String, Object, Object> {

		/**
		 * Set by the outer class when a newer poll starts; showResult reads it to drop this task's
		 * result.
		 */
		private boolean overWrite = false;

		@Override
		protected Object doInBackground(String... urls) {
			// Runs on a background thread; only the first URL passed to execute is used.
			return fetchUrl(urls);
		}

		@Override
		protected void onPostExecute(Object results) {
			// onPostExecute runs on the main thread, so the listener is called there; the cast
			// holds because fetchUrl returns either a String or null.
			showResult((String) results);
		}

		// 读取地址返回的内容，失败时返回null
		protected String fetchUrl(String... urls) {
			InputStream is = null;
			HttpURLConnection connection = null;
			// execute must be given at least one URL, since an empty array fails on this index.
			String urlString = urls[0]; // URL to call
			try {
				// 创建一个URL
				URL url = new URL(AppConfig.url(urlString));
				// 打开到URL的连接,返回一个链接的实例
				connection = (HttpURLConnection) url
						.openConnection();
				// 设定连接超时时间
				connection.setConnectTimeout(2000);
				// 从连接读取数据超时时间
				connection.setReadTimeout(2000);
				// 得到输入流 从URL连接读InputStream
				is = connection.getInputStream();
				// With no charset given, InputStreamReader uses the platform default, which is
				// UTF-8 on Android.
				BufferedReader re = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = "";
				// readLine strips line breaks and none are added back, so a two-line body "a" and
				// "b" comes back as "ab".
				while((line = re.readLine()) != null) {
					sb.append(line);
				}
				re.close();
				// 关闭InputStream连接
				is.close();
				// 连接断开
				connection.disconnect();
				// 将流转化为字符串
				return sb.toString();

			} catch (IOException e) {
				// Any I/O failure, including either 2000 ms timeout, falls through to return null,
				// which showResult turns into onError(14, null).
				e.printStackTrace();
			} finally {
				// The finally block also runs after the successful return, so on that path the
				// stream and connection are closed a second time.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;

		}

		// 将轮询结果回调给监听者
		protected void showResult(String result) {
			// Logs before the overwrite check, so dropped results still appear in the log,
			// followed by '!'.
			AppLog2.e(TAG, result + "!");
			// An overwritten task reports nothing, neither success nor failure.
			if (overWrite) {
				return;
			}
			if (result == null) {
				// The error passed is null, so a listener handling tag 14 failures has no error
				// details to read.
				onError(14, null);
			} else {
				onSuccess(14, result);
			}
		}

		public void setOverWrite(boolean overWrite) {
			this.overWrite = overWrite;
		}
	}

	/*** 取消指定tag的请求 */
	public void cancelAll(Object tag) {
		// Cancels queued and in-flight requests carrying this tag; Volley then delivers to neither
		// of their listeners. The parameter hides the static field of the same name.
		requestQueue.cancelAll(tag);
	}

	/*** 取消默认tag的请求 */
	public void cancelAll() {
		// Uses the static tag, the context most recently given to getInstance; the polling task
		// runs outside the queue and is not affected.
		requestQueue.cancelAll(tag);
	}

}
