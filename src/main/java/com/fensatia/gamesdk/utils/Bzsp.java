/*
 * Small store in the private preferences file "bzsp". Writes use apply, so they are saved in the
 * background, and a read made right after a write already sees the new value.
 */
package com.fensatia.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Bzsp {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("bzsp", Context.MODE_PRIVATE);
    }

    /** 0 none yet, BzLoginDialog.PHONE_LOGIN or ACCOUNT_LOGIN. */
    public static int getLoginType(Context context) {
        return sp(context).getInt("login_type", 0);
    }

    public static void setLoginType(Context context, int type) {
        sp(context).edit().putInt("login_type", type).apply();
    }

    public static void clearsQDDH(Context context) {
        sp(context).edit().remove("qddh").apply();
    }
}
