package unnamed;

import com.android.volley.VolleyError;

/**
 * Receives one HTTP outcome: either the response or a failure.
 */
public interface HttpCallback {

	public void onHttpResponse(int what, Object response) ;
	public default void onHttpResponseFail(int what,VolleyError error) {
		// Screens that declare the RequestError form get the failure wrapped in one.
		onHttpResponseFail(what, error instanceof RequestError ? (RequestError) error : new RequestError(null, error));
	}
	public default void onHttpResponseFail(int what,RequestError error) {
	}
}
