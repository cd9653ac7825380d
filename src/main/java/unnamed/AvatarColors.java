/*
 * Maps a one-character key to a hex avatar colour string, cycling the same six colours through the
 * alphabet; the map is rebuilt on every call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AvatarColors {
    public static String getColor(String key) {
        Map<String, String> mColorsAvatar = new HashMap<>();

        mColorsAvatar.put("A", "#97c5e8");
        mColorsAvatar.put("B", "#9acbe1");
        mColorsAvatar.put("C", "#84d1d9");
        mColorsAvatar.put("D", "#f2b591");
        mColorsAvatar.put("E", "#e3c097");
        mColorsAvatar.put("F", "#b9a29a");
        mColorsAvatar.put("G", "#97c5e8");
        mColorsAvatar.put("H", "#9acbe1");
        mColorsAvatar.put("I", "#84d1d9");
        mColorsAvatar.put("J", "#f2b591");
        mColorsAvatar.put("K", "#e3c097");
        mColorsAvatar.put("L", "#b9a29a");
        mColorsAvatar.put("M", "#97c5e8");
        mColorsAvatar.put("N", "#9acbe1");
        mColorsAvatar.put("O", "#84d1d9");
        mColorsAvatar.put("P", "#f2b591");
        mColorsAvatar.put("Q", "#e3c097");
        mColorsAvatar.put("R", "#b9a29a");
        mColorsAvatar.put("S", "#97c5e8");
        mColorsAvatar.put("T", "#9acbe1");
        mColorsAvatar.put("U", "#84d1d9");
        mColorsAvatar.put("V", "#f2b591");
        mColorsAvatar.put("W", "#e3c097");
        mColorsAvatar.put("X", "#b9a29a");
        mColorsAvatar.put("Z", "#97c5e8");
        mColorsAvatar.put("#", "#9acbe1");

        // Lookup is exact and case-sensitive: "a", "Y", multi-letter strings or null miss the map
        // and get the default, which equals the colour for "A". Example: "H" is the eighth entry,
        // so it gets the second colour of the cycle.
        if (mColorsAvatar.containsKey(key)) {
            return mColorsAvatar.get(key).toString();
        }
        return "#97c5e8";
    }

}
