package com.fensatia.game.sdk.verify;

public class BzTokenBean {
    private int code;
    private String msg;
    private BzToken data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BzToken getData() {
        return data;
    }
}
