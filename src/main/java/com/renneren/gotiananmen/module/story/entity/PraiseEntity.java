package com.renneren.gotiananmen.module.story.entity;

/**
 * Description: 点赞结果 (Story/praise)，接口声明中用到，没有页面读取它的字段
 */
public class PraiseEntity {
}
