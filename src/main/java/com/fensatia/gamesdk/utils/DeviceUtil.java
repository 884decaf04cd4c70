/*
 * Reads the model, Android ID, Wi-Fi MAC and SSID, screen size, system version, network type and a
 * UUID derived from build fields, all for request parameters. Lookups that can throw are caught
 * and give an empty string or "none".
 */
package com.fensatia.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/** Device facts for the request parameters; every call answers a string and never throws. */
public class DeviceUtil {

    private static String sDeviceId;

    public static String getModel() {
        return String.valueOf(Build.MODEL);
    }

    public static String getCachedDeviceId(Context context) {
        // The ID is cached for the process. A failed or null lookup is stored as an empty string
        // and is not tried again.
        if (sDeviceId == null) {
            try {
                sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
            if (sDeviceId == null) {
                sDeviceId = "";
            }
        }
        return sDeviceId;
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getMac(Context context) {
        try {
            // String.valueOf turns a null address into the text "null", not an empty string.
            return String.valueOf(wifi(context).getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getConnectWifiSsid(Context context) {
        try {
            // Removes the quotes around the SSID, so "home" in quotes becomes home.
            return wifi(context).getConnectionInfo().getSSID().replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The size in pixels, width first, for example 1080*2340.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getSystemVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /** Stable across reinstalls: made from the build's fields, no permission needed. */
    public static String getUniquePsuedoID() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each int hash is widened to a long to fill one half of the UUID, so the same build
        // fields always give the same ID.
        return new UUID(build.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    /** "wifi", "mobile" (the type's name), or "none". */
    public static String NetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // The type name is lowercased, so WIFI becomes wifi. A missing or disconnected network
            // gives "none".
            return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }
}
