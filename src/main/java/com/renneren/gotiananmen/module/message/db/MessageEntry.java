/*
 * Holds one message as public fields assigned directly, and Serializable lets it go through Java
 * serialization. isRead and to_uid come from the local table, where insert takes the receiver from
 * the login rather than from to_uid.
 */
package com.renneren.gotiananmen.module.message.db;

import java.io.Serializable;

/**
 * 一条消息:推送附加字段(JSON)、服务器消息列表与本地数据库共用
 */
public class MessageEntry implements Serializable {
    public String message_id;//服务器消息id
    public String scenic_spot_id;//景点id,推送时可为多个,逗号分隔
    public String scenic_name;
    public String message_title;
    public String message_content;
    public String message_link;
    public int message_lr;
    public int message_type;
    public String create_time;
    public boolean isRead;
    public String to_uid;//接收者
}
