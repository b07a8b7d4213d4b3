/*
 * One ranking row: rank number, name and value.
 */
package com.mellavo.jssclubee.bean;

/**
 * 团队排行的一行
 */
public class Rank {
    private int rank;
    private String name;
    private String value;

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter, so name is the one field that can be changed after the object is filled.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }
}
