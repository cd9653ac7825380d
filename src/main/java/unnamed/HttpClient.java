package unnamed;

import okhttp3.OkHttpClient;

/**
 * OkHttp client of the download helper: an {@link OkHttpClient} with the default settings.
 */
public class HttpClient extends OkHttpClient {

    public HttpClient() {
        super();
    }
}
