package com.qualerix.dianshangbao.oawork.contact.sortlistview;

import com.qualerix.dianshangbao.dictionarysorting.CharacterParser;

/**
 * Chinese-to-pinyin converter of the contact picker. It can be created freely (the adapters make
 * their own) and hands the conversion to the shared {@link CharacterParser}.
 */
public class CharacterParser2 {

    private static CharacterParser2 instance;

    public static synchronized CharacterParser2 getInstance() {
        if (instance == null) {
            instance = new CharacterParser2();
        }
        return instance;
    }

    /**
     * Pinyin of the text without tones, e.g. "张三" gives "zhangsan"; other characters are kept.
     */
    public String getSelling(String chs) {
        return CharacterParser.getInstance().getSelling(chs);
    }
}
