/*
 * Runs one GET or form POST with OkHttp on the background thread and reports the body to a
 * ResponseCallback. performRequest adds each header and builds either the query URL or the form
 * body. It resolves the address through AppConfig.url, executes the call synchronously and stores
 * the body only for a successful status. finishRequest then removes the request through the base
 * class and, when a callback is wanted, calls successful for a non-empty body or fail otherwise.
 */
package unnamed;

import com.qualerix.dianshangbao.AppConfig;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.dianshangbao.net.HttpRequest;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SimpleRequestTask <T> extends NetTask {

	Map<String,String> params;
	Map<String,String> headers;
	ResponseCallback<T> callback;
	String url;
	Class<T> responseClass;
	T result;
	String responseBody=null;
	String method;
	public SimpleRequestTask(HttpRequest request,String method,ResponseCallback<T> callback,String url,Map<String,String> params,Map<String,String> headers,Class<T> responseClass) {
		super(request);
		this.callback=callback;
		this.url=url;
		this.params=params;
		this.responseClass=responseClass;
		this.headers=headers;
		this.method=method;
	}
	
	@Override
	protected void finishRequest(Void result) {
		super.finishRequest(result);
		if(request.IsCallBackNeed()&&callback!=null){
			if (!TextUtils.isEmpty(responseBody)) {
				callback.successful(this.result, responseBody);
			} else {
				callback.fail(this.result, responseBody);
			}
		}
	}

	/**
	 * Builds a new client per task with a 15 second connect timeout and 20 second write and read
	 * timeouts.
	 */
	protected Void performRequest(Object... params) {
			//客户端设置
			OkHttpClient.Builder builder=new OkHttpClient.Builder();
			//超时时间
			builder.connectTimeout(15, TimeUnit.SECONDS)
					.writeTimeout(20, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS);
			OkHttpClient okHttpClient = builder.build();
		//请求
		Request.Builder requestBuilder=new Request.Builder();
		//请求头
		final Request request;
		if (headers!=null) {
			Set<String> headerKeys = headers.keySet();
			for (String key:headerKeys) {
				requestBuilder.addHeader(key, headers.get(key));
			}
		}

		// A null method or any casing of "get" takes the GET branch; every other value is sent as
		// a form POST.
		if(method==null||method.equalsIgnoreCase("get")){//get 方式
			StringBuilder urlParam = new StringBuilder();
			urlParam.append(url);
			if (this.params!=null&&this.params.size()>0) {
				Set<String> keys =this.params.keySet();
				urlParam.append("?");
				for (String key:keys) {
					// Keys are appended as given; values are URL encoded.
					urlParam.append(key).append("=").append(Uri.encode(this.params.get(key))).append("&");
				}
				// Drops the trailing "&" left by the loop. For example, params a=1 and b="x y" on
				// "/list" give "/list?a=1&b=x%20y", in the map's iteration order.
				urlParam.setLength(urlParam.length()-1);
			}
			request = requestBuilder.url(AppConfig.url(urlParam.toString())).get().build();//get 方式写法
			AppLog.w("net_get", request.toString());
		}else{//post 方式
			FormBody.Builder bodyBuilder=new FormBody.Builder();
			Set<String> bodyKeys=null;
			if (this.params!=null) {
				bodyKeys=this.params.keySet();
				for (String key:bodyKeys) {
					bodyBuilder.add(key, this.params.get(key));
				}
			}
			request = requestBuilder.url(AppConfig.url(url)).post(bodyBuilder.build()).build();  //创建请求
			// Builds the form body a second time, only for the log line.
			AppLog.w("net_post", request.toString()+"---"+bodyBuilder.build().toString());
		}

		try {
			Response response = okHttpClient.newCall(request).execute();
			if (response!=null) {
				// A non-success status closes the response and leaves responseBody null, which
				// finishRequest reports through fail. A thrown exception is printed and also
				// leaves it null, and an empty success body counts as a failure too.
				if (response.isSuccessful()) {
					this.responseBody=response.body().string();
				}else{
					this.responseBody=null;
					response.close();
				}
				
				Log.i("net_rs_back", this.url+"--->"+this.responseBody);
				if (this.responseClass!=null) {
					Gson gson=new Gson();
					result=null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected Object doInBackground(Object[] params) {
			return performRequest(params);
	}
	@Override
	protected void onPostExecute(Object result) {
		this.finishRequest((Void)result);
	}
}
