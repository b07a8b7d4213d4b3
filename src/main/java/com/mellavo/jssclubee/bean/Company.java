/*
 * Holds a company's display name and its sort letters for the company list.
 */
package com.mellavo.jssclubee.bean;

/**
 * 保险公司（选择公司列表）
 */
public class Company {
    private String username;
    /**
     * CompanyAdapter uses its first char as the header id, so it must be non-empty.
     */
    private String sortLetters;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
