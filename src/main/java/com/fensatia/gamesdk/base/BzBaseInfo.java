package com.fensatia.gamesdk.base;

import com.fensatia.gamesdk.net.bean.InitData;
import com.fensatia.gamesdk.net.bean.UserData;

/**
 * Values every request carries (set by BzAPI.initSDK), the init answer and the logged-in user.
 */
public class BzBaseInfo {
    public static String gId = "", gSubId = "", gChannelId = "", gMD5Value = "";
    public static int gAdvCid, gPkgId;
    public static UserData gUser = new UserData();
    public static InitData gData = new InitData();
}
