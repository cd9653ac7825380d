/*
 * Background upload task that reports progress and a parsed response to a ProgressCallback,
 * keeping the request body, params, headers, a progress key and a tag for the transfer.
 * performRequest first publishes 0 for progressKey. NetTask averages that across the tracked keys,
 * and updateProgress forwards the result to the callback. finishRequest removes the request, logs
 * the body, parses it with Gson into responseClass and then asks the callback.
 */
package unnamed;

import android.util.Log;

import com.qualerix.dianshangbao.net.HttpRequest;
import com.my.baselibrary.net.ProgressCallback;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class UploadRequestTask<T extends Object> extends NetTask {

	String responseBody;
	ProgressCallback<T> callback;
	String url;
	Class<T> responseClass;
	RequestBody requestBody;
	Map<String,String> params;
	Map<String,String> headers;
	Object tag;
	String progressKey;

	public UploadRequestTask(HttpRequest request,ProgressCallback<T> callback,String url,Map<String,String> headers,Map<String,String> params,RequestBody requestBody,String progressKey,Object tag,Class<T> responseClass) {
		super(request);
		this.callback=callback;
		this.url=url;
		this.headers=headers;
		this.params=params;
		this.requestBody=requestBody;
		this.progressKey=progressKey;
		this.tag=tag;
		this.responseClass=responseClass;
	}

	@Override
	protected void updateProgress(Float[] values) {
		super.updateProgress(values);
		float progress= values[0];
		if (callback!=null) {
			callback.finishProgress(progress);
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
				// successful runs only when fail returns false. Both receive null for the parsed
				// object when responseClass or responseBody is null or when Gson throws.
				if (!this.callback.fail(t,this.responseBody)) {
					this.callback.successful(t,this.responseBody);
				}
			}
		}
	}

	protected Void performRequest(Object... params) {
			StringBuilder urlParam = new StringBuilder();
			urlParam.append(this.url).append("-->");
			// progressByKey starts empty for this task, so this call adds progressKey as the only
			// entry and the published mean is 0.
			this.publishItemUpdateProgressChange(progressKey, 0);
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
