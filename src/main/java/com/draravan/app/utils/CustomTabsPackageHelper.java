/*
 * Asks the PackageManager which activities handle a plain web link and keeps those whose package
 * also exposes a Custom Tabs connection service. It then picks one: the system default handler if
 * it is among them, otherwise the first supporting package in the query order.
 */
package com.draravan.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a browser that can show Custom Tabs. The default browser wins when it supports them.
 */
public class CustomTabsPackageHelper {

    /**
     * Returns the package of a browser that serves Custom Tabs, or null when none is installed.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any web URL would do here: it only serves to find which apps handle links, and it is
        // never opened.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null
                ? defaultInfo.activityInfo.packageName : null;

        List<String> supporting = new ArrayList<>();
        List<ResolveInfo> browsers = pm.queryIntentActivities(viewIntent, 0);
        if (browsers != null) {
            for (ResolveInfo info : browsers) {
                Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                // setPackage narrows the service lookup to this one browser, so resolveService
                // answers for that package alone.
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    supporting.add(info.activityInfo.packageName);
                }
            }
        }
        if (supporting.isEmpty()) {
            return null;
        }
        // When the default handler does not support Custom Tabs, or there is no default, the first
        // supporting package in the query result is returned instead.
        if (!TextUtils.isEmpty(defaultPackage) && supporting.contains(defaultPackage)) {
            return defaultPackage;
        }
        return supporting.get(0);
    }
}
