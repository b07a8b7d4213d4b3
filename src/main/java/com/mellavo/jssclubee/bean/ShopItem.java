/*
 * One shop option: an id and the name that DropAdapter shows.
 */
package com.mellavo.jssclubee.bean;

/**
 * 微店的分类、排序选项
 */
public class ShopItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
