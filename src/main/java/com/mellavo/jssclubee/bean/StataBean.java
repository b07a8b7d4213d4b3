package com.mellavo.jssclubee.bean;

/**
 * 认证弹窗状态（ajaxgetidentpop）；目前没有读取其中的字段
 */
public class StataBean {
}
