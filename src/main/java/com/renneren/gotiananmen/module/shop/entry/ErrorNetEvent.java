package com.renneren.gotiananmen.module.shop.entry;

/**
 * 网络错误
 */
public class ErrorNetEvent {
}
