/*
 * Maps Chinese text to toneless pinyin by looking each character up in a packed
 * two-symbol-per-entry table. getInstance builds one shared object whose only state is the GB2312
 * charset, resolved once in the constructor and never changed. getSelling walks the input one char
 * at a time and calls convert for each. convert encodes the char to its two GB2312 bytes, turns
 * them into an offset into TABLE, reads two symbols there, and decodes them as base-64 digits
 * through ALPHABET into an index into SYLLABLES. Whenever any step fails, convert returns null,
 * and getSelling copies the character unchanged.
 */
package com.qualerix.dianshangbao.dictionarysorting;

import java.nio.charset.Charset;

/**
 * Converts Chinese text to pinyin (without tones) for the A-Z contact / department indexes and
 * for pinyin search. Every Chinese character of the GB2312 set is looked up by its GB2312 code in
 * a table of syllable numbers; other characters are kept as they are.
 */
public class CharacterParser {

    /**
     * Digit alphabet for the two-symbol entries in TABLE: a symbol's position in this string is
     * its digit value, from 0 to 63. A symbol that does not appear here makes indexOf return -1,
     * and the lookup then yields null.
     */
    private static final String ALPHABET =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";

    /**
     * Lazily created shared instance. It is written only inside the synchronized getInstance.
     */
    private static CharacterParser instance;

    /**
     * GB2312 charset used to find each character's row and cell, or null when the platform lacks
     * it. It is final and set once, so convert reads it without locking.
     */
    private final Charset gb2312;

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized CharacterParser getInstance() {
        // Only the first call builds the parser and resolves the charset. Every later call returns
        // the same object.
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a parser.
     */
    private CharacterParser() {
        Charset charset = null;
        // Charset.forName throws an unchecked exception when the name is unknown or unsupported.
        // Catching it leaves the charset null instead of failing getInstance.
        try {
            charset = Charset.forName("GB2312");
        } catch (Exception e) {
            // no GB2312 support: Chinese characters are then kept as they are
        }
        // Assigned outside the try so the final field is set exactly once, whether or not the
        // lookup succeeded.
        gb2312 = charset;
    }

    /**
     * Pinyin of one character in lower case, or null when it is not a GB2312 Chinese character.
     */
    private String convert(char c) {
        // Characters below U+4E00, the start of the CJK Unified Ideographs block, are rejected
        // before any encoding work. This covers digits, Latin letters and punctuation. Without a
        // charset nothing can be looked up, so every character is rejected.
        if (c < 0x4E00 || gb2312 == null) {
            return null;
        }
        // The Charset overload of getBytes declares no checked exception, unlike the overload that
        // takes a charset name.
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        // Only a two-byte GB2312 encoding has the row byte and cell byte the offset formula needs.
        // Any other length means the character is not one of the table's characters.
        if (bytes.length != 2) {
            return null;
        }
        // Java bytes are signed, so masking with 0xFF recovers the unsigned value. For example,
        // the byte 0xB0 reads as -80, and masking turns it back into 176.
        int high = bytes[0] & 0xFF;
        int low = bytes[1] & 0xFF;
        // The table covers row bytes 0xB0 to 0xF7 (the GB2312 hanzi rows) and cell bytes 0xA1 to
        // 0xFE (94 cells per row). Codes outside these ranges, such as GB2312 symbols and
        // punctuation in the lower rows, are rejected here.
        if (high < 0xB0 || high > 0xF7 || low < 0xA1 || low > 0xFE) {
            return null;
        }
        // Row-major offset into TABLE, with two symbols per cell. Bytes 0xB0 0xA1 give ((0 * 94) +
        // 0) * 2 = 0. Bytes 0xB1 0xA2 give ((1 * 94) + 1) * 2 = 190.
        int pos = ((high - 0xB0) * 94 + (low - 0xA1)) * 2;
        // The entry's two symbols are read separately. The first is the high base-64 digit and the
        // second is the low digit.
        int first = ALPHABET.indexOf(TABLE.charAt(pos));
        int second = ALPHABET.indexOf(TABLE.charAt(pos + 1));
        // If either symbol is not in ALPHABET, the entry has no syllable, and the character is
        // treated like a non-Chinese one.
        if (first < 0 || second < 0) {
            return null;
        }
        // Combines the two digits into one number, first * 64 + second. For example, symbols at
        // ALPHABET positions 1 and 10 give 1 * 64 + 10 = 74, which selects SYLLABLES[74].
        return SYLLABLES[first * 64 + second];
    }

    /**
     * Pinyin of the text: each Chinese character becomes its syllable (e.g. "张三" gives
     * "zhangsan"), other characters are copied unchanged.
     */
    public String getSelling(String chs) {
        // A null input gives an empty string rather than an exception, so callers can pass missing
        // names directly.
        if (chs == null) {
            return "";
        }
        // An empty input skips the loop and returns an empty string.
        StringBuilder buffer = new StringBuilder();
        // Iterates over UTF-16 chars, so each char is converted on its own.
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // The syllable carries no separator, so consecutive characters run together in the
            // result.
            String syllable = convert(c);
            // A non-null result means the char was a GB2312 hanzi whose table entry decoded to a
            // syllable.
            if (syllable != null) {
                buffer.append(syllable);
            } else {
                // Anything convert rejects is copied as it is. For example, "A1" stays "A1", and
                // Latin letters keep their case while syllables come out in lower case.
                buffer.append(c);
            }
        }
        // The result is never null. Its length can differ from the input, because one character
        // can turn into a syllable of several letters.
        return buffer.toString();
    }

    /**
     * Syllables in alphabetical order; the table holds indexes into this array.
     */
    private static final String[] SYLLABLES = {
            "a", "ai", "an", "ang", "ao", "ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng",
            "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu", "ca", "cai", "can", "cang",
            "cao", "ce", "cen", "ceng", "cha", "chai", "chan", "chang", "chao", "che", "chen",
            "cheng", "chi", "chong", "chou", "chu", "chuai", "chuan", "chuang", "chui", "chun",
            "chuo", "ci", "cong", "cou", "cu", "cuan", "cui", "cun", "cuo", "da", "dai", "dan",
            "dang", "dao", "de", "deng", "di", "dia", "dian", "diao", "die", "ding", "diu", "dong",
            "dou", "du", "duan", "dui", "dun", "duo", "e", "ei", "en", "er", "fa", "fan", "fang",
            "fei", "fen", "feng", "fou", "fu", "ga", "gai", "gan", "gang", "gao", "ge", "gei",
            "gen", "geng", "gong", "gou", "gu", "gua", "guai", "guan", "guang", "gui", "gun",
            "guo", "ha", "hai", "han", "hang", "hao", "he", "hei", "hen", "heng", "hong", "hou",
            "hu", "hua", "huai", "huan", "huang", "hui", "hun", "huo", "ji", "jia", "jian",
            "jiang", "jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan", "jue", "jun",
            "ka", "kai", "kan", "kang", "kao", "ke", "ken", "keng", "kong", "kou", "ku", "kua",
            "kuai", "kuan", "kuang", "kui", "kun", "kuo", "la", "lai", "lan", "lang", "lao", "le",
            "lei", "leng", "li", "lia", "lian", "liang", "liao", "lie", "lin", "ling", "liu",
            "long", "lou", "lu", "luan", "lue", "lun", "luo", "ma", "mai", "man", "mang", "mao",
            "me", "mei", "men", "meng", "mi", "mian", "miao", "mie", "min", "ming", "miu", "mo",
            "mou", "mu", "na", "nai", "nan", "nang", "nao", "ne", "nei", "nen", "neng", "ng", "ni",
            "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong", "nou", "nu", "nuan",
            "nue", "nuo", "o", "ou", "pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi",
            "pian", "piao", "pie", "pin", "ping", "po", "pou", "pu", "qi", "qia", "qian", "qiang",
            "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que", "qun", "ran",
            "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "ruan", "rui", "run",
            "ruo", "sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "sha", "shai", "shan",
            "shang", "shao", "she", "shei", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai",
            "shuan", "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su", "suan", "sui",
            "sun", "suo", "ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao",
            "tie", "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo", "wa", "wai", "wan",
            "wang", "wei", "wen", "weng", "wo", "wu", "xi", "xia", "xian", "xiang", "xiao", "xie",
            "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun", "ya", "yan", "yang", "yao",
            "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun", "za",
            "zai", "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai", "zhan",
            "zhang", "zhao", "zhe", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua",
            "zhuai", "zhuan", "zhuang", "zhui", "zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan",
            "zui", "zun", "zuo"
    };

    /**
     * Lookup table read only by convert. It holds two ALPHABET symbols per GB2312 cell, laid out
     * row by row from row byte 0xB0 and cell byte 0xA1. The offset formula in convert depends on
     * this layout, so entries must not be inserted, removed or reordered.
     */
    private static final String TABLE =
            "00000101010101010101010101010102020202020202020203030304040404040404040405050505" +
            "05050505050505050505050505050606060606060606070707070707070707070707070707080808" +
            "080808080808080808090909090J0909090909090909090909090A0A0A0A0A0A0A0A0A0A0A0A0A0A" +
            "0A0B0B0B0B0C0C0C0C0C0C0D0D0D0D0D0D0D0D0D0D0D0D0D0D0D0D0D0D0D3h0D0D0D0D0E0E0E0E0E" +
            "0E0E0E0E0E0E0E0F0F0F0F0G0G0G0G0H0H0H0H0H0H0I0I0I0I0I0I0I0I0I0J0J0J0J0J0J0J0J0J0J" +
            "0J0J0J0J0J0J0J3n0J0K0J0K0K0K0K0K0K0K0K0K0L0M0M0M0M0M0M0M0M0M0M0M0N0N0N0N0N0N0N0O" +
            "0O0O0O0O0P0P0P0P0P0Q0Q0Q0Q0Q0S0S0T0T0T0T0T0T0T0T0T0T0T0U0U0U0V0V0V0V0V0V0V0V0V0V" +
            "0W0W0W0W0W5u0W0W0W0W0W0W0W0X0X0X0X0X0X0X0X0X0Y0Y0Y0Y0Y0Y0Z0Z0Z0Z0Z0Z0Z0Z0Z0Z0a0a" +
            "0a0a0a0a0a0a0a0a0a0a0a0a0a0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0c0c0c0c0c0d0d0d0d0d0d" +
            "0d0d0d0d0d0d0e0e0e0e0e0e0e0e0e0e0e0e0e0e0e0e0f0g0g0g0g0g0g0g0h0h0h0h0h0h0i0i0i0i" +
            "0i0j0j0j0j0j0j0j0k0k0l0l0l0l0l0l0l0l0l0l0l0l0m0m0m0m0m0m0n0o0o0o0o0p0p0p0q0q0q0q" +
            "0q0q0q0q0r0r0r0s0s0s0s0s0s0t0t0t0t0t0t0u0u0u0u0u0u0u0u0u0u0u0u0v0v0v0v0v0v0v0v0v" +
            "0v0v0v0v0v0v0w0w0w0w0w0x0x0x0x0x0x0x0x0x0x0x0x0y0y0y0z0z0z0z0z0z0z0+0+0+0+0+0+0+" +
            "0+0+0+0+0+0y0+0+0+0+0+0+10101010101010101010101010101010111111111111111111121212" +
            "12121212131313131313131313141515151515151515151516161616161616161717171717171717" +
            "171717171717181818181818191919191A1A1A1A1A1A1A1A1A1B1B1B1B1B1B1B1B1B1B1B1B1C1C1C" +
            "1C1C1C1C1C1C1C1C1C1C1E1F1F1F1F1F1F1F1F1G1G1G1G1G1G1G1G1H1H1H1H1H1H1H1H1H1H1H1H1H" +
            "1H1H1H1H1I1I1I1I1I1I1I1I1I1I1I1J1J1J1J1J1J1J1J1J1J1J1J1K1K1K1K1K1K1K1K1K1K1K1K1K" +
            "1K1K1L1L1L1L1L1L1L1L1L1L1L1L1L1L1L1N1M1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N" +
            "1N1N1N3p1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1N1O1O1P1P1P1P1P1P1Q1Q1Q1Q1Q1Q1Q1Q" +
            "1Q1Q1Q1R1R1R1R1R1R1R1R1R1S1S1S1S1S1S1S1S1S1S1T1T1T1T1T1T1T1T1T1T1T1h1T1T1T1T1T1U" +
            "1V1V1W1W1W1W1W1W1W1X1X1X1X1X1X1X1X1X1X1X1X1X1X1X1Y1Y1Y1Y1Y1Y1Y1Y1Y1Z1Z1Z1Z1Z1Z1Z" +
            "1Z1Z1Z1Z1Z1Z1Z1Z1Z1Z1Z1a1a1a1a1a1a1b1b1b1c1c1c1c1c1c1c1c1c1c1c1d1d1d1e1e1e1e1e1e" +
            "1e1e1e1e1e1e1e1e1e1e1f1f1f1g1g1g1g1g1g1h1i1i1i1i1i1i1i1j1j1j1j1j1j1j1j1j1j1j1j1j" +
            "1j1j1j1j1j1j1k1k1k1l1l1l1l1l1l1l1l1l1m1m1m1m1m1m1m1m1m1m1l1m1m1m1m1m1m1m1n1n1o1o" +
            "1o1o1p1p1p1p1p1q1q1q1q1q1q1q1q1q1r1r1r1r1r1r1r1s1s1s1s1s1s1s1s1s1s1s1s1s1s1s1s1s" +
            "1s1t1t1t1t1t1t1t1t1t1u1u1u1u1u1v1v1v1i1v1v1v1v1v1v1v1v1v1v1w1w1w1w1w1w1w1w1w1w1w" +
            "1w1w1w1x1x1x1x1x1x1x1x1x1x1x1x1x1x1x1x1x1x1x1x1x1y1y1y1y1y1y1z1z1z1z1z1z1z1z1z1z" +
            "1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+1+" +
            "1+1+1+1+1+1+1+1+1+1+1+1+1+1/1/1/1/1/1/1/1/1/1/1/1/1/1/1/1/1/20202020202020202020" +
            "20202020202020202020202020202E20202020202020202020202020202021212121212121212121" +
            "212121222222222222222222222A2222222222222222222222222222222222232323232323232323" +
            "232323232323232323231+2323232323232324242424242424242424242424242424242424242525" +
            "25252525252525252525252525252525252525252525252626272727272727272727272727272727" +
            "272728282828282828282828282828282828282828282828282828292929292929292A2A2A2A2A2A" +
            "2A2A2A2A2B2B2B2B2B2B2B2B2B2B2B2C2C2C1T2D2D2D2D2D2E2E2E2E2E2E2F2F2F2F2F2F2F2G2G2G" +
            "2G2H2H2H2H2H2H2H2H1i2H2H2H2H2H2H2I2I2I2I2J2J2K2K2K2K2L2L2L2L2M2M2M2M2M2M2M2N2N2N" +
            "2N2N2O2O2O2O2P2P2Q2Q2Q2Q2Q2Q2Q2Q2R2R2R2R2R2R2R2R2R2R2R2S2S2S2S2T2T2T2T2U2U2U2U2U" +
            "2U2U2V2V2V2W2W2W2W2W2W2W2W2W2W2W2W2W2W2W2X2X2X2X2X2X2X2Y2Y2Y2Y2Y2Y2Y2Y2Y2a2Z2a2a" +
            "2a2a2a2a2a2a2a2a2a2b2b2b2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c" +
            "2c2c2c2c2c2c2d2e2e2e2e2e2e2e2e2e2e2e2e2e2e2f2f2f2f2f2f2f2f2f2f2f2g2g2g2g2g2g2g2g" +
            "2Z2g2g2g2g2h2h2h2h2h2i2i2i2i2i2i2i2i2i2i2i2i2j2j2j2j2j2j2j2j2j2j2j2j2j2j2k2k2k2k" +
            "2k2k2k2k2k2k2k2l2l2l2l2l2l2l2l2l2m2m2m2m2m2m2n2n2n2n2n2n2n2n2n2n2n2n2n2n2n2n2n2n" +
            "2n2n2n2n2n2n2n2n2n2n2n2n2n2n2n2n2o2o2o2o2o2o2p2p2q2q2q2q2q2q2q2r2r2r2r2r2r2r2r2r" +
            "2r2r2r2s2s2s2s2s2s2s2s2s2t2t2t2t2t2t2u2u2u2u2u2u2u2u2u2v2v2v2v2v2v2w2w2w2w2w2w2w" +
            "2w2w2w2w2w2x2y2y2y2y2y2y2y2y2y2y2y2y2y2y2y2y2z2z2z2+2+2+2+2+2+2+2+2/2/2/2/2/2/2/" +
            "2/2/2/2/2/2/2/303030303030303030313131313131313132323333333333333434343434343536" +
            "36363636363636363636363636363636373737383838383838383838383838383838393939393939" +
            "393A3A3A3A3A3B3B3B3C3D3D3D3D3D3E3F3F3G3H3J3J3J3J3J3J3J3J3J3J3J3K3K3K3K3K3K3K3L3L" +
            "3M3M3N3N3N3N3N3N3N3O3P3P3P3P3P3P3Q3Q3Q3Q3R3R3R3R3T3T3T3T3U3V3V3W3W3W3W3X3Y3Y3Y3Y" +
            "3Y3Y3Y3Z3Z3Z3Z3Z3Z3a3a3a3a3a3a3b3b3b3b3b3b3b3b3c3c3c3c3c3d3d3d3d3d3d3d3e3e3e3e3e" +
            "3e3e3e3e3f3f3g3g3g3g3g3g3g3g3g3g3g3g3g3g3h3h3h3h3h3h3h3h3h3h3h3h3h3h3h3h3h3i3i3i" +
            "3i3j3j3j3j3k3k3l3l3l3l3l3m3m3m3m3m3m3m3m3m3n3n3n3n3n3n3n3n3o3p3p3p3p3p3p3p0K3p3p" +
            "3p3p3p3p3p3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q3q" +
            "3q3r3r3r3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3s3t3t3t3t3t3t3t3t3u3u3u3u3u3u" +
            "3u3u3u3u3u3u3u3u3u3v1/3v3v3v3w3w3w3w3w3w3w3w3w3w3w3x3x3x3x3x3x3x3x3x3x3x3x3x3y3y" +
            "3z3z3z3z3z3z3z3z3+3+3+3+3+3+3+3+3+3+3+3+3+3/3/3/3/3/3/3/3/3/3/3/4040404040404040" +
            "4141424242424343434343444444454546464646464646464646474748494949494949494949494A" +
            "4A4A4B4B4B4B4B4B4B4B4B4B4C4C4D4D4D4E4E4F4F4G4G4G4H4H4H4H4I4I4I4I4J4J4J4K4K4K4K4L" +
            "4L4L4M4N4O4O4O4O4O4O4O4O4O4P4P4Q4Q4Q4Q4Q4Q4Q4Q4Q4Q4Q4Q4Q4Q4Q4Q4R4R4R4R4R4R4R4R4S" +
            "4S4S4S4S4S4S4S4S4S4S4T4T4T4T4T4T4T4T4T4T4T4T4V4V4V4V4V4V4V4V4V4V4V4V4V4V4V4V4W4W" +
            "4W4W4W4W4W4W4W4W4W4X4X4X4X4X4X4X4X4X4X4X4X4V4X4X4X4X4X4X4X4X4X4X4X4X4X4X4X4X4X4X" +
            "4X4X4X4X4X4X4X4X4X4X4X4X4X4X4X4X4Y4Y4Y4Y4Y4Y4Y4Y4Y4Y4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z" +
            "4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4Z4a4a4b4b4b4b4c4c4d4d4d4U4e4e4e4f4f4f4f4g4g" +
            "4g4g4h4h4h4h4h4h4h4h4h4h4h4h0l4h4h4h4i4i4i4i4i4i4i4i4j4j4j4j4k4k4k4k4k4k4k4k4k4k" +
            "4k4k4l4l4l4m4m4m4m4m4m4m4m4m4m4m4n4n4n4o4o4o4o4o4o4o4o4p4p4p4p4p4p4p4p4p4q4q4q4q" +
            "4q4q4q4q4q4r4r4r4r4r4r4r4r4r4r4r4r4r4r4r4r4r4r4s4s4s4s4s4s4s4s4s4s4s4s4s4t4t4t4t" +
            "4t4t4t4t4t4t4t4u4v4v4v4v4w4w4w4w4w4w4w4w4w4w4w4w4w4w4w4x4x4x4x4x4x4x4x4y4y4y4y4y" +
            "4z4z4z4+4+4+4+4+4+4+4+4+4+4/4/4/4/4/4/4/4/4/4/4/4/4/5050505051515151515151515151" +
            "5152525353535353535454545555555555555555554p555656565656565657575858585858585858" +
            "585858585858585858595959595959595959595A5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A" +
            "5A5A5A5A5A5A5A5A5A5A5A5A5B5B5B5B5B5B5B5B5B5B5C5C5C5D5D5D5D5D5D5D5D5D5E5E5E5E5E5E" +
            "5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5E5F5F5F5F5F5F5F5F5F5F5F5F5F5F5F5F5F" +
            "5F5F5F5F5F5F5F5F5F5F5F5F5F5F5F5F5F5F5G5G5G5G5G5G5G5G5G5G4O5G5G5H5H5H5H5H5H5H5H5H" +
            "5H5H5H5H5H5H5H5H5H5H5H5H5H5H5H5H5H5I5I5I5I5I5I5I5I5I5I5I5I5I5I5I5I5I5I5I5I5J5J5J" +
            "5R5J5J5J5J5J5J5J5J5J5J5J5J5J5J5K5K5K5K5K5K5K5K5K5K5K5K5K5K5K5K5K5K5K5K5K5L5L5L5L" +
            "5L5L5L5L5L5L5M5M5M5M5M5M5M5M5M5M5M5M5M5M5M5N5N5N5N5N5N5N5O5O5O5O5O5O5O5O5O5P5P5P" +
            "5P5P5P5P5P5P5P5P5P5P0e5P5P5P5P5P5Q5Q5Q5Q5Q5Q5Q5Q5Q5Q5R5R5R5R5R5R5S5S5S5S5S5S5S5S" +
            "5S5S5S5S5S5S5T5T5T5T5T5T5T5T5T5T5T5T5T5T5T5T5U5U5U5U5U5U5U5U5U5U5U5U5U5U5U5U5U5U" +
            "5U5U5U5U5U5U5U5U5U5U5U5U5U5U5U5V5V5V5V5V5V5V5V5V5V5V5V5V5V5V5V5V5W5W5W5W5W5W5W5W" +
            "5W5W5W5W5W5W5W5X5X5X5X5X5X5X5X5X5X5X5X5X5X5X5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y" +
            "5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Y5Z5Z5Z5Z5Z" +
            "5Z5Z5Z5Z5Z5Z5Z5Z5Z5Z5Z5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5b5c5c5c5c5c5c5c5c5c5c" +
            "5c5c5c5c5c5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5e5e5e5e5e5e5e5e5e5e5e5e5e5e5e" +
            "5e5e5e5e5e5e5e5e5e5e5e5e5e5e5P5e5e5e5e5e5e5e5e5e5e5e5e5e5e5e5f5f5f5f5f5f5f5f5f5f" +
            "5f5f5f5f5f5f5f5f5f5f5g5g5g5g5W5g5g5g5g5g5h5h5h5h5h5h5h5h5h5h5h5h5i5i5i5j5j5j5j5j" +
            "5j5j5k5k5k5k5l5l5l5m5m5m5m5m5m5m5m5m5m5m5m5m5m5n5n5n5n5o5p5q5q0S5q5r5r5r5r5T5r5r" +
            "5r5r5r5i5r5r5r5s5s5s5s5s5s5t5t5t5t5t5t5t5t5t5t5t5t5t5t5t5t5t5u5u5u5u5u5u5u5u5u5u" +
            "5u5u5u5u5u5v5v5v5v5v5v5v5v5v5v5w5w5w5w5w5w5w5w5w5w5x5x5x5x5x5x5x5x5x5x5x5x5x5x5x" +
            "5x5y5y5y5y5y5y5y5y5y5y5y5x5y5y5y5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z" +
            "5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5z5+5+5+5+5+5+5+5+5+5+5+5/5/5/5/5/5/5/5/5/5/" +
            "5/5/5/5/6060606060606060606060606060606060606060606060606060615v6263636363636364" +
            "6464646464646565656565656666676767676F6767675w6767686868686868686868686868686868" +
            "696969696969696A6A6A6A6B6B6B6B6B6B6B6B6C6C6D6D6D6D6E6E6F6F6F5r6F6F6F6F==========" +
            "0e1+5E1P3K4G3h1V0a1T3D1C1f5e3k0D555W5W5z0+5L5Z2R5e1S4t601+3A321+3q2/0A4L1Z5n4T0s" +
            "5U2A4h5X5U1I3n1e2R0E5n1a5d0x5Y5B252M1e2D2U1+4Q582O3j2A3u1z5Y265946135u2Z4G1T3846" +
            "5e3h5T565E0W0O2F603P2C5d5Y1Y4/553J1/1+3A5d2N2E605Y4y0U223R370d5U2c3z2c5e3m5c3q1L" +
            "3s4F3a674Z2r5D0D4w1c2K281K5U5K1+5A692m4s0H3W0b5F252022274/5Q0v4/544T3s6B5g0p0+5F" +
            "5S1q1g0V2R093p1q1N1N4k4h505U0J1f2w5K2o3o0I5a2r2a0I1s2h5H4i2/5+345U231q4Q3Y283E1Z" +
            "1m0+5v3+5Y2Q2a1a231x4V1Y3/5y1y5P3u1S2Q1D6A675A5e4V0V4m0Z205R5X1C5e5Q020+683i360w" +
            "4k4X2/5w205p3u2A5U5t0Z23241N5E3s2507106F3h5M1P5z3N6A0i3h5A1w5A5F1j3y2Q2v5E1I0I3h" +
            "0A5X0+4q1/5z602O3v1v5h2c5a1S5F1N3h4r5U295U5Z5u3n4Q6A2j1L0e1v2t3+4S1m1T2+5P5K4j5K" +
            "2A5Z3s0w0W4h0E0B3z0B1C1G4Z1+5c1m5A5E1T5x2Q3h5Y2c3q071Q2l102n0Y0+553J38045T12152D" +
            "4Q4R3D1P5Z0a4X1g5S2h5f5z025Y3h3K3g514K0u2M125Z2b1r1T5f2u5c2f0b5L3h5Y0P223A173s1+" +
            "585N3q5I1N5U5h1J1+2c1C280D5z4D5H0W0m3w5E3s3q4Q0E602L5Y361Q3k2l053828423x0b1N2j3M" +
            "5Z2w5a3y334S3s4w440D0l284/1x604+3u1N465M3/1x5S341+220c212r5M5S1V242t4n1q5/2E0D4X" +
            "5D5d1C2y5d2c515H1N4m5d0+4V1c2X5a0j253q5F4i243A3q054Z0W4z5e1v0D1N510v0q5U6B0w2058" +
            "5a1Z1j3r1L465I5A0V2D3q2R5F1C093Z4+2m3a5Q1/5x4X4B361E0A5C1l1+2c08204g2X5a5e4k2+16" +
            "5F2e0o2i3+2L5P2g1x5S2A4D6D1+2+0J3q1q5K1q5A5Y5C4j0D1l4q4B5S5H1S2c1z3+1p1H3N2/1X5Y" +
            "2Q2e0t5Y5F5l3d592g1O1Q4Y2z520Z1N3b0423225i5Y2n2B4x5X01391+1b06283o2h3s1c125r5T3w" +
            "5e025Q0I2R5f4Z1E0f204g5t3W4J2r5a5z1j5w5K2n6E0p1Q1v3h5M671z6C3C5Y4u0u4X0K0b1+2L0x" +
            "2Z5r005W1N1N5Y0u2c1C0D0A1g3w5Z5i2C5G1Z2j153P1B3D5d4h2Q1+4V1x0t2h5Y5J0D0l1d1x5O5Y" +
            "3a2O1B1+322/5r3R1V372t0b2Y1W5E5r4o5m5F6F1+1L5n3W312i635v4t1s0q4O5b0v0J132X2c4a0f" +
            "120t3B2c2R235c2R274j5Z0b232m2M3X1x3w044k172H3N1m0Z4o1T4O3I1l0/01014o1i4/0b3e2a0P" +
            "3j3q5a0C4j0+2/3g2A2g3p6F223X3w2n0S0z1l245R5Y4H3h4B0L1z3C5A203B2q1s2j5d5e3x5e1v5A" +
            "5z3e4s0d5n1g5A5D2u5u1N1H1+3q3s3q3+5T5H040R2W051s2H151/5O0u1Y2w335Y15225S5y2Y2V4i" +
            "5U1Z5J1g2K2A495W575j5A5e0s2m682y4W4i1+5u2i0z0H5Y100b3c0o5S5V1r2V5F0W1w5W5z223+4Q" +
            "3/3z021d2s3Q5h5G3d1J492O4Y4n0D292c5e5H5Z4l5Y1g2r3J4T0o2/1s0T5A5A2y3D5u252A2g5K5S" +
            "1v0g1z4n5Z5z4X5M545F465e0b5Y5I0J5e1y0T4j365O244I633C3h5E1e3d5O5I55025e0D1W04240V" +
            "5K2i5a5L0x0r0V5E5z3Y0c5E2D0W0h4i0E3Q1s0e3g0t5V6F3J1N0X5Y5Y4/5U0Q2D5S2H5h0A4i3s2R" +
            "2S5Y4w3/3v5M1J0W590d1s0q5h2R1C2b653u0D4k3s5c253u0c0e2i2+4x1x4c5U5A1q332F4p2n2S27" +
            "2X5e0W5F5B1y5U3+401m4x402E3t3b3t4e3q4h0T1L5f38301A2/1Z0E5B1k5A2Z1Q4Z2l2n5V4h552j" +
            "2w2r5Q3b551q33251v5A2h1/5x5Z1x601+5P1x4t5S212k1s5S4B4k5E2V5A67290R085F2y1v603q5F" +
            "4i17673h301Q1J0m4V1c2n4c5K5U30224j1w5P3f205Q5D2y5U3w2H4T2v5a3p2c4B4p1y0D5O1N4s3c" +
            "341w5a5J2W0P1s2r1v2e605Y2n5Q1Q4Z4h4Q4S4/0V2V4m2c0v0V2e4B3p0D1l671j5K5a5g1K1l0530" +
            "1e0w2/5d0Z3P3s3s5E2g3s1v20200k5T5E265n5Y1F1/250u1r3c0K2c3z5J4w412R5A1v2n0g1w3z5G" +
            "041Y4p2k5H2i285K314m2U1+1x525z2G5z1+1C0V5F280V253T2/1N0D5e0Y4g1J5U5E5e0D24681e3Q" +
            "5e4h0t5/4Q3v5T444Z2o223l0T2c3m565H4o0+5A1C250F230W0D0V3T045f4+5E1Y363h013l0b2c5U" +
            "3t3j0W2a5u5F4Q0D3M364d1O1O1N3T68232A095l4h1N6A5Y3T0u5J1t3i2c3q2H650N5z5E042k4Q0F" +
            "0m0V1+5I4h5e5/1m582Q5h3h4Z1Q5K1N5/1N0e0u2M1k211W5J4w2j3q1J4R1f1B4Y2k3/58682H5I4w" +
            "311x4h0E1Y6533245x4B1S2c5Y200H3j2u2a374K5K2g5q213s3u1v6C5W1+0g5j5c131+5A0H5B2A2H" +
            "2l100u3n331/1F1X5P5T1p5W2r5F1y2e3q5a3q1s2S5U0m580Z282w5e5f5G3D014s241w5a0q0m5Q5u" +
            "3p0N3+2n0D5k5B5A5h4t5E0F3q0T2s2c3h315W4D200e0a0m5J1I3Z603A5z5w2l273m2n5G5J5d5z55" +
            "5z2j1Y0+2c550a2G2Y5T445z5x1d3q4+1a271t1p1e232o29025P1H1Z1N2A684o2j0e1K173s5v2r0i" +
            "2f1g200+286A4V3B5r2e2W1+3l283z180i0Z2n0T285Q2y5a5x1J4p4n5K1S0q1S4g0H49605K243t3q" +
            "0e4s601s1Q5g3x552A3u3w2n6E5F285f2a5U2i0J0T5d04360o4R4x5h2e3j0v1+0H5Y461C1Z2H2n5z" +
            "5Y5x1s2c5W4X5z3/2n5w3K590k680n2n2i5A203t1/1+1+2E0z1P205l3Y2j0K0C5q3h3p1O2U1Q1l4r" +
            "1S5n5L5h261m5k2w5e0W3J3q0a5X0X5U1x0K1j1e5Q2R0134545S5W5F3C0B4X2Q5Y5z681P245x2V3z" +
            "1+0v1N0V1+5F0+5e1Y243+20213l2w1Z5E1Z1+28203i2G3v4G061T0J2w380q204I4Z0W2n3p3+3k0x" +
            "5H0g155T5Z2H5h3p0b2217125d5f1g5g5D491w254C4q1X66395W3s2l152C2n1/4V5/6F1a5x3+5z25" +
            "1d155U2O4G1i3i5x2/542r0s3d583M255U1J5e6913200n3B30561C4Z0a5a1T2n0H4v5z0f1Z2+4K4Q" +
            "2e2i5e5F3q4O5L4T0F4G284j0F0F4Z1Y1Z1s1J1+2W5e3e2w5t253J2k5Y5V5A1A3t4X1s605Q4q5X5V" +
            "5E1j2z0X5U1s5e5A18095Q0E532k2u4R5h5Y5e1H4m5H2A0p0F4t5P5F2c1s261s1J4X4h5H5z3+1s1N" +
            "6F2/5z0l5x4y3q0V5F675F434u4r191/1x3T3G5V68403s334u3q192w2z1R5e5e0t5R311+1Q0w1t0Y" +
            "1A5T670E1L1G012c2l5r4/0+2U551N5M2v5G3u5s153D1T5D3q190A130Z5/230+5Q0E5w1f4J3x3+1A" +
            "0z210L2+0J2E5z1N1N5P302L1A310v4W5f5Y4m680b372V200+4o5T3J4m3h4D4j2R2w2H343j0a2E2i" +
            "1Z4+0D3/4x1H5x4T58521N1R1Z2c5U3h2W2c1+5q1m1c29241O5Y3n5v2g510g4Q2z0U3T0K4q28073s" +
            "1I2F161z055e5y1Z2H3n0K0J5g384r104g4X5Q4p0D3J3h1B2G2Y1F5d0a1/3D5X0w115Z2D604+141t" +
            "3/1h4O115y4L0c4s024B2Y2V4u2J5q2c1S1C0s2p2k2D202X3w28003t3W0B0y2H2S1Z1z3e294r683v" +
            "2D4h1C0T4j1v012m3t1J2y361T29392k5Y1/0H0F4s2u2r5c6B5Q0+0V2A3p2n1A2W3p0p3t0z1z675Y" +
            "0T0F5+4V0s5z0D68364Z2n1+1N2X2H465x1+4L3K1N431e221l5F3n121s5c275f095x1Z152n3+0b4h" +
            "1F5z1a5O2o0J2c1Z5e5H4w5E31020A0j1s1C0l2y5E5W205a5w2k2g22275e1s2n1c3E13232c4Q2c5d" +
            "1Q2H0v5r3d605Q1/5T5Y5z2Y5E0s5H4O601J1Z5A5e5e0v2U5Y1r0U2m1/4K0b36071+1w0F2r5a5s2l" +
            "5Z0d072V5Y103h103+5Y4i5F3y660E5W4y162H5e5Z285e5Y0T3946242y3b0w3r1T2I2e0a2e200F0e" +
            "4w0D281B0t0A092n0E2W0b5w3t4B3b3h5P2B0r242a680X4h1z2Y4s3Y2m213S3612130v2j3P1g2R04" +
            "4r1j3q1k231m5a2H1j1C633N2u4J1l4B3l1s3s3z1+0U1x1T2+1N3h4D5H1l231X165Z0b1j1Z1m2c5d" +
            "425r3z2j0a5d3y1/3D5z4h3+4+2T3q225V374V5w4S5E2c0e1N3t3x3q5F5e1J1g1g5Y3h4y3/582X2+" +
            "0j493B1N2R2H1N4j5e5d2m3z0E2w3w042u2v2s5f5F0b4s3c4X1w0P3j4s5F5I5+5u4b2w3g1x3b4Q1z" +
            "2+0V2e322c173+1M5a3x5G4X605e1+171+205v681s3y3n0t4W5n1Y2c4h4y1/0E0b2L0D5H5U3/5y5h" +
            "4X1R3Z4S5J3x5n3v604F3s550D0v2K5f5J5x2R1w1r1Y1J2c0D0b4k32162n181e105k0z0J2V5/5e5e" +
            "0c5F3N3T0g4Q5Y0D5+071I1T2n605n5F4S5A2+4Y0P0c2+3w3M1/3z4O0D0+3t4o234s5F5H2/052c4y" +
            "5F680N2i694I1r5k0l5P4A3z211V1+5Y2j5F601J203i1m5Y2/5z3q3x5W0x1N3+27282h685k3B5w21" +
            "0b131Q5/5Y1Z6F555H345z5U4X0a512a2S3e1s4w5P1i4s2Y0K225F282c5S4X0s1A3y5R0o0G094p20" +
            "1N3t5z1N4Q2c551/0J4q2R3u0D5H5H1+222f1+0k1u0b5z100J5z20120f5+281B0s3i4A3N3b3q0e2A" +
            "3p1H0o602i0V2h6C5K5z11365O363h1s2A4R1Z681X4k5z683x255e2c5B4+1+3e1J4O5Z015H2t0Z28" +
            "094y685Z5e0k5D335f55654n29282r3+0d3y2o5E5k37042k0A5L5d1I053m3K2n4k1N1r4q1e235A1F" +
            "1+225I5S1W2c2e204X4y1f4O1v1+3x2j6A1J2S0W1Z3J3K114X681K121C3z1N1w0E4K043q4p1c5W2Z" +
            "0F5R2u335c1e4Q6E2c0t5V0t3u2u20284A1Y0A23502M1Z0+1r1T2H0D2m3r2P0H172y055U2f5J590b" +
            "5I5U4z4t5c0F2S2w424y1+685O3/270H1v2h361x2/1+2B602/3q044T2i0u0e5d5G5Y3+172c3x0N02" +
            "1K5d5E5U5F3z1j5r";
}
