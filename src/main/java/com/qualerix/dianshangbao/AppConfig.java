package com.qualerix.dianshangbao;

import android.content.Context;
import android.os.Environment;

public class AppConfig {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static final String[] actionNames = {"register", "reset"};

    public static String getImageDirPath() {
        // The path is rebuilt on each call from the external storage root. The directory is not
        // created here.
        return Environment.getExternalStorageDirectory().getPath() + "/dianshangbao/temper";
    }

}
