package com.oplus.instant.router.route;

import android.net.Uri;

/**
 * The content url a route call goes to: the platform's provider, with the route in the old form as the
 * path, in the new form as the query parameter "url" of the path "router".
 */
public class RouteUrlBuilder {

    public static String buildUrl(String provider, String routeUrl) {
        return new Uri.Builder().scheme("content").authority(provider).appendEncodedPath(routeUrl).build().toString();
    }

    public static String buildNewUrl(String provider, String routeUrl) {
        return new Uri.Builder().scheme("content").authority(provider).appendPath("router")
                .appendQueryParameter("url", routeUrl).build().toString();
    }
}
