package unnamed;

/**
 * Location of the animated smileys bundled with the app: a gif message carries the file name of
 * a gif in the assets folder, and Glide loads it from the asset url built here.
 */
public class AssetGifUtils {

    private static final String ASSET_ROOT = "file:///android_asset/";

    /**
     * For example "smile.gif" gives "file:///android_asset/smile.gif"; an empty name gives "".
     */
    public static String getAssetGifUrl(String fileName) {
        if (fileName == null || fileName.trim().length() == 0) {
            return "";
        }
        String name = fileName.trim();
        if (name.startsWith(ASSET_ROOT)) {
            return name;
        }
        return ASSET_ROOT + name;
    }
}
