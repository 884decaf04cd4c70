/*
 * Reads the host app's manifest meta-data, its version code, and resource ids looked up by name.
 */
package com.fensatia.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class BzUtils {

    /** The meta-data value as a string, or null when the key is absent. */
    public static String getStringFromMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(key)) {
                // String.valueOf turns meta-data that is not a string into text, so an integer 5
                // becomes "5".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("fensatia", "no meta-data: " + e);
        }
        return null;
    }

    /** 0 when the key is absent or not a number. */
    public static int getIntFromMetaData(Context context, String key) {
        String value = getStringFromMetaData(context, key);
        try {
            // The value is trimmed before parsing, so " 12 " gives 12, while "abc" or "1.5" gives
            // 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int addRInfo(Context context, String type, String name) {
        // Returns 0 when the host package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getGameVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
