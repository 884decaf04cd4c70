/*
 * Pay request the game fills before calling BzAPI.pay. The same object is stored in
 * BzControlCenter and, on a channel, goes to the pay plugin after BzAPI.pay writes the server's
 * order id into orderID, so that call changes the game's own instance.
 */
package com.fensatia.game.sdk.api;

import com.google.gson.Gson;

public class BzPayParams {
    /**
     * price is a double, so amounts like 0.1 are not exact in binary floating point.
     */
    private double price;
    private String roleId, roleName;
    private int roleLevel;
    /**
     * On the channel path, BzAPI.pay fills orderID from the server order; the own-channel path
     * leaves it as the game set it.
     */
    private String serverId, serverName, productId, productName, productDesc, orderID, vip, extension;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Gson serializes fields by name, so the output looks like
        // BzPayParams{"price":6.0,"roleId":"r1"}. Null fields are left out by default, and
        // renaming a field changes its key.
        return "BzPayParams" + new Gson().toJson(this);
    }
}
