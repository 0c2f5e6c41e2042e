package com.renneren.gotiananmen.module.guide.entity;

import java.util.List;

/**
 * Description: 景区配置（GetPoIListByTxt 指向的 txt 文件内容）
 */
public class PoiInfoEntity {
    private ScenicSpotListBean scenicSpotList;
    private List<PoiListBean> poiList;

    public ScenicSpotListBean getScenicSpotList() {
        return scenicSpotList;
    }

    public void setScenicSpotList(ScenicSpotListBean scenicSpotList) {
        this.scenicSpotList = scenicSpotList;
    }

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiListBean> poiList) {
        this.poiList = poiList;
    }

    public static class ScenicSpotListBean {
        private int id;
        private String scenic_spot_name;
        //景区概述音频地址
        private String radio;
        private String radio_md5;
        //地图最大放大倍数，-1 为默认
        private int proportion = -1;
        //地图图片地址
        private String background;
        //地图四角 "lng,lat"
        private String northwest;
        private String northeast;
        private String southwest;
        private String southeast;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getScenic_spot_name() {
            return scenic_spot_name;
        }

        public void setScenic_spot_name(String scenic_spot_name) {
            this.scenic_spot_name = scenic_spot_name;
        }

        public String getRadio() {
            return radio;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public String getRadio_md5() {
            return radio_md5;
        }

        public void setRadio_md5(String radio_md5) {
            this.radio_md5 = radio_md5;
        }

        public int getProportion() {
            return proportion;
        }

        public void setProportion(int proportion) {
            this.proportion = proportion;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getNorthwest() {
            return northwest;
        }

        public void setNorthwest(String northwest) {
            this.northwest = northwest;
        }

        public String getNortheast() {
            return northeast;
        }

        public void setNortheast(String northeast) {
            this.northeast = northeast;
        }

        public String getSouthwest() {
            return southwest;
        }

        public void setSouthwest(String southwest) {
            this.southwest = southwest;
        }

        public String getSoutheast() {
            return southeast;
        }

        public void setSoutheast(String southeast) {
            this.southeast = southeast;
        }
    }

    public static class PoiListBean {
        //0 为我的位置
        private int id;
        private String facilities_name;
        //1 为在地图上显示并自动播放的点
        private int type;
        //POI 四角 "lng,lat"
        private String northwest;
        private String northeast;
        private String southwest;
        private String southeast;
        //标记位置 "lng,lat"
        private String core;
        //讲解音频地址
        private String radio;
        private String radio_md5;
        //图片地址
        private String pic;
        //标签
        private List<String> label;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFacilities_name() {
            return facilities_name;
        }

        public void setFacilities_name(String facilities_name) {
            this.facilities_name = facilities_name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNorthwest() {
            return northwest;
        }

        public void setNorthwest(String northwest) {
            this.northwest = northwest;
        }

        public String getNortheast() {
            return northeast;
        }

        public void setNortheast(String northeast) {
            this.northeast = northeast;
        }

        public String getSouthwest() {
            return southwest;
        }

        public void setSouthwest(String southwest) {
            this.southwest = southwest;
        }

        public String getSoutheast() {
            return southeast;
        }

        public void setSoutheast(String southeast) {
            this.southeast = southeast;
        }

        public String getCore() {
            return core;
        }

        public void setCore(String core) {
            this.core = core;
        }

        public String getRadio() {
            return radio;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public String getRadio_md5() {
            return radio_md5;
        }

        public void setRadio_md5(String radio_md5) {
            this.radio_md5 = radio_md5;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public List<String> getLabel() {
            return label;
        }

        public void setLabel(List<String> label) {
            this.label = label;
        }
    }
}
