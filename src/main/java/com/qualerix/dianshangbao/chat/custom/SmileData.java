package com.qualerix.dianshangbao.chat.custom;

import com.qualerix.dianshangbao.chat.bean.SmileBean;
import com.qualerix.hrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat panel's built-in smileys: the emoji page set (label "[名称]" and picture) and the two
 * animated sets, which are labelled by their set and number.
 */
public class SmileData {

    private static final String[] EMOJI_NAMES = {"微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭", "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐", "偷笑", "愉快", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "悠闲", "奋斗", "咒骂", "疑问", "嘘"};

    private static final int[] EMOJI_IMAGES = {
            R.drawable.smiley_00, R.drawable.smiley_01, R.drawable.smiley_02, R.drawable.smiley_03, R.drawable.smiley_04, R.drawable.smiley_05,
            R.drawable.smiley_06, R.drawable.smiley_07, R.drawable.smiley_08, R.drawable.smiley_09, R.drawable.smiley_10, R.drawable.smiley_11,
            R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15, R.drawable.smiley_16, R.drawable.smiley_17,
            R.drawable.smiley_18, R.drawable.smiley_19, R.drawable.smiley_20, R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23,
            R.drawable.smiley_24, R.drawable.smiley_25, R.drawable.smiley_26, R.drawable.smiley_27, R.drawable.smiley_28, R.drawable.smiley_29,
            R.drawable.smiley_30, R.drawable.smiley_31, R.drawable.smiley_32, R.drawable.smiley_33};

    private static final int[] GIF_IMAGES = {
            R.drawable.gif_smiley_00, R.drawable.gif_smiley_01, R.drawable.gif_smiley_02, R.drawable.gif_smiley_03, R.drawable.gif_smiley_04, R.drawable.gif_smiley_05,
            R.drawable.gif_smiley_06, R.drawable.gif_smiley_07, R.drawable.gif_smiley_08, R.drawable.gif_smiley_09, R.drawable.gif_smiley_10, R.drawable.gif_smiley_11,
            R.drawable.gif_smiley_12, R.drawable.gif_smiley_13, R.drawable.gif_smiley_14, R.drawable.gif_smiley_15, R.drawable.gif_smiley_16, R.drawable.gif_smiley_17,
            R.drawable.gif_smiley_18, R.drawable.gif_smiley_19, R.drawable.gif_smiley_20, R.drawable.gif_smiley_21, R.drawable.gif_smiley_22, R.drawable.gif_smiley_23};

    private static final int[] NEW_YEAR_IMAGES = {
            R.drawable.year_smiley_00, R.drawable.year_smiley_01, R.drawable.year_smiley_02, R.drawable.year_smiley_03, R.drawable.year_smiley_04, R.drawable.year_smiley_05,
            R.drawable.year_smiley_06, R.drawable.year_smiley_07};

    public static List<SmileBean> getEmojiData() {
        List<SmileBean> list = new ArrayList<SmileBean>();
        for (int i = 0; i < EMOJI_IMAGES.length; i++) {
            list.add(smile("[" + EMOJI_NAMES[i] + "]", EMOJI_IMAGES[i]));
        }
        return list;
    }

    public static List<SmileBean> getAiJuSime() {
        return numbered("动图", GIF_IMAGES);
    }

    public static List<SmileBean> getAiJuNearYearSime() {
        return numbered("新年", NEW_YEAR_IMAGES);
    }

    private static List<SmileBean> numbered(String set, int[] images) {
        List<SmileBean> list = new ArrayList<SmileBean>();
        for (int i = 0; i < images.length; i++) {
            list.add(smile("[" + set + (i + 1) + "]", images[i]));
        }
        return list;
    }

    private static SmileBean smile(String name, int image) {
        SmileBean bean = new SmileBean();
        bean.setName(name);
        bean.setMeoid(image);
        return bean;
    }
}
