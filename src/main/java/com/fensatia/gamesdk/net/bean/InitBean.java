/*
 * An answer whose data is an InitData.
 */
package com.fensatia.gamesdk.net.bean;

public class InitBean extends BaseResponse {
    private InitData data;

    public InitData getData() {
        return data;
    }
}
