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
     * The url with each non-ASCII character percent-encoded as UTF-8 (a room name in the query),
     * as the device's HTTP client sends it.
     */
    private static String asciiOnly(String url) throws IOException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c < 128) {
                out.append(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    out.append('%').append(String.format("%02X", b & 0xff));
                }
                i = end - 1;
            }
        }
        return out.toString();
    }

    /**
     * GETs url and returns the response body (UTF-8), or "" when the server answers with an
     * error status.
     */
    public static String sendGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(asciiOnly(AppConfig.url(url))).openConnection();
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
