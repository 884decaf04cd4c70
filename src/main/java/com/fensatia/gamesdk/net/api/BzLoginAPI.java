/*
 * Maps each login step to a POST request: sending a code (of type login or bind), phone or account
 * login, register, phone binding and the real-name check. Each method passes its fields to post as
 * alternating key and value arguments. post merges them into the base params, turns the map into
 * JSON and hands it with the path to BzHttpUtil.
 */
package com.fensatia.gamesdk.net.api;

import android.app.Activity;

import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.net.BaseHasMap;
import com.fensatia.gamesdk.net.BzHttpUtil;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.net.utils.JsonUtil;

import java.util.HashMap;

public class BzLoginAPI {
    public static <T> void getLoginCode(Activity activity, String phone, BzHttpCallback<T> callback) {
        post(activity, "user/sendCode", callback, "phone", phone, "type", "login");
    }

    public static <T> void phoneLogin(Activity activity, String phone, String code, BzHttpCallback<T> callback) {
        post(activity, "user/phoneLogin", callback, "phone", phone, "code", code);
    }

    public static <T> void accountLogin(Activity activity, String account, String password, BzHttpCallback<T> callback) {
        post(activity, "user/login", callback, "account", account, "password", password);
    }

    public static <T> void register(Activity activity, String account, String password, BzHttpCallback<T> callback) {
        post(activity, "user/register", callback, "account", account, "password", password);
    }

    public static <T> void getBindCode(Activity activity, String phone, BzHttpCallback<T> callback) {
        post(activity, "user/sendCode", callback, "phone", phone, "type", "bind");
    }

    public static <T> void bindPhone(Activity activity, String phone, String code, BzHttpCallback<T> callback) {
        // The uid is read from BzBaseInfo.gUser at call time. Before login that is a fresh
        // UserData, so its uid is 0.
        post(activity, "user/bindPhone", callback, "uid", BzBaseInfo.gUser.getUid(), "phone", phone, "code", code);
    }

    public static <T> void realName(Activity activity, String name, String idNumber, BzHttpCallback<T> callback) {
        post(activity, "user/realName", callback, "uid", BzBaseInfo.gUser.getUid(), "name", name, "id_number", idNumber);
    }

    // the base params plus the key/value pairs; BzInitAPI posts through it too
    static <T> void post(Activity activity, String url, BzHttpCallback<T> callback, Object... keyValues) {
        HashMap<String, Object> request = BaseHasMap.getBaseParams(activity);
        // Arguments are read two at a time. An odd last argument has no value and is skipped, so
        // ("a", 1, "b") puts only a=1. A key that matches a base param overwrites it.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            request.put((String) keyValues[i], keyValues[i + 1]);
        }
        BzHttpUtil.getInstance().post(url, JsonUtil.mapToJson(request), callback);
    }
}
