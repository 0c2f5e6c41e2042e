package com.renneren.gotiananmen.module.demo;

/**
 * 测试接口 (index.php/api/api/index) 的返回
 */
public class TestEntity {
}
