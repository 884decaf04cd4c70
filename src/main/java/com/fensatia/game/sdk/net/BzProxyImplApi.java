/*
 * Posts a login token to BzSDK's auth URL and hands the parsed BzTokenBean to the caller's
 * callback.
 */
package com.fensatia.game.sdk.net;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.verify.BzTokenBean;
import com.fensatia.gamesdk.net.BaseHasMap;
import com.fensatia.gamesdk.net.BzHttpUtil;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.net.utils.JsonUtil;

import java.util.HashMap;

public class BzProxyImplApi {
    // token: the own login token, or a channel's login JSON
    public static void auth(String token, BzHttpCallback<BzTokenBean> callback) {
        // Base fields for the SDK context come first, so the put of "token" replaces any base
        // entry with that key.
        HashMap<String, Object> request = BaseHasMap.getBaseParams(BzSDK.getInstance().getContext());
        request.put("token", token);
        BzHttpUtil.getInstance().post(BzSDK.getInstance().getAuthURL(), JsonUtil.mapToJson(request), callback);
    }
}
