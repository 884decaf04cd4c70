/*
 * BzSDK's outgoing callbacks: numeric result codes with a message, the login token, and real-name
 * info.
 */
package com.fensatia.game.sdk;

import com.fensatia.game.sdk.verify.BzRealNameInfo;
import com.fensatia.game.sdk.verify.BzToken;

public interface BzSDKListener {
    void onResult(int code, String msg);

    void onAuthResult(BzToken token);

    void onRealNameResult(BzRealNameInfo realNameInfo);
}
