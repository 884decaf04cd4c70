// Stand-in for the Qianyou channel SDK's role report (0 create, 1 login, 2 level up).
package com.pgame.sdkall.entity;

public class RoleInfos {
    private int infoType;
    private long createRoleTime;
    private String roleName, roleId, roleLevel, serverId, serverName, roleUpLevelTime, partyName, vip, balance;

    public void setInfoType(int v) { infoType = v; }
    public void setCreateRoleTime(long v) { createRoleTime = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleUpLevelTime(String v) { roleUpLevelTime = v; }
    public void setPartyName(String v) { partyName = v; }
    public void setVip(String v) { vip = v; }
    public void setBalance(String v) { balance = v; }
    public int getInfoType() { return infoType; }
    public long getCreateRoleTime() { return createRoleTime; }
    public String getRoleName() { return roleName; }
    public String getRoleId() { return roleId; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleUpLevelTime() { return roleUpLevelTime; }
    public String getPartyName() { return partyName; }
    public String getVip() { return vip; }
    public String getBalance() { return balance; }
}
