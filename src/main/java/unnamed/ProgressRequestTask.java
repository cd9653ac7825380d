/*
 * Background task that pairs an HttpRequest with a ProgressCallback. Construction copies each
 * extras entry and seeds its progress at 0. updateProgress forwards the averaged progress to the
 * callback, and finishRequest parses the stored response body with Gson into responseClass before
 * reporting the outcome. doInBackground delegates to performRequest.
 */
package unnamed;

import android.util.Log;

import com.qualerix.dianshangbao.net.HttpRequest;
import com.my.baselibrary.net.ProgressCallback;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Map;

public class ProgressRequestTask<T> extends NetTask {

	Map<String,String> params;
	Map<String,String> headers;
	ProgressCallback<T> callback;
	String url;
	Class<T> responseClass;
	String responseBody;

	public ProgressRequestTask(HttpRequest request,ProgressCallback<T> callback,Map<String,String> params,Map<String,String> headers,Class<T> responseClass,Map<String, Object> extras,String url) {
		super(request);
		this.callback=callback;
		this.params=params;
		this.responseClass=responseClass;
		// extras must be non-null. Each key becomes both a stored extra and a progress entry at 0,
		// so two keys later each at 0.5 average to 0.5.
		for (String key:extras.keySet()) {
			this.extras.put(key, extras.get(key));
			this.progressByKey.put(key,0f);			
		}
		this.headers=headers;
		this.url=url;
	}
	
	@Override
	protected void updateProgress(Float... values) {
		super.updateProgress(values);
		// Only the first element is read; publishItemUpdateProgressChange publishes a one-element
		// array.
		float progress=values[0];
		if (this.callback!=null) {
			this.callback.finishProgress(progress);
		}
	}
	@Override
	protected void finishRequest(Void result) {
		super.finishRequest(result);
		Log.i("net_rs_back", this.url+"-->"+this.responseBody);
		if(request.IsCallBackNeed()){
			T t=null;
			if (this.responseClass!=null&&this.responseBody!=null) {
				try {
					t = new Gson().fromJson(this.responseBody,this.responseClass);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if (this.callback!=null) {
				// fail is asked first, and its boolean decides what happens next: false leads to
				// successful with the same parsed object and body, and true stops there. A Gson
				// failure is printed and leaves the object null, which both calls then receive.
				if (!this.callback.fail(t,this.responseBody)) {
					this.callback.successful(t,this.responseBody);
				}
			}
		}
	}

	protected Void performRequest(Object... params) {
			StringBuilder urlParam = new StringBuilder();
			urlParam.append(this.url).append("-->");
			//客户端设置
			OkHttpClient okHttpClient = new OkHttpClient();
		//请求
		Request.Builder requestBuilder=new Request.Builder();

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
	@Override
	protected void onProgressUpdate(Object[] values) {
		this.updateProgress((Float[])values);
	}
}
