package com.qualerix.dianshangbao.chat.model;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the composed group chat avatars, keyed by room id. It is cleared when a group avatar
 * changes so the views draw the new one.
 */
public class GroupImgModel {

    public static final Map<String, Bitmap> map = Collections.synchronizedMap(new HashMap<String, Bitmap>());
}
