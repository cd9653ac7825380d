package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * Paging block of a list response; totalPageCount is the number of pages available.
 */
public class PageModel implements Serializable {

    private int totalPageCount;

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
