package com.my.baselibrary.net;

import com.qualerix.hrm.library.core.Httpmanagers;

/**
 * Entry point of the library's API calls. The requests themselves (GET/POST with parameter
 * signing, the request queue and cancelling by tag) are done by the app's single Httpmanagers,
 * which getDefault returns.
 */
public class ApiClient {

    private ApiClient() {
    }

    public static Httpmanagers getDefault() {
        return Httpmanagers.getDefault();
    }
}
