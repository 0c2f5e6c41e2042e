/*
 * Carries a message-center row position and the text of that row's newest message through the
 * event bus.
 */
package com.renneren.gotiananmen.module.message.model;

/**
 * 消息详情打开后,通知消息中心该行显示最新一条消息
 */
public class RefreshLastMsgEvent {
    public int position;
    public String content;

    public RefreshLastMsgEvent(int position, String content) {
        this.position = position;
        this.content = content;
    }
}
