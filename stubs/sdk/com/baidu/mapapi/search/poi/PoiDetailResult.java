/*
 * Stand-in for the Baidu map SDK's PoiDetailResult (not on Maven Central): the answer to a detail
 * search, which the stand-in PoiSearch does not offer.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
