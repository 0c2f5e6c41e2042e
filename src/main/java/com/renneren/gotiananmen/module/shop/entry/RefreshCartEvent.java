/*
 * Signal-only event; the message argument is accepted but not kept.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 刷新购物车
 */
public class RefreshCartEvent {
    public RefreshCartEvent(String msg) {
    }
}
