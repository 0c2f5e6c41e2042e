package com.renneren.gotiananmen.module.message.view;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;

/**
 * desc   :消息主页传值view
 */

public interface IMessageView extends IBaseRefreshLayoutView<ScenicListEntry> {
    void goMessageDetail(MsgEntity msgEntity, String scenic_name, String scenic_id, int position, ScenicListEntry scenicListEntry);

    void refreshList(int position);
}
