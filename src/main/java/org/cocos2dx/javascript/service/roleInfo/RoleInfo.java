/*
 * Holds one role's reporting data: server, role identity, level, VIP, login time, recharge total
 * and creation time. fromJSONString fills an instance through the setters and returns null on any
 * failure. The getters and toString read the fields back.
 */
package org.cocos2dx.javascript.service.roleInfo;

import org.json.JSONObject;

/**
 * 角色信息
 * */

public class RoleInfo {

    /**
     * 数据上报类型
     * */
    private int dataType;
    /**
     * 区服标识
     * */
    private String serverID;
    /**
     * 区服名
     * */
    private String serverName;
    /**
     * 角色等级
     * */
    private String roleLevel;
    /**
     * 角色标识
     * */
    private String roleID	;
    /**
     * 角色名称
     * */
    private String roleName;
    /**
     * VIP等级
     * */
    private int vip;


    /**
     * 角色登录时间
     * */
    private long roleLoginTime;
    /**
     * 角色充值总金额
     * */
    private String roleRecharge;

    /**
     * Not read by fromJSONString, so a parsed instance keeps 0 here until setPower is called.
     */
    private int power;

    /**
     * Filled from the createTime key; like roleLoginTime it is a primitive long exposed through
     * boxed Long accessors.
     */
    private long createTime;

    /**
     * json字符串转角色信息
     * */
    public static RoleInfo fromJSONString(String s) {
        // Every key below is required: a missing key or a value org.json cannot convert throws,
        // and the catch turns that into a null return, so callers must check for null.
        try {
            JSONObject obj = new JSONObject(s);
            RoleInfo r = new RoleInfo();
            r.setDataType(obj.getInt("dataType"));
            r.setServerID(obj.getString("serverID"));
            r.setServerName(obj.getString("serverName"));
            r.setRoleLevel(obj.getString("roleLevel"));
            r.setRoleID(obj.getString("roleID"));
            r.setRoleName(obj.getString("roleName"));
            // The JSON key is vip but the value goes in through setVipLevel, e.g. {"vip":3} gives
            // getVipLevel() == 3.
            r.setVipLevel(obj.getInt("vip"));
            r.setRoleLoginTime(obj.getLong("roleLoginTime"));
            r.setRoleRecharge(obj.getString("roleRecharge"));
            r.setCreateTime(obj.getLong("createTime"));
            return r;
        } catch (Exception e) {
            e.printStackTrace();
            // Null stands for any failure; no partially filled object is ever returned.
            return null;
        }
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public String getRoleRecharge() {
        return roleRecharge;
    }

    public void setRoleRecharge(String roleRecharge) {
        this.roleRecharge = roleRecharge;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getRoleLoginTime() {
        return roleLoginTime;
    }

    /**
     * Unboxes the argument; passing null throws NullPointerException.
     */
    public void setRoleLoginTime(Long roleLoginTime) {
        this.roleLoginTime = roleLoginTime;
    }

    public int getVipLevel() {
        return vip;
    }

    public void setVipLevel(int vip) {
        this.vip = vip;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Lists nine fields, leaving out power and createTime, and prints dataType under the label
        // eventType.
        return "RoleInfo{" +
                "eventType='" + dataType + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleId='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", recharge='" + roleRecharge + '\'' +
                ", roleLoginTime='" + roleLoginTime + '\'' +
                ", vipLevel='" + vip + '\'' +
                '}';
    }
}
