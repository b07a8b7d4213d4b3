/*
 * Read-only data for one message category, including its unread count.
 */
package com.mellavo.jssclubee.bean;

/**
 * 消息分类
 */
public class Notice {
    private String title;
    private String desc;
    private String date;
    /**
     * An int, so it is 0 when never set, while the String fields are null.
     */
    private int unread_count;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
