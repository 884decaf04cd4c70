/*
 * Sends the init, crash-log and role requests through BzLoginAPI.post, so each one carries the
 * base params. roleReport adds the current uid and the role object, which Gson nests as a JSON
 * object.
 */
package com.fensatia.gamesdk.net.api;

import android.app.Activity;

import com.fensatia.game.sdk.api.BzUserExtraData;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;

public class BzInitAPI {
    public static <T> void init(Activity activity, BzHttpCallback<T> bzHttpCallback) {
        BzLoginAPI.post(activity, "sdk/init", bzHttpCallback);
    }

    public static <T> void crashLog(Activity activity, String title, String msg, BzHttpCallback<T> bzHttpCallback) {
        BzLoginAPI.post(activity, "sdk/crashLog", bzHttpCallback, "title", title, "msg", msg);
    }

    public static <T> void roleReport(Activity activity, BzUserExtraData data, BzHttpCallback<T> bzHttpCallback) {
        BzLoginAPI.post(activity, "sdk/role", bzHttpCallback, "uid", BzBaseInfo.gUser.getUid(), "role", data);
    }
}
