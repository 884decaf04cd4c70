/*
 * The code and message every answer carries; callers treat 200 as success.
 */
package com.fensatia.gamesdk.net.bean;

public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
