/*
 * One cart row; its id, quantity, title and price all arrive as strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 购物车中的一行 (api.php/home/cart/Cart)
 */
public class CartEntry {
    public String cart_id;
    public String goods_num;
    public String title;
    public String price;
}
