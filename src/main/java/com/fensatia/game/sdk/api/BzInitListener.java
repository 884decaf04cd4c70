/*
 * Game callbacks fed by BzAPI's sdkListener, each receiving the raw result code; for example,
 * onInitResult gets 1 on success and 2 on failure.
 */
package com.fensatia.game.sdk.api;

import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;

/**
 * The game's callbacks, always called on the main thread.
 */
public interface BzInitListener {
    void onInitResult(int code);

    /**
     * token may be null, because BzAPI sends code 5 with no token.
     */
    void onLoginResult(int code, BzToken token);

    void onLogoutResult(int code);

    void onExitSDK(int code);

    void onPayResult(int code);

    void onBind(int code, String msg);

    void onRegister(int code);

    void onRealNameResult(BzRealNameInfo realNameInfo);
}
