package com.bridevio.mobile.bean;

/**
 * One entry of the user centre. Built either from kf.php (key and link) or as a menu item (title
 * and icon), which then takes the link of the matching key.
 */
public class UserCenterBean {
    private String key;
    private String link;
    private String title;
    private int icon;

    public UserCenterBean(String key, String link) {
        this.key = key;
        this.link = link;
    }

    public UserCenterBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
