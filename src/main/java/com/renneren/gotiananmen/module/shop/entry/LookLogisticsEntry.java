package com.renneren.gotiananmen.module.shop.entry;

/**
 * RequestServiceInterface 的返回类型 (商城的其它接口, 暂无读取的字段)
 */
public class LookLogisticsEntry {
}
