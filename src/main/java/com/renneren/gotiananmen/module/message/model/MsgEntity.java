/*
 * Wraps a list of MessageEntry. getMessageList returns the field itself, not a copy, and it is
 * null after the no-argument constructor, which saveNewMsg checks for.
 */
package com.renneren.gotiananmen.module.message.model;

import com.renneren.gotiananmen.module.message.db.MessageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表(服务器 Message/MessageList,或一个景点的消息)
 */
public class MsgEntity {
    public ArrayList<MessageEntry> message_list;

    public MsgEntity() {
    }

    public MsgEntity(ArrayList<MessageEntry> message_list) {
        this.message_list = message_list;
    }

    public List<MessageEntry> getMessageList() {
        return message_list;
    }
}
