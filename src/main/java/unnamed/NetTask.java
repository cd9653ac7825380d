/*
 * Base for background HTTP tasks that share one progress model and one cleanup step. Subclasses
 * seed progressByKey with the keys they track, and publishItemUpdateProgressChange records one
 * key's progress and publishes the average as a single Float. onProgressUpdate routes that value
 * to updateProgress for subclasses to override. When the task ends, onPostExecute routes to
 * finishRequest, which removes the request from HttpManager's default instance.
 */
package unnamed;

import android.os.AsyncTask;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class NetTask extends AsyncTask {

	protected HttpRequest request;
	Map<String,Object> extras=new LinkedHashMap<String,Object>();
	Map<String,Float> progressByKey=new LinkedHashMap<String,Float>();
	public NetTask(HttpRequest request)
	{
		super();
		this.request=request;
	}
	@Override
	protected void onPostExecute(Object result) {
		finishRequest((Void)result);
	}
	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Float[])values);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	// Overall progress is the mean of the progress of every tracked item
	public void publishItemUpdateProgressChange(String key,float progress) {
		// Removing before putting moves the key to the end of the LinkedHashMap order. The sum
		// weights each entry by 1/size, so keys at 0.5 and 1.0 give 0.75.
		this.progressByKey.remove(key);
		this.progressByKey.put(key,progress);
		float size=this.progressByKey.size();
		float finishProgress=0;
		for (String realkey:progressByKey.keySet()) {
			float keyProgress=progressByKey.get(realkey);
			finishProgress+=keyProgress*(1/size);
		}
		publishProgress(new Float[]{finishProgress});
	}
	protected void updateProgress(Float... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	protected void finishRequest(Void result) {
		super.onPostExecute(result);
		HttpManager.getDefault().remove(request);
	}

}
