/*
 * Receives a request's raw response object or its Volley failure, each tagged with what.
 */
package unnamed;

import com.android.volley.VolleyError;

public interface HttpCallback {

	public void onHttpResponse(int what, Object response) ;
	public void onHttpResponseFail(int what,VolleyError error);
}
