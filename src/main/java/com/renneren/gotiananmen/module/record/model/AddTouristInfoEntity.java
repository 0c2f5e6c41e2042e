package com.renneren.gotiananmen.module.record.model;

/**
 * 备案接口的返回 (没有代码读取其内容)
 */
public class AddTouristInfoEntity {
}
