/*
 * Passes user calls to the channel's BzUserAdapter subclass, or to the base adapter, whose methods
 * do nothing.
 */
package com.fensatia.game.sdk.plugin;

import com.fensatia.game.sdk.BzPluginFactory;
import com.fensatia.game.sdk.api.BzUserAdapter;
import com.fensatia.game.sdk.api.BzUserExtraData;

public class FensatiaUser {
    private static FensatiaUser instance;
    /**
     * Default no-op adapter, so calls made before init or with no BZ_PLUGIN_USER class do nothing.
     */
    private BzUserAdapter plugin = new BzUserAdapter();

    public static FensatiaUser getInstance() {
        if (instance == null) {
            instance = new FensatiaUser();
        }
        return instance;
    }

    public void init() {
        Object user = BzPluginFactory.getInstance().newPlugin("BZ_PLUGIN_USER");
        if (user != null) {
            // A configured class must extend BzUserAdapter, or this cast throws.
            plugin = (BzUserAdapter) user;
        }
    }

    public void login() {
        plugin.login();
    }

    public void logout() {
        plugin.logout();
    }

    public void exit() {
        plugin.exit();
    }

    public void submitExtraData(BzUserExtraData data) {
        plugin.submitExtraData(data);
    }
}
