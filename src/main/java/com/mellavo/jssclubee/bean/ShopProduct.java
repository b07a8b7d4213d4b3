/*
 * Read-only data for one shop product: price, sales and two rate texts as Strings, a share image,
 * a category list and a link.
 */
package com.mellavo.jssclubee.bean;

import java.util.List;

/**
 * 微店产品
 */
public class ShopProduct {
    private String local_product_name;
    private String company_short_name;
    private String list_subtitle;
    private String current_price;
    private String product_sales_volume;
    private String rate;
    private String show_rate;
    private String share_img;
    /**
     * Null when never set, so callers must check it before iterating.
     */
    private List<String> categories;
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

    public String getRate() {
        return rate;
    }

    public String getShow_rate() {
        return show_rate;
    }

    public String getShare_img() {
        return share_img;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getUrl() {
        return url;
    }
}
