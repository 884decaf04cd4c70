/*
 * Lazily created singleton that caches the app's manifest meta-data and builds channel plugins by
 * reflection from the class names stored there. loadPluginInfo must run first: until then metaData
 * is an empty Bundle, so hasPlugin is false and newPlugin returns null.
 */
package com.fensatia.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Meta-data BZ_PLUGIN_CORE, BZ_PLUGIN_USER, BZ_PLUGIN_PAY name the channel's plugin classes; no
 * core plugin means the own channel.
 */
public class BzPluginFactory {
    private static BzPluginFactory instance;
    private Bundle metaData = new Bundle();

    private BzPluginFactory() {
    }

    public static BzPluginFactory getInstance() {
        if (instance == null) {
            instance = new BzPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        metaData = getMetaData(context);
    }

    public BzMarketParams getMarketParams(Context context) {
        return new BzMarketParams(getMetaData(context));
    }

    /**
     * Reads the meta-data fresh on each call. A missing package or absent meta-data yields a new
     * empty Bundle, never null.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public boolean hasPlugin() {
        // A whitespace-only class name counts as no plugin.
        return !BzSDKTools.isNullOrEmpty(metaData.getString("BZ_PLUGIN_CORE"));
    }

    public Object newPlugin(String key) {
        String className = metaData.getString(key);
        if (BzSDKTools.isNullOrEmpty(className)) {
            return null;
        }
        try {
            // Needs a public no-argument constructor. Any failure, such as a missing class, is
            // logged and yields null, and the caller's cast checks the type.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("fensatia", "plugin " + className + ": " + e);
            return null;
        }
    }
}
