/*
 * Only wraps the nested StatisticsBean; the outer class holds no data itself.
 */
package com.mellavo.jssclubee.bean;

/**
 * 首页数据
 */
public class HomeBean {

    /**
     * 收入统计（statistics）
     */
    public static class StatisticsBean {
        /**
         * Both amounts are Strings, null when never set.
         */
        private String brokerage_sum;
        private String brokerage_today;

        public String getBrokerage_sum() {
            return brokerage_sum;
        }

        public String getBrokerage_today() {
            return brokerage_today;
        }
    }
}
