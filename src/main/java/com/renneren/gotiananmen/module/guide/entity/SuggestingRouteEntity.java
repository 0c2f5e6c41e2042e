/*
 * Describes one suggested route: title, introduction, image urls, the "lng,lat" points it passes
 * and a color string for drawing it.
 */
package com.renneren.gotiananmen.module.guide.entity;

import java.util.List;

/**
 * Description: 推荐路线 (GetRouteList)
 */
public class SuggestingRouteEntity {
    private String title;
    private String introduce;
    //路线图片地址
    private List<String> image_list;
    //路线经过的点 "lng,lat"
    private List<String> point_list;
    private String route_color;

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public List<String> getPoint_list() {
        return point_list;
    }

    public String getRoute_color() {
        return route_color;
    }
}
