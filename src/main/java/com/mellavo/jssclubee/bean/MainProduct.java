/*
 * Read-only data for one product card: names, subtitle, price, sales volume, image, rate text and
 * link, with no setters.
 */
package com.mellavo.jssclubee.bean;

/**
 * 首页产品
 */
public class MainProduct {
    private String local_product_name;
    private String company_short_name;
    private String list_subtitle;
    /**
     * Price, sales volume and rate are Strings, so any arithmetic on them needs parsing first;
     * each is null when never set.
     */
    private String current_price;
    private String product_sales_volume;
    private String list_img_url;
    private String show_rate;
    private String url;

    public String getLocal_product_name() {
        return local_product_name;
    }

    public String getCompany_short_name() {
        return company_short_name;
    }

    public String getList_subtitle() {
        return list_subtitle;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public String getProduct_sales_volume() {
        return product_sales_volume;
    }

    public String getList_img_url() {
        return list_img_url;
    }

    public String getShow_rate() {
        return show_rate;
    }

    public String getUrl() {
        return url;
    }
}
