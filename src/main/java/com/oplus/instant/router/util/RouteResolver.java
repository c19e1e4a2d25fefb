/*
 * Builds a route URL from a provider and route, choosing the format by the app's version code.
 */
package com.oplus.instant.router.util;

import android.content.Context;

import com.oplus.instant.router.route.RouteUrlBuilder;

public class RouteResolver {

    public static String resolveForVersion(Context context, String provider, String routeUrl) {
        int versionCode = AppVersionUtil.getVersionCode(context);
        // For example, 40100 uses the new builder, while 40099 uses the old one.
        if (versionCode >= 40100) {
            return RouteUrlBuilder.buildNewUrl(provider, routeUrl);
        }
        return RouteUrlBuilder.buildUrl(provider, routeUrl);
    }
}
