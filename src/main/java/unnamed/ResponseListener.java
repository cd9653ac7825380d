/*
 * Reports a request's parsed state, message and object, or its Volley failure and URL.
 */
package unnamed;

import com.android.volley.VolleyError;

public interface ResponseListener {
	public void onResponseSuccess(int what, int state, String message, Object object);
	public void onResponseFail(int what, String url, VolleyError error);
}
