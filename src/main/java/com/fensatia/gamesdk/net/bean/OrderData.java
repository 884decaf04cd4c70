/*
 * An order as the server answers it: its id, a discount fraction, and the pay channels offered,
 * each with a pay type and a name.
 */
package com.fensatia.gamesdk.net.bean;

import java.util.List;

public class OrderData {
    private String order_id;
    // a fraction; 0 or 1 means no discount
    private double pay_discount;
    private List<PayChannel> pay_channel;

    public String getOrder_id() {
        return order_id;
    }

    public double getPay_discount() {
        return pay_discount;
    }

    public List<PayChannel> getPay_channel() {
        return pay_channel;
    }
}
