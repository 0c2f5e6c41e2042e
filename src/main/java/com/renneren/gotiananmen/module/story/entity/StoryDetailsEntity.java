package com.renneren.gotiananmen.module.story.entity;

/**
 * Description: 故事详情 (Story/getstorydetails)，接口声明中用到，没有页面读取它的字段
 */
public class StoryDetailsEntity {
}
