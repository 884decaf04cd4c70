/*
 * Builds the common request fields that identify the game, channel, package, device and network,
 * reading them fresh from BzBaseInfo and DeviceUtil on each call.
 */
package com.fensatia.gamesdk.net;

import android.app.Activity;

import com.fensatia.gamesdk.base.BzBaseInfo;
import com.fensatia.gamesdk.utils.BzUtils;
import com.fensatia.gamesdk.utils.DeviceUtil;

import java.util.HashMap;

public class BaseHasMap {
    /**
     * Returns a new map on each call, so callers can add their own fields to it; adv_cid and
     * pkg_id are turned into strings by concatenation, and sdk_ver and os are fixed values.
     */
    public static HashMap<String, Object> getBaseParams(Activity context) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("gid", BzBaseInfo.gId);
        hashMap.put("sub_gid", BzBaseInfo.gSubId);
        hashMap.put("opr_cid", BzBaseInfo.gChannelId);
        hashMap.put("adv_cid", BzBaseInfo.gAdvCid + "");
        hashMap.put("pkg_id", BzBaseInfo.gPkgId + "");
        hashMap.put("model_type", DeviceUtil.getModel());
        hashMap.put("device_code", DeviceUtil.getCachedDeviceId(context));
        hashMap.put("device_uniq", BzBaseInfo.gMD5Value);
        hashMap.put("mac", DeviceUtil.getMac(context));
        hashMap.put("resolution", DeviceUtil.getScreenDpi(context));
        hashMap.put("os_ver", DeviceUtil.getSystemVersion());
        hashMap.put("sdk_ver", "1.3.0");
        hashMap.put("game_ver", BzUtils.getGameVersionCode(context));
        hashMap.put("uuid", DeviceUtil.getUniquePsuedoID());
        hashMap.put("wifi_name", DeviceUtil.getConnectWifiSsid(context));
        hashMap.put("net", DeviceUtil.NetworkType(context));
        hashMap.put("os", "2");
        return hashMap;
    }
}
