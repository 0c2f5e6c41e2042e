/*
 * Signal-only event; the constructor's message argument is accepted but not stored.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 关闭确认订单页
 */
public class FinishConfirmOrderEvent {
    public FinishConfirmOrderEvent(String msg) {
    }
}
