/*
 * Gson model of the scenic-spot list data: the spots, the module list configured for each spot,
 * and the spot ids that use the new shop home. Gson fills fields by their JSON names, so renaming
 * a field breaks parsing unless it has a SerializedName. Fields missing from the JSON stay null or
 * zero, so callers must check the lists before using them. Only the module items have setters;
 * everything else is read-only after parsing.
 */
package com.renneren.gotiananmen.module.home.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 景区列表 (index.php/api/poi/ScenicSpot 的 data)
 * 字段名即服务器 JSON 字段名
 */
public class ScenicListEntity {

    /**
     * One entry per scenic spot.
     */
    private List<ScenicSpotDataBean> scenicSpotData;
    /**
     * Module configurations, each tied to a spot by scenic_spot_id.
     */
    private List<ModuleBean> module;
    //配置了新商城首页的景区 id
    private List<String> shop_home_scenic;

    public List<ScenicSpotDataBean> getScenicSpotData() {
        return scenicSpotData;
    }

    public List<ModuleBean> getModule() {
        return module;
    }

    public List<String> getShop_home_scenic() {
        return shop_home_scenic;
    }

    //景区
    public static class ScenicSpotDataBean {
        /**
         * Numeric here, while ModuleBean's scenic_spot_id and shop_home_scenic hold strings, so
         * matching them needs a conversion.
         */
        private int id;
        private String scenic_spot_name;
        private String pic;
        //指南针角度
        private String compass;
        //景区四角 "经度,纬度"
        private String northwest;
        /**
         * Each corner is one string that holds both values and must be split before use.
         */
        private String northeast;
        private String southwest;
        private String southeast;
        //背景音乐
        private List<BackgroundMusicBean> background_music;

        public int getId() {
            return id;
        }

        public String getScenic_spot_name() {
            return scenic_spot_name;
        }

        public String getPic() {
            return pic;
        }

        public String getCompass() {
            return compass;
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

        public List<BackgroundMusicBean> getBackground_music() {
            return background_music;
        }

        //景区背景音乐
        public static class BackgroundMusicBean {
            /**
             * Display name of the track.
             */
            private String music_name;
            //下载地址
            private String music;

            public String getMusic_name() {
                return music_name;
            }

            public String getMusic() {
                return music;
            }
        }
    }

    //景区的功能模块
    public static class ModuleBean {
        /**
         * A string, unlike ScenicSpotDataBean's int id.
         */
        private String scenic_spot_id;
        private List<ModuleListBean> module_list;

        public String getScenic_spot_id() {
            return scenic_spot_id;
        }

        public List<ModuleListBean> getModule_list() {
            return module_list;
        }

        //模块: id 1 拍照, 2 攻略, 3 活动, 4 商城, 5 红色历史; state 1 = 显示
        public static class ModuleListBean {
            private String name;
            /**
             * Maps the JSON id field onto idX.
             */
            @SerializedName("id")
            private int idX;
            private String image;
            /**
             * Compared against 1 to decide whether the module is shown.
             */
            private int state;
            /**
             * Link the module opens, where the server provides one.
             */
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getIdX() {
                return idX;
            }

            public void setIdX(int idX) {
                this.idX = idX;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
