package unnamed;

import com.my.baselibrary.net.ProgressCallback;
import com.my.baselibrary.net.ResultCallback;
import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.HttpRequest;

import java.util.Map;

/**
 * Request of {@link HttpManager}: GET and form POST as in {@link HttpRequest}, plus multipart
 * uploads of a file or bitmap (or several) sent through {@link RequestClientImpl}. Upload
 * results reach the callback only while this request still wants callbacks.
 */
public class NetRequest extends HttpRequest {

    public NetRequest(Object tag) {
        super(tag);
    }

    /**
     * Uploads one part named fileKey (a File, Bitmap or path String) with the form params.
     */
    public <T> void uploadFile(ResultCallback<T> callback, String url, Map<String, String> params, Map<String, String> headers,
                               String fileKey, Object file, Class<T> clazz) {
        new RequestClientImpl<T>(getTag()).uploadFile(guard(callback), url, params, headers, fileKey, file, clazz);
    }

    /**
     * Uploads one part per entry of files (part name to File, Bitmap or path String) with the
     * form params.
     */
    public <T> void uploadFiles(ResultCallback<T> callback, String url, Map<String, String> params, Map<String, String> headers,
                                Map<String, Object> files, Class<T> clazz) {
        new RequestClientImpl<T>(getTag()).uploadFiles(guard(callback), url, params, headers, files, clazz);
    }

    /**
     * Wraps the callback so that nothing is delivered after this request was cancelled, and
     * so the request leaves HttpManager's list once it has finished.
     */
    private <T> ResultCallback<T> guard(final ResultCallback<T> callback) {
        if (callback == null) {
            return null;
        }
        if (callback instanceof ProgressCallback) {
            final ProgressCallback<T> progressCallback = (ProgressCallback<T>) callback;
            return new ProgressCallback<T>() {
                @Override
                public void finishProgress(float progress) {
                    if (IsCallBackNeed()) {
                        progressCallback.finishProgress(progress);
                    }
                }

                @Override
                public void successful(T result, String body) {
                    HttpManager.getDefault().remove(NetRequest.this);
                    if (IsCallBackNeed()) {
                        progressCallback.successful(result, body);
                    }
                }

                @Override
                public boolean fail(T result, String body) {
                    HttpManager.getDefault().remove(NetRequest.this);
                    return IsCallBackNeed() && progressCallback.fail(result, body);
                }
            };
        }
        return new ResultCallback<T>() {
            @Override
            public void successful(T result, String body) {
                HttpManager.getDefault().remove(NetRequest.this);
                if (IsCallBackNeed()) {
                    callback.successful(result, body);
                }
            }

            @Override
            public boolean fail(T result, String body) {
                HttpManager.getDefault().remove(NetRequest.this);
                return IsCallBackNeed() && callback.fail(result, body);
            }
        };
    }
}
