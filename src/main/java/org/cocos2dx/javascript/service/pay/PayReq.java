/*
 * Payment parameters built only by fromJSONString from the game's JSON string. Every key must be
 * present. On any failure the result is null, so callers have to check it before use. Once built,
 * an instance is read-only because there are no setters.
 */
package org.cocos2dx.javascript.service.pay;

import org.json.JSONObject;

/**
 * 支付请求参数
 * */
public class PayReq {

    /**
     * Without setters, an instance made with the default constructor keeps null strings and zero
     * numbers.
     */
    private String productId;

    private String productName;

    private String productDesc;

    /**
     * 价格
     * */
    private float nPrice;

    /**
     * 透传参数
     * */
    private String extraInfo;

    private String roleId;

    private String roleName;

    private int roleLevel;

    private String serverId;

    private String serverName;

    private int vip;

    /**
     * json字符串转支付参数
     * */
    public static PayReq fromJSONString(String s) {
        // Every key is required; a missing key, a wrong type or bad JSON gives null.
        try {
            JSONObject obj = new JSONObject(s);
            PayReq r = new PayReq();
            // org.json getString also accepts a number and converts it, so "productId": 123 is
            // stored as "123".
            r.productId = obj.getString("productId");
            r.productName = obj.getString("productName");
            r.productDesc = obj.getString("productDesc");
            // The cast to float keeps about seven significant digits. For example, 1234567.89 is
            // stored as 1234567.875.
            r.nPrice = (float) obj.getDouble("nPrice");
            r.extraInfo = obj.getString("extraInfo");
            r.roleId = obj.getString("roleId");
            r.roleName = obj.getString("roleName");
            // getInt truncates numeric values and parses numeric strings, so 3.7 gives 3 and "5"
            // gives 5.
            r.roleLevel = obj.getInt("roleLevel");
            r.serverId = obj.getString("serverId");
            r.serverName = obj.getString("serverName");
            r.vip = obj.getInt("vip");
            return r;
        } catch (Exception e) {
            // The parse error is only printed; the caller sees nothing but the null return.
            e.printStackTrace();
            return null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public float getnPrice() {
        return nPrice;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVip() {
        return vip;
    }

    @Override
    public String toString() {
        return "PayReq{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", nPrice=" + nPrice +
                ", extraInfo='" + extraInfo + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vip=" + vip +
                '}';
    }
}
