/*
 * Holds process-wide static configuration strings for the ad library, plus two Context helpers: a
 * connectivity check and a lookup of an installed package's launch intent. The library's custom
 * text widgets read fontPath and keep the default font while it is empty.
 */
package com.custom.adsnetwork;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public class CustomAdsUtil {

    public static String fontPath="";
    public static String appId="";
    public static String bannerId="";
    public static String interstitialId="";
    public static String nativeId="";



    /**
     * Returns false for a null context. On API 23 and up the active network must report
     * NET_CAPABILITY_VALIDATED, so a connected but unverified network counts as offline; older
     * versions accept any active network that is connected or connecting.
     */
    public static boolean isOnline(Context context) {
        if (context != null) {
            ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return true;
                }
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnectedOrConnecting())
                    return true;
            }
        }
        return false;
    }

    /**
     * Yields null when the package is not installed or has no launcher activity, as
     * getLaunchIntentForPackage does.
     */
    public static Intent getLaunchIntent(Context context, String packageName)
    {
        PackageManager manager=context.getPackageManager();
        Intent intent=manager.getLaunchIntentForPackage(packageName);
        return intent;
    }

}
