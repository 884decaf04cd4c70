/*
 * Application-level hooks for create, base-context attach and configuration change.
 */
package com.fensatia.game.sdk.api;

import android.content.Context;
import android.content.res.Configuration;

public interface BzApplicationListener {
    void onBzProxyCreate();

    void onBzProxyAttachBaseContext(Context base);

    void onBzProxyConfigurationChanged(Configuration newConfig);
}
