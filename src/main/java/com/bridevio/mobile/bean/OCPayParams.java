/*
 * Mutable carrier for one purchase, with twenty fields, each with a plain getter and setter. There
 * is no validation and no cross-field check, so each value is whatever was last set, or its
 * default of null or 0. Every field is a float, int or String, and the class implements
 * Serializable, so the whole object can travel inside an Intent extra. price is a float while
 * money, discount and paid_amount are Strings, and nothing keeps them in step. toString prints all
 * twenty fields in declaration order.
 */
package com.bridevio.mobile.bean;

import java.io.Serializable;

/**
 * One purchase: set by the game, completed with the order answer, passed to the pay pages in an
 * Intent (hence Serializable).
 */
public class OCPayParams implements Serializable {
    /**
     * Fixed at 1L, so an object written before a field was added can still be read, with the new
     * field left at its default; changing a field's type instead makes reading fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A float, so a price such as 0.99 is stored as the nearest float value, not exactly.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private int vip;
    /**
     * Free text passed through as set; this class never reads its content.
     */
    private String extension;
    private String orderID;
    private String payUrl;
    /**
     * A text amount kept apart from price; setting one does not update the other.
     */
    private String money;
    /**
     * buyNum and coinNum are independent ints; nothing multiplies them or checks them against
     * price.
     */
    private int buyNum;
    private int coinNum;
    /**
     * Its accessors are named getpKey and setpKey, keeping the lower-case p of the field name.
     */
    private String pKey;
    /**
     * discount and paid_amount are Strings with no numeric check, so an empty or non-numeric value
     * is stored as given.
     */
    private String discount;
    private String paid_amount;
    /**
     * An int flag rather than a boolean; it reads 0 when never set.
     */
    private int is_first;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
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

    public int getRoleLevel() {
        return roleLevel;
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

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    @Override
    public String toString() {
        return "OCPayParams{" +
                "price=" + price +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vip=" + vip +
                ", extension='" + extension + '\'' +
                ", orderID='" + orderID + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", money='" + money + '\'' +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", pKey='" + pKey + '\'' +
                ", discount='" + discount + '\'' +
                ", paid_amount='" + paid_amount + '\'' +
                ", is_first=" + is_first +
                '}';
    }
}
