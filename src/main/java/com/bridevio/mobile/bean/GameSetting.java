/*
 * A holder for user-centre settings, mostly int show flags. Every field has a setter, but only the
 * customer, gift and news flags have getters, so those three are the only values other classes can
 * read back. The remaining fields surface only through toString.
 */
package com.bridevio.mobile.bean;

/**
 * The game_setting block of the auth answer: which user-centre entries to show.
 */
public class GameSetting {
    /**
     * The text and URL fields are strings; every flag below them is an int rather than a boolean.
     */
    private String assess_content;
    private String assess_url;
    private int can_push;
    private String icon_url;
    private String share_content;
    private String share_url;
    private int show_account_center;
    private int show_cancel_account;
    private int show_customer_center;
    private int show_gift_center;
    private int show_news_center;
    private int show_stored_center;
    private int show_switch_account;

    public void setAssess_content(String assess_content) {
        this.assess_content = assess_content;
    }

    public void setAssess_url(String assess_url) {
        this.assess_url = assess_url;
    }

    public void setCan_push(int can_push) {
        this.can_push = can_push;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShow_account_center(int show_account_center) {
        this.show_account_center = show_account_center;
    }

    public void setShow_cancel_account(int show_cancel_account) {
        this.show_cancel_account = show_cancel_account;
    }

    /**
     * Of the seven show flags, only this one and the gift and news flags can be read from outside
     * the class.
     */
    public int getShow_customer_center() {
        return show_customer_center;
    }

    public void setShow_customer_center(int show_customer_center) {
        this.show_customer_center = show_customer_center;
    }

    public int getShow_gift_center() {
        return show_gift_center;
    }

    public void setShow_gift_center(int show_gift_center) {
        this.show_gift_center = show_gift_center;
    }

    public int getShow_news_center() {
        return show_news_center;
    }

    public void setShow_news_center(int show_news_center) {
        this.show_news_center = show_news_center;
    }

    public void setShow_stored_center(int show_stored_center) {
        this.show_stored_center = show_stored_center;
    }

    public void setShow_switch_account(int show_switch_account) {
        this.show_switch_account = show_switch_account;
    }

    @Override
    public String toString() {
        // This is the only place the fields without getters are read, so the whole block appears
        // when it is logged.
        return "GameSetting{" +
                "assess_content='" + assess_content + '\'' +
                ", assess_url='" + assess_url + '\'' +
                ", can_push=" + can_push +
                ", icon_url='" + icon_url + '\'' +
                ", share_content='" + share_content + '\'' +
                ", share_url='" + share_url + '\'' +
                ", show_account_center=" + show_account_center +
                ", show_cancel_account=" + show_cancel_account +
                ", show_customer_center=" + show_customer_center +
                ", show_gift_center=" + show_gift_center +
                ", show_news_center=" + show_news_center +
                ", show_stored_center=" + show_stored_center +
                ", show_switch_account=" + show_switch_account +
                '}';
    }
}
