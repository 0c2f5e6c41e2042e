package com.renneren.gotiananmen.module.shop.entry;

/**
 * 订单状态变化 (列表位置, 新状态)
 */
public class OrderStateChangeEvent {
    public int position;
    public int state;
    public String msg;

    public OrderStateChangeEvent(int position, int state, String msg) {
        this.position = position;
        this.state = state;
        this.msg = msg;
    }
}
