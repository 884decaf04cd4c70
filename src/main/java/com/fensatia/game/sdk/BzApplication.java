/*
 * Forwards the Application's attach, create and configuration-change callbacks to the BzSDK
 * singleton, each after its super call. attachBaseContext runs before onCreate, so BzSDK gets the
 * base context first.
 */
package com.fensatia.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class BzApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BzSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BzSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BzSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
