/*
 * Shorthands that take the name first and call addRInfo for a style, layout or id; each returns 0
 * when the name is not found.
 */
package com.fensatia.gamesdk.utils;

import android.content.Context;

public class ResourcesUtils {

    public static int getStyleID(String name, Context context) {
        return BzUtils.addRInfo(context, "style", name);
    }

    public static int getLayoutID(String name, Context context) {
        return BzUtils.addRInfo(context, "layout", name);
    }

    public static int getID(String name, Context context) {
        return BzUtils.addRInfo(context, "id", name);
    }
}
