package unnamed;

import com.qualerix.dianshangbao.AppConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Volley request whose body is parsed with Gson into the given type. It is sent as a POST when
 * getParams returns form fields and as a GET otherwise.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Type type;
    private final Response.Listener<T> listener;

    /**
     * @param type target type of the body; with null the response is reported as a parse error
     */
    public GsonRequest(String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.DEPRECATED_GET_OR_POST, AppConfig.url(url), errorListener);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (type == null) {
            return Response.error(new ParseError(new IllegalStateException("no result type for " + getUrl())));
        }
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T result = gson.fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
