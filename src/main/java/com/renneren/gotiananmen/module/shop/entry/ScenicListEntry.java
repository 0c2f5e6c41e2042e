/*
 * One message-center row. The id and name identify it, while latest_msg and unreadNum are filled
 * in later. It is Serializable so it can be placed in a Bundle.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;

/**
 * 消息中心的一行:一个关注的景点(商城为 id "-1")
 */
public class ScenicListEntry implements Serializable {
    public String id;
    public String uname;
    public String latest_msg;
    public int unreadNum;

    public ScenicListEntry() {
    }

    public ScenicListEntry(String id, String uname) {
        this.id = id;
        this.uname = uname;
    }
}
