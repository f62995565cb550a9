/*
 * Builds a store or web address and opens it with an ACTION_VIEW intent in a new task.
 */
package com.helper.admob.aoa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the helper library's menu actions (the library is not available here): opens pages by ACTION_VIEW intent. */
public final class MenuActions {

    private MenuActions() {
    }

    public static void openAppPage(Context context, String packageName) {
        open(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openStorePage(Context context, String storeName, String packageName) {
        if ("amazon".equalsIgnoreCase(storeName)) {
            open(context, "amzn://apps/android?p=" + packageName);
        } else if ("huawei".equalsIgnoreCase(storeName)) {
            open(context, "appmarket://details?id=" + packageName);
        } else {
            open(context, "market://details?id=" + packageName);
        }
    }

    public static void openLink(Context context, String url) {
        open(context, url);
    }

    public static void openPromo(Context context, String url) {
        open(context, url);
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
