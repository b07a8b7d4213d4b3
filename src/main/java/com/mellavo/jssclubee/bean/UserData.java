/*
 * Read-only profile of the signed-in user: name, contact, company, store and agent fields, a
 * token, two image addresses and a pay-password flag.
 */
package com.mellavo.jssclubee.bean;

/**
 * 登录用户（ajaxuserinfo / ajaxlogin 的 data）
 */
public class UserData {
    private String realname;
    private String mobile;
    private String company;
    private String employee_id;
    private String storename;
    private String agent_code;
    private String access_token;
    private String headimgurl;
    private String wxqrcodeurl;
    /**
     * Defaults to false when never set; its getter uses the is-prefix form, isSet_payword.
     */
    private boolean set_payword;

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCompany() {
        return company;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public String getStorename() {
        return storename;
    }

    public String getAgent_code() {
        return agent_code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getWxqrcodeurl() {
        return wxqrcodeurl;
    }

    public boolean isSet_payword() {
        return set_payword;
    }
}
