package com.renneren.gotiananmen.module.shop.entry;

/**
 * 购物车数量变化
 */
public class ChangeCartNumEvent {
}
