/*
 * Sends HTTP requests for Httpmanagers and brings the results back to the UI thread. getJson
 * encodes params into the query, postJson into a url-encoded form, and uploadFile/uploadFiles into
 * multipart parts, with optional byte progress. All four build an OkHttp Request and pass it to
 * enqueue, which runs it on one shared OkHttpClient. The response body is read there, parsed by
 * Gson when a non-String class is given, and passed to deliverSuccess or deliverFail. Both post to
 * the main thread, remove this client from Httpmanagers, and call the callback only while
 * isCallBackNeed is still true. Building errors such as a bad URL or an empty multipart body take
 * the same deliverFail path.
 */
package unnamed;

import com.qualerix.dianshangbao.AppConfig;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.my.baselibrary.net.ProgressCallback;
import com.my.baselibrary.net.RequestClient;
import com.my.baselibrary.net.ResultCallback;
import com.qualerix.hrm.library.core.Httpmanagers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Request client of {@link Httpmanagers} over OkHttp: GET with query parameters, form POST, and
 * multipart upload of files or bitmaps with progress. Results are delivered on the main thread
 * to the callback (parsed by Gson when a class is given) unless the request was cancelled
 * through setIsCallBackNeed(false); a finished client removes itself from Httpmanagers.
 */
public class RequestClientImpl<T> implements RequestClient<T> {

    private static final String TAG = "RequestClientImpl";
    /**
     * JPEG is used for Bitmap parts, and OCTET for File and path-string parts.
     */
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    /**
     * Shared by all instances so connection pools and threads are reused; created lazily by
     * client().
     */
    private static OkHttpClient httpClient;
    /**
     * Every callback, including upload progress, is posted through this main-looper handler, so UI
     * code may run directly in the callbacks.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Identifies this client to Httpmanagers; this class only stores it and returns it.
     */
    private final Object tag;
    /**
     * Volatile because it is written by the caller's thread and read in runnables on the main
     * thread. Setting it false suppresses any later callbacks without aborting the network call.
     */
    private volatile boolean isCallBackNeed = true;

    public RequestClientImpl(Object tag) {
        this.tag = tag;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two clients. Write timeout is the
     * longest at 60 seconds, which leaves room for large uploads.
     */
    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    public Object getTag() {
        return tag;
    }

    public void setIsCallBackNeed(boolean isCallBackNeed) {
        this.isCallBackNeed = isCallBackNeed;
    }

    public boolean IsCallBackNeed() {
        return isCallBackNeed;
    }

    /**
     * GET url with the params appended as an encoded query.
     */
    public void getJson(String url, Map<String, ?> params, Map<String, String> headers, ResultCallback<T> callback, Class<T> clazz) {
        // AppConfig.url resolves the given url first. HttpUrl.parse returns null rather than
        // throwing for an unusable result, and that null is turned into a failure callback.
        HttpUrl httpUrl = HttpUrl.parse(AppConfig.url(url));
        if (httpUrl == null) {
            deliverFail(callback, "bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // addQueryParameter percent-encodes keys and values. Null values are sent as an
                // empty value, so the key still appears, and other values use toString(); for
                // example, an Integer 3 becomes "3".
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(builder, headers);
        enqueue(builder.build(), callback, clazz);
    }

    /**
     * POST the params as a url-encoded form.
     */
    public void postJson(String url, Map<String, ?> params, Map<String, String> headers, ResultCallback<T> callback, Class<T> clazz) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        Request.Builder builder;
        try {
            // With a String url, Request.Builder throws IllegalArgumentException when the url
            // cannot be parsed. Catching it reports the problem through the callback instead of
            // crashing the caller.
            builder = new Request.Builder().url(AppConfig.url(url)).post(form.build());
        } catch (IllegalArgumentException e) {
            deliverFail(callback, e.getMessage());
            return;
        }
        addHeaders(builder, headers);
        enqueue(builder.build(), callback, clazz);
    }

    /**
     * Multipart POST of the params and one file part named fileKey. file may be a File, a
     * Bitmap (sent as JPEG) or a path String.
     */
    public void uploadFile(ResultCallback<T> callback, String url, Map<String, String> params, Map<String, String> headers,
                           String fileKey, Object file, Class<T> clazz) {
        // FORM sets the multipart/form-data content type that the upload endpoints expect.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addParams(body, params);
        addFilePart(body, fileKey, file);
        upload(callback, url, headers, body, clazz);
    }

    /**
     * Multipart POST of the params and one part per entry of files (part name to File, Bitmap
     * or path String).
     */
    public void uploadFiles(ResultCallback<T> callback, String url, Map<String, String> params, Map<String, String> headers,
                            Map<String, Object> files, Class<T> clazz) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addParams(body, params);
        if (files != null) {
            // Each entry becomes one part named by its key. Values of unsupported types add
            // nothing.
            for (Map.Entry<String, Object> entry : files.entrySet()) {
                addFilePart(body, entry.getKey(), entry.getValue());
            }
        }
        upload(callback, url, headers, body, clazz);
    }

    private void upload(ResultCallback<T> callback, String url, Map<String, String> headers,
                        MultipartBody.Builder body, Class<T> clazz) {
        MultipartBody multipart;
        try {
            // MultipartBody.Builder.build throws IllegalStateException when no part was added, for
            // example with empty params and a file of an unsupported type.
            multipart = body.build();
        } catch (IllegalStateException e) {
            // no parts at all
            deliverFail(callback, e.getMessage());
            return;
        }
        // Progress is reported only when the callback also implements ProgressCallback; otherwise
        // the plain multipart body is sent unwrapped.
        RequestBody requestBody = callback instanceof ProgressCallback
                ? new CountingBody(multipart, (ProgressCallback<T>) callback) : multipart;
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(AppConfig.url(url)).post(requestBody);
        } catch (IllegalArgumentException e) {
            deliverFail(callback, e.getMessage());
            return;
        }
        addHeaders(builder, headers);
        enqueue(builder.build(), callback, clazz);
    }

    private static void addParams(MultipartBody.Builder body, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings so that every key still appears as a part.
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
    }

    private static void addFilePart(MultipartBody.Builder body, String name, Object file) {
        // A Bitmap is compressed into memory at full JPEG quality, and the file name is built from
        // the part name; for example, part "avatar" is sent as "avatar.jpg".
        if (file instanceof Bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) file).compress(Bitmap.CompressFormat.JPEG, 100, out);
            body.addFormDataPart(name, name + ".jpg", RequestBody.create(JPEG, out.toByteArray()));
        } else if (file instanceof File) {
            File f = (File) file;
            body.addFormDataPart(name, f.getName(), RequestBody.create(OCTET, f));
        } else if (file instanceof String) {
            // A String is treated as a file path, and the file's own name is used as the part's
            // file name. Objects of any other type, including null, add no part.
            File f = new File((String) file);
            body.addFormDataPart(name, f.getName(), RequestBody.create(OCTET, f));
        }
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null key or value are skipped. addHeader appends, so a header
                // already set elsewhere is kept alongside the new one.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void enqueue(final Request request, final ResultCallback<T> callback, final Class<T> clazz) {
        // The call runs asynchronously on OkHttp's threads, so both Callback methods run off the
        // main thread and must post to mainHandler.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("net_rs_back", request.url() + "--->" + e);
                deliverFail(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body can be read only once. It is read fully here, and the response is
                // closed in finally so the connection is released even when reading fails.
                String body = null;
                try {
                    if (response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                Log.i("net_rs_back", request.url() + "--->" + body);
                // A success needs a 2xx status and a non-empty body. An empty 200 response is
                // reported as a failure.
                if (response.isSuccessful() && body != null && body.length() > 0) {
                    T result = null;
                    // For a null class or String.class there is no parsing: result stays null and
                    // the caller receives the raw body as the second argument.
                    if (clazz != null && clazz != String.class) {
                        try {
                            result = new Gson().fromJson(body, clazz);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When Gson cannot parse the body, the raw body is passed as the
                            // failure message.
                            deliverFail(callback, body);
                            return;
                        }
                    }
                    deliverSuccess(callback, result, body);
                } else {
                    // Non-2xx responses and empty or unreadable bodies end here, so message may be
                    // null.
                    deliverFail(callback, body);
                }
            }
        });
    }

    private void deliverSuccess(final ResultCallback<T> callback, final T result, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The client is removed from Httpmanagers even when the callback is suppressed, so
                // a cancelled request still leaves the registry.
                Httpmanagers.getDefault().remove(RequestClientImpl.this);
                if (isCallBackNeed && callback != null) {
                    callback.successful(result, body);
                }
            }
        });
    }

    private void deliverFail(final ResultCallback<T> callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Httpmanagers.getDefault().remove(RequestClientImpl.this);
                if (isCallBackNeed && callback != null) {
                    // Failures always pass null as the first argument, with only a message, which
                    // may be null.
                    callback.fail(null, message);
                }
            }
        });
    }

    /**
     * Wraps an upload body and reports the share of bytes written (0..1) on the main thread.
     */
    private class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressCallback<T> progressCallback;

        CountingBody(RequestBody delegate, ProgressCallback<T> progressCallback) {
            this.delegate = delegate;
            this.progressCallback = progressCallback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // contentLength is taken from the wrapped body; OkHttp reports -1 when the length is
            // unknown.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // With an unknown or zero total no progress is posted, which also avoids
                    // dividing by zero.
                    if (total > 0) {
                        // For example, with total 2000 bytes and 500 written so far, progress is
                        // 0.25. min caps the value at 1.
                        final float progress = Math.min(1f, written / (float) total);
                        // One runnable is posted per write, and isCallBackNeed is checked when it
                        // runs, so progress stops once the request is cancelled.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isCallBackNeed) {
                                    progressCallback.finishProgress(progress);
                                }
                            }
                        });
                    }
                }
            };
            // The delegate writes into a buffer over the counting sink, so bytes are counted as
            // they pass down to the real sink.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Without this flush, the last buffered bytes might never reach the real sink or the
            // progress count before writeTo returns.
            buffered.flush();
        }
    }
}
