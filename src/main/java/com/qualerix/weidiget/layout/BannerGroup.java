package com.qualerix.weidiget.layout;

import java.util.List;

/**
 * A titled group of BannerItem rows; an empty title shows no heading.
 */
public class BannerGroup {
    private String title;
    private List<BannerItem> items;

    public BannerGroup(String title, List<BannerItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<BannerItem> getItems() {
        return items;
    }
}
