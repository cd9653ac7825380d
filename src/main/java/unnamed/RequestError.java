package unnamed;

import com.android.volley.VolleyError;

import okhttp3.Request;

/**
 * A request that failed: the OkHttp request (when known) and the cause. It is a VolleyError, so
 * it also reaches {@link HttpCallback#onHttpResponseFail(int, RequestError)}. {@link Builder}
 * builds the OkHttp request itself (url and POST body) for a call.
 */
public class RequestError extends VolleyError {

    private final Request request;

    public RequestError(Request request, Throwable cause) {
        super(cause);
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Builds the OkHttp request of a call: url plus POST body.
     */
    public static class Builder {
        private final Request.Builder builder = new Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder post(okhttp3.RequestBody body) {
            builder.post(body);
            return this;
        }

        public Request build() {
            return builder.build();
        }
    }
}
