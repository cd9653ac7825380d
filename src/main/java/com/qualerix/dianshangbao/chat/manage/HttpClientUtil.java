package com.qualerix.dianshangbao.chat.manage;

import com.qualerix.dianshangbao.AppConfig;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP helper for the Openfire plugin calls of SmackManager. Call it off the main thread.
 */
public class HttpClientUtil {

    private static final int TIMEOUT = 10000;

    /**
     * GETs url and returns the response body (UTF-8), or "" when the server answers with an
     * error status.
     */
    public static String sendGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        BufferedReader reader = null;
        try {
            if (connection.getResponseCode() >= 400) {
                return "";
            }
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(line);
            }
            return body.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
            connection.disconnect();
        }
    }
}
