package com.qualerix.dianshangbao;

import android.content.Context;
import android.os.Environment;

public class AppConfig {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static final String[] actionNames = {"register", "reset"};

    /**
     * The one setting that points the code's fixed server addresses at another server
     * ("http://host:port", e.g. a server on this machine); read from the system property
     * "hrm.server". Unset, every address stays as the code gives it.
     */
    public static String server = System.getProperty("hrm.server");

    /** The url with its scheme and host replaced by {@link #server} when that is set. */
    public static String url(String url) {
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    /** The host name of {@link #server} when that is set, else the given host. */
    public static String host(String host) {
        if (server == null || server.length() == 0) {
            return host;
        }
        return server.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[:/].*$", "");
    }

    public static String getImageDirPath() {
        // The path is rebuilt on each call from the external storage root. The directory is not
        // created here.
        return Environment.getExternalStorageDirectory().getPath() + "/dianshangbao/temper";
    }

}
