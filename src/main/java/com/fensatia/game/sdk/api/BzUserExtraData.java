/*
 * Role report the game passes to BzAPI.submitExtendData. On the own channel it goes to
 * BzInitAPI.roleReport, and on a channel it goes to the user plugin's submitExtraData. Each setter
 * stores its value unchanged, and no value is validated.
 */
package com.fensatia.game.sdk.api;

import com.google.gson.Gson;

/**
 * Role data reported by the game. dataType is "create", "login" or "lvup".
 */
public class BzUserExtraData {
    /**
     * dataType is stored as given, with no check against the allowed values.
     */
    private String dataType;
    /**
     * serverID is an int, while RoleData's cp_server_id is a String, so a non-numeric server id
     * cannot be stored here.
     */
    private int serverID;
    /**
     * roleLevel is a String, unlike the int level in RoleData and PayData.
     */
    private String serverName, roleID, roleName, roleLevel;
    private int moneyNum;
    /**
     * Both times are long; no unit is fixed here.
     */
    private long roleCreateTime, roleLevelUpTime;
    /**
     * vip is a String, as in RoleData.
     */
    private String vip;
    private int roleGender;
    private long power;
    private String partyID, partyName, partyMasterID, partyMasterName;
    private int professionID;
    private String professionName;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setProfessionID(int professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    @Override
    public String toString() {
        // Gson output uses the Java field names, e.g.
        // BzUserExtraData{"dataType":"login","serverID":1}. Null strings are omitted, while unset
        // ints and longs appear as 0.
        return "BzUserExtraData" + new Gson().toJson(this);
    }
}
