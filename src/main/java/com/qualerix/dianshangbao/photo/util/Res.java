package com.qualerix.dianshangbao.photo.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource lookup by name for the album screens; init must run before the lookups.
 */
public class Res {

    private static Resources resources;
    private static String packageName;

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        resources = app.getResources();
        packageName = app.getPackageName();
    }

    /**
     * Id of the resource of the given type ("string", "drawable", "layout", "id", ...) and name, or
     * 0 when there is none.
     */
    public static int getResId(String type, String name) {
        if (resources == null) {
            throw new IllegalStateException("Res.init was not called");
        }
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Text of the named string resource, or the name itself when there is none.
     */
    public static String getString(String name) {
        int id = getResId("string", name);
        return id == 0 ? name : resources.getString(id);
    }
}
