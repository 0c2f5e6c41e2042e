/*
 * Holds the scenic configuration: one scenic area and a list of POIs, both built on AreaBean's id,
 * four corner strings and audio url with md5. Corner and position strings are "lng,lat" text that
 * GuideDetailsActivity parses into numbers, and radio_md5 is the key GuideAudioService uses to
 * name and verify the cached audio file.
 */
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

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    //景区与点位共有：四角 "lng,lat" 与讲解音频
    public static class AreaBean {
        //点位 0 为我的位置
        private int id;
        private String northwest;
        private String northeast;
        private String southwest;
        private String southeast;
        //音频地址（景区为概述）
        private String radio;
        /**
         * An empty url or md5 makes PopWindowDownload skip the audio, and GuideAudioService
         * neither uses nor fills the cache when the md5 is empty.
         */
        private String radio_md5;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNorthwest() {
            return northwest;
        }

        public String getNortheast() {
            return northeast;
        }

        public String getSouthwest() {
            return southwest;
        }

        public String getSoutheast() {
            return southeast;
        }

        public String getRadio() {
            return radio;
        }

        public String getRadio_md5() {
            return radio_md5;
        }
    }

    public static class ScenicSpotListBean extends AreaBean {
        private String scenic_spot_name;
        //地图最大放大倍数，-1 为默认
        private int proportion = -1;
        //地图图片地址
        private String background;

        public String getScenic_spot_name() {
            return scenic_spot_name;
        }

        public void setScenic_spot_name(String scenic_spot_name) {
            this.scenic_spot_name = scenic_spot_name;
        }

        /**
         * The initial value is -1, which GuideDetailsActivity replaces with a zoom of 3 when it
         * builds its small map.
         */
        public int getProportion() {
            return proportion;
        }

        public String getBackground() {
            return background;
        }
    }

    /**
     * facilities_name doubles as the key for the playing audio: GuideDetailsActivity and
     * AudioSeekTimeHandler compare it with the player's music name to tell whether this POI's
     * audio is current.
     */
    public static class PoiListBean extends AreaBean {
        private String facilities_name;
        //1 为在地图上显示并自动播放的点
        private int type;
        //标记位置 "lng,lat"
        private String core;
        //图片地址
        private String pic;
        //标签
        private List<String> label;

        public String getFacilities_name() {
            return facilities_name;
        }

        public int getType() {
            return type;
        }

        public String getCore() {
            return core;
        }

        public String getPic() {
            return pic;
        }

        /**
         * May be null; GuideDetailsActivity turns null into an empty list and then hides the label
         * row.
         */
        public List<String> getLabel() {
            return label;
        }
    }
}
