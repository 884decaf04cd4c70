/*
 * Holds the pay channel plugin and passes pay calls to it.
 */
package com.fensatia.game.sdk.plugin;

import com.fensatia.game.sdk.BzPluginFactory;
import com.fensatia.game.sdk.api.BzPay;
import com.fensatia.game.sdk.api.BzPayParams;

public class FensatiaPay {
    private static FensatiaPay instance;
    private BzPay plugin;

    public static FensatiaPay getInstance() {
        if (instance == null) {
            instance = new FensatiaPay();
        }
        return instance;
    }

    public void init() {
        // Null when BZ_PLUGIN_PAY names no class or creation fails; init must run before pay.
        plugin = (BzPay) BzPluginFactory.getInstance().newPlugin("BZ_PLUGIN_PAY");
    }

    public void pay(BzPayParams params) {
        plugin.pay(params);
    }
}
