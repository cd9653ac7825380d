/*
 * Stand-in for the AMap search SDK's PoiItem (not on Maven Central): one point of interest, with
 * its name (title), street address (snippet) and city name, as the app's list adapters show it.
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final String cityName;

    public PoiItem(String title, String snippet, String cityName) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }
}
