/*
 * Static helpers: a meta-data string lookup through BzUtils, and a blank test.
 */
package com.fensatia.game.sdk;

import android.app.Application;

import com.fensatia.gamesdk.utils.BzUtils;

public class BzSDKTools {
    public static String getLogicChannel(Application application, String key) {
        return BzUtils.getStringFromMetaData(application, key);
    }

    /**
     * Trims first, so "  " counts as empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
