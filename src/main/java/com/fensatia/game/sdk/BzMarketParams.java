/*
 * Meta-data params; BzPluginFactory.getMarketParams builds a fresh one on every call.
 */
package com.fensatia.game.sdk;

import android.os.Bundle;

public class BzMarketParams extends BzSDKParams {
    public BzMarketParams(Bundle metaData) {
        super(metaData);
    }
}
