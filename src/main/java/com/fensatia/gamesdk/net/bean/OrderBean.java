/*
 * An answer whose data is an order with its pay channels.
 */
package com.fensatia.gamesdk.net.bean;

public class OrderBean extends BaseResponse {
    private OrderData data;

    public OrderData getData() {
        return data;
    }
}
