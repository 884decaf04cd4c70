// Stand-in for the pay plugin (billing): pay(url) answers at once, "02" (cancelled, not paid)
// unless a test called setPaidForTest(true), then "00".
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static boolean paid;
    private final IpaynowLoading defaultLoading = new IpaynowLoading();
    private IpaynowLoading loading;
    private ReceivePayResult receiver;
    private String lastPayUrl;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public String getLastPayUrl() {
        return lastPayUrl;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return defaultLoading;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * No pay screen opens, unlike the plugin, which shows its own payment UI. The url goes nowhere
     * and is only kept for getLastPayUrl.
     */
    public void pay(String url) {
        lastPayUrl = url;
        if (loading != null) loading.dismiss();
        ResponseParams p = new ResponseParams();
        p.respCode = paid ? "00" : "02";
        p.errorCode = "";
        p.respMsg = paid ? "success" : "cancel";
        if (receiver != null) receiver.onIpaynowTransResult(p);
    }

    public void onActivityDestroy() {
        receiver = null;
        loading = null;
    }
}
