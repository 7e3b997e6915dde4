/*
 * Read-only holder of the kf.php answer. There are no setters and no constructor, so every field
 * is filled by reflection when the JSON is parsed, and a key missing from the answer leaves its
 * field at 0 or null. The nested user_center becomes a single UserCenterBean and can_login_channel
 * becomes a list of channel strings. toString prints all eleven fields in declaration order.
 */
package com.bridevio.mobile.bean;

import java.util.List;

/**
 * Answer of /api/kf.php (flag 3): customer-service links, the float-window switch and the sign-in
 * methods allowed.
 */
public class KfAddress {
    private int ret;
    /**
     * Stays 0 when the key is missing, which reads the same as an explicit 0.
     */
    private int hidewindow;
    private String news_url;
    private String aihelp_url;
    private String facebook_fans_group;
    private String contact_email;
    private String apple_login_url;
    private UserCenterBean user_center;
    /**
     * Null, not an empty list, when the answer has no such key.
     */
    private List<String> can_login_channel;
    /**
     * An int switch like hidewindow; an absent key means 0.
     */
    private int show_stored_center;
    private String expand_pay_url;

    public int getRet() {
        return ret;
    }

    public int getHidewindow() {
        return hidewindow;
    }

    public String getNews_url() {
        return news_url;
    }

    public String getAihelp_url() {
        return aihelp_url;
    }

    public String getFacebook_fans_group() {
        return facebook_fans_group;
    }

    public String getContact_email() {
        return contact_email;
    }

    public String getApple_login_url() {
        return apple_login_url;
    }

    public UserCenterBean getUser_center() {
        return user_center;
    }

    public List<String> getCan_login_channel() {
        return can_login_channel;
    }

    public int getShow_stored_center() {
        return show_stored_center;
    }

    public String getExpand_pay_url() {
        return expand_pay_url;
    }

    @Override
    public String toString() {
        return "KfAddress{" +
                "ret=" + ret +
                ", hidewindow=" + hidewindow +
                ", news_url='" + news_url + '\'' +
                ", aihelp_url='" + aihelp_url + '\'' +
                ", facebook_fans_group='" + facebook_fans_group + '\'' +
                ", contact_email='" + contact_email + '\'' +
                ", apple_login_url='" + apple_login_url + '\'' +
                ", user_center=" + user_center +
                ", can_login_channel=" + can_login_channel +
                ", show_stored_center=" + show_stored_center +
                ", expand_pay_url='" + expand_pay_url + '\'' +
                '}';
    }
}
