package com.renneren.gotiananmen.module.home.entity;

/**
 * 通知首页刷新 (EventBus)
 */
public class RefreshHomeListEvent {
}
