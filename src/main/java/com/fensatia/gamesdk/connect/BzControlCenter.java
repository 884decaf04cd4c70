/*
 * Lazily created singleton that keeps one order and its pay params between the steps of paying.
 * Each setter replaces the earlier value, and nothing here clears it.
 */
package com.fensatia.gamesdk.connect;

import com.fensatia.game.sdk.api.BzPayParams;
import com.fensatia.gamesdk.net.bean.OrderData;

/**
 * Holds the order being paid for the pay dialogs.
 */
public class BzControlCenter {
    private static BzControlCenter instance;
    /**
     * Null until setOrder is first called.
     */
    private OrderData order;
    private BzPayParams payParams;

    public static BzControlCenter getInstance() {
        if (instance == null) {
            instance = new BzControlCenter();
        }
        return instance;
    }

    public OrderData getOrder() {
        return order;
    }

    public void setOrder(OrderData order) {
        this.order = order;
    }

    public BzPayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(BzPayParams payParams) {
        this.payParams = payParams;
    }
}
