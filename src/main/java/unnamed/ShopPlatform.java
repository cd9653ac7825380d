/*
 * Lookup table of e-commerce platforms, keyed by a string id from "1" to "21", each with a display
 * name and two icon values. The static helpers scan values() for a matching id and fall back to a
 * fixed default when none matches.
 */
package unnamed;

/**
 * 电商平台定义
 */
public enum ShopPlatform {
    /**
     * All entries but MiZhe carry the same name string, and every entry has 1 for both icon and
     * bigIcon.
     */
    TaoBao("1", "淘宝", 1, 1),
    BeibeiWang("2", "淘宝", 1, 1),
    KoudaiShop("3", "淘宝", 1, 1),
    MoGuJie("4", "淘宝", 1, 1),
    MeiliShuo("5", "淘宝", 1, 1),
    Zhe800("6", "淘宝", 1, 1),
    JinDong("7", "淘宝", 1, 1),
    YihaoDian("8", "淘宝", 1, 1),
    WeipingHui("9", "淘宝", 1, 1),
    JuanPi("10", "淘宝", 1, 1),
    ChuchuiJie("11", "淘宝", 1, 1),
    MiZhe("12", "米折", 1, 1),
    TianMao("13", "淘宝", 1, 1),
    HuiPingZhe("14", "淘宝", 1, 1),
    MengDian("15", "淘宝", 1, 1),
    AliBaBa1688("16", "淘宝", 1, 1),
    Amazon("17", "淘宝", 1, 1),
    SuMaiTong("18", "淘宝", 1, 1),
    SuNing("19", "淘宝", 1, 1),
    WeiMeng("20", "淘宝", 1, 1),
    YouZan("21", "淘宝", 1, 1);


    private String id;
    private String name;
    private int icon;
    private int bigIcon;

    private ShopPlatform(String id, String name, int icon, int bigIcon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.bigIcon = bigIcon;
    }


    /**
     * Linear scan by id. An unmatched or null id returns 1, the same value every entry currently
     * holds, so the result is 1 for any input.
     */
    public static int getLogoForCorner(String id) {
        int logo = 1;
        for (ShopPlatform platform : ShopPlatform.values()) {
            if (platform.getId().equals(id)) {
                logo = platform.getIcon();
                break;
            }
        }
        return logo;
    }

    /**
     * For example, "12" returns MiZhe's name, while "99" or a null id returns the empty string.
     */
    public static String getName(String id) {
        String name = "";
        for (ShopPlatform platform : ShopPlatform.values()) {
            if (platform.getId().equals(id)) {
                name = platform.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Unlike getLogoForCorner, this falls back to 0 when no id matches, so callers can tell a miss
     * from a hit.
     */
    public static int getLogoForBig(String id) {
        int logo = 0;
        for (ShopPlatform platform : ShopPlatform.values()) {
            if (platform.getId().equals(id)) {
                logo = platform.getBigIcon();
                break;
            }
        }
        return logo;
    }

    public String getId() {
        return id;
    }

    /**
     * Setters change the enum constant itself, which is shared process-wide, so the change affects
     * every later lookup.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }
}
