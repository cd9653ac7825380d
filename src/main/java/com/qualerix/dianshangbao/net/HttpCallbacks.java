/*
 * Uploads files with form fields as one multipart POST over a shared OkHttp client and hands the
 * outcome to a ResultCallback on the main thread. Both postAsyn overloads end in the array
 * version. That version builds the body and enqueues the call. Then, on OkHttp's worker thread, it
 * reads the body and either passes it on as text or parses it with Gson into the type the callback
 * captured when it was built. Network errors, non-2xx statuses and parse errors all go to onError,
 * and a null callback hears nothing.
 */
package com.qualerix.dianshangbao.net;

import com.qualerix.dianshangbao.AppConfig;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous multipart upload over OkHttp: files plus form fields are posted, and the answer
 * (the raw body, or the body parsed by Gson into the callback's type) is delivered on the main
 * thread.
 */
public class HttpCallbacks {

    /**
     * Created on first use by getClient and then reused by every upload.
     */
    private static OkHttpClient client;
    /**
     * Bound to the main looper, so every runnable posted here, and thus every callback, runs on
     * the main thread whatever thread started the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * Synchronized so two threads uploading at once cannot each build a client; connect allows 15
     * s, write 60 s and read 30 s.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Posts one file under fileKey together with the form params.
     */
    public static <T> void postAsyn(String url, ResultCallback<T> callback, File file, String fileKey, RequestParam... params) {
        // Wraps the single file and key in one-element arrays for the general overload.
        postAsyn(url, callback, new File[]{file}, new String[]{fileKey}, params);
    }

    /**
     * Posts files[i] under fileKeys[i] together with the form params.
     */
    public static <T> void postAsyn(String url, final ResultCallback<T> callback, File[] files, String[] fileKeys, RequestParam... params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (RequestParam param : params) {
                // A null value is sent as an empty field rather than left out.
                builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
            }
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // A null file is skipped but keeps its index, so later files still pair with their
                // own fileKeys entry.
                if (file == null) {
                    continue;
                }
                // Missing keys fall back to "file" plus the index: three files with fileKeys
                // {"avatar"} are sent as avatar, file1 and file2.
                String key = fileKeys != null && i < fileKeys.length ? fileKeys[i] : "file" + i;
                // The part's content type is guessed from the file name's extension.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file);
                builder.addFormDataPart(key, file.getName(), fileBody);
            }
        }
        final Request request = new Request.Builder().url(AppConfig.url(url)).post(builder.build()).build();
        // enqueue returns at once; the methods below run later on an OkHttp thread, not the
        // caller's.
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(callback, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException carrying the code, so it reaches
                    // onError through the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // The whole body is read even when there is no callback to receive it.
                    String body = response.body().string();
                    if (callback == null) {
                        return;
                    }
                    // mType is String.class when the callback's subclass gave String or no type
                    // argument, and then the raw body is passed unparsed.
                    if (callback.mType == String.class) {
                        sendSuccess(callback, body);
                    } else {
                        Object result = gson.fromJson(body, callback.mType);
                        sendSuccess(callback, result);
                    }
                } catch (Exception e) {
                    sendFailure(callback, request, e);
                } finally {
                    // Closes the response on every path, including the early return for a null
                    // callback and the thrown status error.
                    response.close();
                }
            }
        });
    }

    private static String guessMimeType(String name) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        // Names with an unknown extension are sent as generic binary.
        return type == null ? "application/octet-stream" : type;
    }

    private static void sendFailure(final ResultCallback<?> callback, final Request request, final Exception e) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * The cast is unchecked: result was parsed into mType, which is T's type, or is the raw String
     * when mType is String.
     */
    @SuppressWarnings("unchecked")
    private static <T> void sendSuccess(final ResultCallback<T> callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse((T) result);
            }
        });
    }

    /**
     * One form field of a request.
     */
    public static class RequestParam {
        String key;
        String value;

        public RequestParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Receives the result of a request; T is read from the subclass's type argument.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // Captured once from the concrete subclass: for new ResponseCallback<User>() { ... }
            // the direct superclass is ResponseCallback<User>, so mType is User.
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A subclass whose direct superclass is raw or not generic, such as one extending
            // another concrete callback class, gets String and so receives the raw body.
            if (!(superclass instanceof ParameterizedType)) {
                return String.class;
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return parameterized.getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * Upload result callback (same contract as {@link ResultCallback}).
     */
    public static abstract class ResponseCallback<T> extends ResultCallback<T> {
    }

    /**
     * Upload result callback (same contract as {@link ResultCallback}).
     */
    public static abstract class ResponseListener<T> extends ResultCallback<T> {
    }

    /**
     * Upload result callback (same contract as {@link ResultCallback}).
     */
    public static abstract class RequestCallback<T> extends ResultCallback<T> {
    }

    /**
     * Upload result callback (same contract as {@link ResultCallback}).
     */
    public static abstract class Callback<T> extends ResultCallback<T> {
    }
}
