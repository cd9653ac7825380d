/*
 * Lazily created singleton that sends an app-version check to the server. It gathers the installed
 * version name, the saved token and the stored device id, builds the request parameters and hands
 * them, with the caller's callback and result class, to ApiClient.
 */
package com.my.baselibrary.base;

import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.net.ApiClient;
import com.my.baselibrary.net.ResultCallback;
import com.my.baselibrary.net.TokenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppVersionUtils;
import unnamed.StringUtils;

/**
 * 版本检测类
 */
public class VersionChecker {
	private static VersionChecker instance;

	public static VersionChecker getIns() {
		if (instance == null) {
			instance = new VersionChecker();
		}
		return instance;
	}

	public void appVersionCheck(String userCode,
								String nick, boolean isUpdateFoce,
								String messageVersion, String url,
			final ResultCallback<String> callback, Class<String> clazz) {
		String version = AppVersionUtils.getAppVersionName(BaseApplication.getContext());
		String accessToken = TokenHelper.getToken(BaseApplication.getContext());
		// The force flag is sent as "1" for true and "2" for false.
		String updateFoce = isUpdateFoce ? "1" : "2";
		String round = DataManager.getInstance(BaseApplication.getContext()).getSystemSettingManager().getUdid();
		String system = "andN";
		// A LinkedHashMap keeps the parameters in insertion order when they are sent.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("visit_id", userCode);
		params.put("nick_name", nick);
		params.put("refresh", updateFoce);
		// round is left out, rather than sent empty, when no id is stored.
		if (StringUtils.isNotBlank(round)) {
			params.put("round", round);
		}
		params.put("version", version);
		params.put("system", system);// andN:Android
		params.put("message_version",messageVersion);
		params.put("token", accessToken);
		url= "https://oa.example/dsb/appApi/appHr_index/update_version";
		ApiClient.getDefault().getEcbao(url, params, null, callback, clazz, null);

	}
}
