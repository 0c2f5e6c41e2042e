/*
 * Holds the cart item count, which arrives as a string rather than a number.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 购物车数量
 */
public class CartNumEntry {
    public String num;
}
