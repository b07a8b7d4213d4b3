/*
 * Mutable holder for share content: title, description, url, image and an isCallback value, each
 * with a getter and a setter.
 */
package com.mellavo.jssclubee.bean;

/**
 * 分享内容：微店分享信息（store/share/index 的 data），或网页 JS 的 share 消息
 */
public class ShareShop {
    /**
     * The String fields are null until set.
     */
    private String share_title;
    private String share_desc;
    private String store_url;
    private String share_img;
    /**
     * An int, 0 when never set.
     */
    private int isCallback;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getStore_url() {
        return store_url;
    }

    public void setStore_url(String store_url) {
        this.store_url = store_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public int getIsCallback() {
        return isCallback;
    }

    public void setIsCallback(int isCallback) {
        this.isCallback = isCallback;
    }
}
