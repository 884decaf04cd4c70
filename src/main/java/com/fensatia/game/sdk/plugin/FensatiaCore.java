/*
 * Holds the core channel plugin, which is created from meta-data on init.
 */
package com.fensatia.game.sdk.plugin;

import android.app.Activity;

import com.fensatia.game.sdk.BzPluginFactory;
import com.fensatia.game.sdk.api.BzCore;

public class FensatiaCore {
    private static FensatiaCore instance;
    private BzCore plugin;

    public static FensatiaCore getInstance() {
        if (instance == null) {
            instance = new FensatiaCore();
        }
        return instance;
    }

    public void init(Activity activity) {
        // If no class is configured or instantiation fails, plugin stays null and init is skipped;
        // a class that is not a BzCore throws ClassCastException.
        plugin = (BzCore) BzPluginFactory.getInstance().newPlugin("BZ_PLUGIN_CORE");
        if (plugin != null) {
            plugin.init(activity);
        }
    }
}
