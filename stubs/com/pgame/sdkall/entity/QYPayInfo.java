// Stand-in for the Qianyou channel SDK's pay order (what the game asks the channel to bill).
package com.pgame.sdkall.entity;

public class QYPayInfo {
    private String cpOrderId, roleId, roleName, callBackStr, productId, productName, gameGold, exStr, noticeUrl;
    private int money, payType, moreCharge, rate;

    public void setCpOrderId(String v) { cpOrderId = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setCallBackStr(String v) { callBackStr = v; }
    public void setProductId(String v) { productId = v; }
    public void setProductName(String v) { productName = v; }
    public void setGameGold(String v) { gameGold = v; }
    public void setExStr(String v) { exStr = v; }
    public void setNoticeUrl(String v) { noticeUrl = v; }
    public void setMoney(int v) { money = v; }
    public void setPayType(int v) { payType = v; }
    public void setMoreCharge(int v) { moreCharge = v; }
    public void setRate(int v) { rate = v; }
    public String getCpOrderId() { return cpOrderId; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getCallBackStr() { return callBackStr; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getGameGold() { return gameGold; }
    public String getExStr() { return exStr; }
    public String getNoticeUrl() { return noticeUrl; }
    public int getMoney() { return money; }
    public int getPayType() { return payType; }
    public int getMoreCharge() { return moreCharge; }
    public int getRate() { return rate; }
}
