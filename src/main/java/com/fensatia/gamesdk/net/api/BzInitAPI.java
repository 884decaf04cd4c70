package com.fensatia.gamesdk.net.api;

import android.app.Activity;

import com.fensatia.game.sdk.api.BzUserExtraData;
import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.net.BaseHasMap;
import com.fensatia.gamesdk.net.BzHttpUtil;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.net.utils.JsonUtil;

import java.util.HashMap;

public class BzInitAPI {
    public static <T> void init(Activity activity, BzHttpCallback<T> bzHttpCallback) {
        HashMap<String, Object> request = BaseHasMap.getBaseParams(activity);
        BzHttpUtil.getInstance().post("sdk/init", JsonUtil.mapToJson(request), bzHttpCallback);
    }

    public static <T> void crashLog(Activity activity, String title, String msg, BzHttpCallback<T> bzHttpCallback) {
        HashMap<String, Object> request = BaseHasMap.getBaseParams(activity);
        request.put("title", title);
        request.put("msg", msg);
        BzHttpUtil.getInstance().post("sdk/crashLog", JsonUtil.mapToJson(request), bzHttpCallback);
    }

    public static <T> void roleReport(Activity activity, BzUserExtraData data, BzHttpCallback<T> bzHttpCallback) {
        HashMap<String, Object> request = BaseHasMap.getBaseParams(activity);
        request.put("uid", BzBaseInfo.gUser.getUid());
        request.put("role", data);
        BzHttpUtil.getInstance().post("sdk/role", JsonUtil.mapToJson(request), bzHttpCallback);
    }
}
