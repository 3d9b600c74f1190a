package com.tellenix.bean;

/**
 * 广告位的内容：资讯详情里的 adinfo 是课程（PricesBean）或广告（BannerItemBean），按 adtype 区分。
 */
public class BaseAdInfo extends God {
}
