package com.qualerix.dianshangbao.chat.tools;

import android.content.Context;

import com.qualerix.dianshangbao.chat.chattools.SmileyParser;
import com.my.baselibrary.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the one SmileyParser of the app, built once from the built-in smiley list
 * (assets/aijusmilies.dat, "emoList"), so chat screens and adapters share its decoded bitmaps.
 */
public class SmileTools {

    private static final String SMILIES_ASSET = "aijusmilies.dat";

    private static SmileTools instance;

    private SmileyParser smiliesParser;

    public static synchronized SmileTools getIns() {
        if (instance == null) {
            instance = new SmileTools();
        }
        return instance;
    }

    private SmileTools() {
    }

    /**
     * The shared parser; built on first use. When the smiley list cannot be read the parser knows
     * no smileys (only gift tags).
     */
    public synchronized SmileyParser getSmiliesParser() {
        if (smiliesParser == null) {
            Context context = BaseApplication.getContext();
            smiliesParser = new SmileyParser(context, readSmileyList(context));
        }
        return smiliesParser;
    }

    private static JSONArray readSmileyList(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(SMILIES_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(out.toString("UTF-8")).getJSONArray("emoList");
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
