/*
 * Read-only data for one banner: an image address and a link.
 */
package com.mellavo.jssclubee.bean;

/**
 * 首页轮播图
 */
public class HomeBanner {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
