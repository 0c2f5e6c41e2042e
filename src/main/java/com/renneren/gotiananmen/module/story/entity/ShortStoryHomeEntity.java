/*
 * Response body of the story list request: a list of beans, each holding a title and a cover image
 * address, read only through getters.
 */
package com.renneren.gotiananmen.module.story.entity;

import java.util.List;

/**
 * Description: 景区故事列表 (Story/getstorylist)
 */
public class ShortStoryHomeEntity {
    /**
     * May be null when the response has no list; the activity checks for that.
     */
    private List<StoryListBean> story_list;

    public List<StoryListBean> getStory_list() {
        return story_list;
    }

    public static class StoryListBean {
        private String title;
        //封面图片地址
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
