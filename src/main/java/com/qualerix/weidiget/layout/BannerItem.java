package com.qualerix.weidiget.layout;

/**
 * One row of a BannerLayout: an icon, a title, then either a note text or an unread count, and
 * an arrow image at the end.
 */
public class BannerItem {
    private int iconRes;
    private String title;
    private String note;
    private int count;
    private int arrowRes;

    public BannerItem(int iconRes, String title, int arrowRes) {
        this(iconRes, title, null, 0, arrowRes);
    }

    /** count above 0 is shown as a red badge. */
    public BannerItem(int iconRes, String title, int count, int arrowRes) {
        this(iconRes, title, null, count, arrowRes);
    }

    /** note is shown in grey before the arrow. */
    public BannerItem(int iconRes, String title, String note, int arrowRes) {
        this(iconRes, title, note, 0, arrowRes);
    }

    private BannerItem(int iconRes, String title, String note, int count, int arrowRes) {
        this.iconRes = iconRes;
        this.title = title;
        this.note = note;
        this.count = count;
        this.arrowRes = arrowRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public int getCount() {
        return count;
    }

    public int getArrowRes() {
        return arrowRes;
    }
}
