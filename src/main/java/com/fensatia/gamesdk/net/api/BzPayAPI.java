/*
 * Builds JSON request bodies for the payment endpoints and posts them through the BzHttpUtil
 * singleton; the caller's callback receives the parsed response. getOrder and checkAuth start from
 * the base parameters that BaseHasMap derives from the activity and add the current BzSDK user's
 * uid, so a user must be logged in first. checkOrder sends only the order id.
 */
package com.fensatia.gamesdk.net.api;

import android.app.Activity;

import com.fensatia.game.sdk.BzSDK;
import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.gamesdk.net.BaseHasMap;
import com.fensatia.gamesdk.net.BzHttpUtil;
import com.fensatia.gamesdk.net.callback.BzHttpCallback;
import com.fensatia.gamesdk.net.utils.JsonUtil;

import java.util.HashMap;

public class BzPayAPI {
    /**
     * Places an order from BzPayParams. The uid and price are joined with an empty string so both
     * are sent as text, whatever their declared types.
     */
    public static <T> void getOrder(Activity activity, BzPayParams bzPayParams, BzHttpCallback<T> bzHttpCallback) {
        HashMap<String, Object> request = BaseHasMap.getBaseParams(activity);
        request.put("uid", "" + BzSDK.getInstance().getUser().getUid());
        request.put("uname", BzSDK.getInstance().getUser().getUname());
        request.put("pay_money", "" + bzPayParams.getPrice());
        request.put("cp_order_id", bzPayParams.getOrderID());
        request.put("product_id", bzPayParams.getProductId());
        request.put("product_name", bzPayParams.getProductName());
        request.put("product_desc", bzPayParams.getProductDesc());
        request.put("role_id", bzPayParams.getRoleId());
        request.put("role_name", bzPayParams.getRoleName());
        request.put("cp_server_id", bzPayParams.getServerId());
        request.put("cp_server_name", bzPayParams.getServerName());
        request.put("vip_lv", bzPayParams.getVip());
        request.put("ext", bzPayParams.getExtension());
        BzHttpUtil.getInstance().post("order/andplace", JsonUtil.mapToJson(request), bzHttpCallback);
    }

    /**
     * Queries an order's status by id alone, with no base parameters or user data.
     */
    public static <T> void checkOrder(String orderId, BzHttpCallback<T> bzHttpCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        BzHttpUtil.getInstance().post("order/query", JsonUtil.mapToJson(params), bzHttpCallback);
    }

    /**
     * Sends the uid and the caller's price string as given, without conversion, to the server-side
     * check endpoint.
     */
    public static <T> void checkAuth(Activity activity, String price, BzHttpCallback<T> bzHttpCallback) {
        HashMap<String, Object> request = BaseHasMap.getBaseParams(activity);
        request.put("uid", "" + BzSDK.getInstance().getUser().getUid());
        request.put("pay_money", price);
        BzHttpUtil.getInstance().post("sdk/checkOrder", JsonUtil.mapToJson(request), bzHttpCallback);
    }
}
