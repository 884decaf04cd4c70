/*
 * One pay channel: its paytype key and the name shown in its row.
 */
package com.fensatia.gamesdk.net.bean;

public class PayChannel {
    private String paytype, name;

    public String getPaytype() {
        return paytype;
    }

    public String getName() {
        return name;
    }
}
