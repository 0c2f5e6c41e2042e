/*
 * Keeps only the new state; the position and message arguments are discarded.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 订单状态变化 (只读取新状态)
 */
public class OrderStateChangeEvent {
    public int state;

    public OrderStateChangeEvent(int position, int state, String msg) {
        this.state = state;
    }
}
