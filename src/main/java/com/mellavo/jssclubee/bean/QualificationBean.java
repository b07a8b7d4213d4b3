package com.mellavo.jssclubee.bean;

/**
 * 资质认证状态（ajaxgetidentstatus 的 data）；目前没有读取其中的字段
 */
public class QualificationBean {
}
