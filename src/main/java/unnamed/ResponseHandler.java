package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;

/**
 * Main-thread handler that hands results of background requests to an {@link HttpCallback}:
 * a message's what is the result tag and obj the response, or a VolleyError for a failure.
 */
public class ResponseHandler extends Handler {

    private final HttpCallback callback;

    public ResponseHandler(HttpCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        if (msg.obj instanceof VolleyError) {
            callback.onHttpResponseFail(msg.what, (VolleyError) msg.obj);
        } else {
            callback.onHttpResponse(msg.what, msg.obj);
        }
    }
}
