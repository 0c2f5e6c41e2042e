package com.renneren.gotiananmen.module.home.entity;

/**
 * 激活景区的返回: 用户已激活的一个景区 (index.php/api/user/ActivateOperation 的 data 列表项)
 */
public class UnLockScenicEntity {
    public String scenic_spot_id;
}
