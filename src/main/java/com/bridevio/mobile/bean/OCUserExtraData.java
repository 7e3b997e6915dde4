/*
 * Mutable holder of one role report from the game, with no validation. dataType selects the kind
 * of report, and an object never given one reads 0, which matches none of the three kinds listed
 * above. roleCreateTime and power can be set but are read back only through toString, while
 * moneyNum has a getter but no setter. toString prints all twelve fields.
 */
package com.bridevio.mobile.bean;

/**
 * Role data reported by the game. dataType 3 is player info, 4 a level change, 5 a vip change.
 */
public class OCUserExtraData {
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleName;
    /**
     * The level is text here, unlike the int roleLevel of OCPayParams, so it is stored as given
     * without parsing.
     */
    private String roleLevel;
    private String roleID;
    /**
     * Recharge is kept as text, so any format the game sends passes through unchanged.
     */
    private String roleRecharge;
    /**
     * A boxed Long, so it can be null when unset, and unboxing a null into a long throws
     * NullPointerException.
     */
    private Long roleLoginTime;
    private Long roleCreateTime;
    private int power;
    private int vip;
    /**
     * No setter exists, so it stays null unless something fills it by reflection.
     */
    private String moneyNum;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleRecharge() {
        return roleRecharge;
    }

    public void setRoleRecharge(String roleRecharge) {
        this.roleRecharge = roleRecharge;
    }

    public Long getRoleLoginTime() {
        return roleLoginTime;
    }

    public void setRoleLoginTime(Long roleLoginTime) {
        this.roleLoginTime = roleLoginTime;
    }

    public void setRoleCreateTime(Long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    @Override
    public String toString() {
        return "OCUserExtraData{" +
                "dataType=" + dataType +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleRecharge='" + roleRecharge + '\'' +
                ", roleLoginTime=" + roleLoginTime +
                ", roleCreateTime=" + roleCreateTime +
                ", power=" + power +
                ", vip=" + vip +
                ", moneyNum='" + moneyNum + '\'' +
                '}';
    }
}
