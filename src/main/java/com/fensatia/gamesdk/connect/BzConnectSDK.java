/*
 * Lazily created singleton, made without locking, that reports whether a channel plugin is
 * configured and logs the current user out.
 */
package com.fensatia.gamesdk.connect;

import android.app.Activity;

import com.fensatia.game.sdk.BzPluginFactory;
import com.fensatia.game.sdk.BzSDK;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.net.bean.UserData;

public class BzConnectSDK {
    private static BzConnectSDK instance;

    public static BzConnectSDK getInstance() {
        if (instance == null) {
            instance = new BzConnectSDK();
        }
        return instance;
    }

    /**
     * True on the SDK's own channel (no channel plugin configured).
     */
    public boolean isFensatia() {
        return !BzPluginFactory.getInstance().hasPlugin();
    }

    /**
     * Clears the user in BzSDK and BzBaseInfo before reporting code 8, so the game's result
     * handler already sees the logged-out state.
     */
    public void logoutSDK(Activity activity) {
        BzSDK.getInstance().stopService(activity);
        BzSDK.getInstance().setUserNull();
        BzSDK.getInstance().setLogin(false);
        BzBaseInfo.gUser = new UserData();
        BzSDK.getInstance().onResult(8, "注销成功");
    }
}
