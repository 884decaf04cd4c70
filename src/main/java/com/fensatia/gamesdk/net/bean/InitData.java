package com.fensatia.gamesdk.net.bean;

public class InitData {
    // the service contact shown by the pay and help dialogs
    private String pay_app_id;
    private int need_auth;

    public String getPay_app_id() {
        return pay_app_id;
    }

    public int getNeed_auth() {
        return need_auth;
    }
}
