/*
 * Read-only data for one home-page feature entry: name, icon address and link.
 */
package com.mellavo.jssclubee.bean;

/**
 * 首页功能入口
 */
public class Feature {
    private String name;
    private String icon;
    private String link_url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink_url() {
        return link_url;
    }
}
