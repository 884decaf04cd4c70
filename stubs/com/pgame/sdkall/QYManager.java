// Stand-in for the Qianyou channel SDK (sign-in and billing): answers at once through the listener,
// 0 = success. Sign-in gives one fixed user; pay answers unpaid (-1) unless a test called setPaidForTest(true).
package com.pgame.sdkall;

import android.app.Activity;
import android.content.Intent;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import java.math.BigInteger;
import java.security.MessageDigest;

public class QYManager {
    private static final QYManager INSTANCE = new QYManager();
    private static boolean paid;
    private static final String USER_ID = "qy10001";
    private SDKListener listener;
    private QYPayInfo lastPayInfo;
    private RoleInfos lastRoleInfo;

    public static QYManager getInstace() {
        return INSTANCE;
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public QYPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    public RoleInfos getLastRoleInfo() {
        return lastRoleInfo;
    }

    public void init(SdkInitInfo info, SDKListener listener) {
        this.listener = listener;
        listener.onInit(0);
    }

    /**
     * No sign-in screen shows, unlike a channel login. The same user signs in at once with a fresh
     * timestamp, signed in the form StubServer's channelUser checks.
     */
    public void login() {
        CallbackInfo info = new CallbackInfo();
        info.userId = USER_ID;
        info.platformId = "1";
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.sign = md5(info.userId + info.platformId + info.timestamp);
        if (listener != null) listener.onLogin(info, 0);
    }

    public void logout() {
        if (listener != null) listener.onLogout(0);
    }

    public void sdkExit() {
        if (listener != null) listener.onExit(0);
    }

    public void pay(QYPayInfo info) {
        lastPayInfo = info;
        if (listener != null) listener.onPay(paid ? 0 : -1);
    }

    public void sdkRoleInfo(RoleInfos info) {
        lastRoleInfo = info;
    }

    public void sdkDestroy() { }
    public void onStart(Activity a) { }
    public void onReStart(Activity a) { }
    public void onResume(Activity a) { }
    public void onPause(Activity a) { }
    public void onStop(Activity a) { }
    public void onNewIntent(Activity a, Intent intent) { }
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
