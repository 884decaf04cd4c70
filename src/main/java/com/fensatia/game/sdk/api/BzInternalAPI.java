/*
 * Static bridge that a channel plugin can use to call into the BzSDK singleton: report a result
 * code, exchange a login token for a BzToken, check an order, or register Activity lifecycle
 * callbacks. Each method delegates unchanged.
 */
package com.fensatia.game.sdk.api;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.verify.BzToken;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;

public class BzInternalAPI {
    public static void onResult(int code, String msg) {
        BzSDK.getInstance().onResult(code, msg);
    }

    public static void onLoginResult(String token, BzHttpCallback<BzToken> callback) {
        BzSDK.getInstance().onLoginResult(token, callback);
    }

    public static void checkOrder(String orderId, BzHttpCallback callback) {
        BzSDK.getInstance().check(orderId, callback);
    }

    public static void setActivityCallback(BzActivityCallback callback) {
        BzSDK.getInstance().setActivityCallback(callback);
    }
}
