// Stand-in for the Qianyou channel SDK's listener: results of init, login, logout, exit and pay (0 = success).
package com.pgame.sdkall.listener;

public interface SDKListener {
    void onInit(int code);

    void onLogin(Object result, int code);

    void onLogout(int code);

    void onExit(int code);

    void onPay(int code);
}
