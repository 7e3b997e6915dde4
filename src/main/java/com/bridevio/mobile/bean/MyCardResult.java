/*
 * Mutable holder for eleven MyCard result values. Each is a String with a plain getter and setter
 * that do no checks, so any field is null until it is set. The amount and currency also stay as
 * text, so no number parsing or rounding happens here. toString joins all eleven fields in
 * declaration order and quotes each value.
 */
package com.bridevio.mobile.bean;

/**
 * MyCard payment result, built from the MyCard answer and sent to the server.
 */
public class MyCardResult {
    /**
     * Kept as the text received, so it must be compared with equals, not ==.
     */
    private String returnCode;
    private String returnMsg;
    private String payResult;
    /**
     * Held beside myCardTradeNo; the two trade numbers are separate fields, and nothing links them
     * or checks one against the other.
     */
    private String facTradeSeq;
    private String paymentType;
    /**
     * Text, not a number: a value such as 150.00 passes through unchanged, with no parsing and no
     * loss of digits.
     */
    private String amount;
    private String currency;
    private String myCardTradeNo;
    private String myCardType;
    private String promoCode;
    private String serialId;

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Every setter accepts null, and toString then prints returnCode='null', with the word null
     * inside the quotes.
     */
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getFacTradeSeq() {
        return facTradeSeq;
    }

    public void setFacTradeSeq(String facTradeSeq) {
        this.facTradeSeq = facTradeSeq;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMyCardTradeNo() {
        return myCardTradeNo;
    }

    public void setMyCardTradeNo(String myCardTradeNo) {
        this.myCardTradeNo = myCardTradeNo;
    }

    public String getMyCardType() {
        return myCardType;
    }

    public void setMyCardType(String myCardType) {
        this.myCardType = myCardType;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    @Override
    public String toString() {
        return "MyCardResult{" +
                "returnCode='" + returnCode + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", payResult='" + payResult + '\'' +
                ", facTradeSeq='" + facTradeSeq + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", myCardTradeNo='" + myCardTradeNo + '\'' +
                ", myCardType='" + myCardType + '\'' +
                ", promoCode='" + promoCode + '\'' +
                ", serialId='" + serialId + '\'' +
                '}';
    }
}
