/*
 * Maps the walking-route reply down to what the page uses: the status, and for each path its
 * distance, duration and step instructions, nested as route, paths, steps. Distance and duration
 * arrive as strings, so callers parse them before doing arithmetic.
 */
package com.renneren.gotiananmen.module.guide.entity;

import java.util.List;

/**
 * Description: 步行路径规划的返回 (高德 v3/direction/walking，不套 BaseEntity)，只取页面用到的字段
 */
public class WalkingEntity {
    //"1" 为成功
    private String status;
    private RouteBean route;

    public String getStatus() {
        return status;
    }

    public RouteBean getRoute() {
        return route;
    }

    public static class RouteBean {
        /**
         * Each path carries its own totals and its own steps.
         */
        private List<PathsBean> paths;

        public List<PathsBean> getPaths() {
            return paths;
        }

        public static class PathsBean {
            //米
            private String distance;
            //秒
            private String duration;
            private List<StepsBean> steps;

            public String getDistance() {
                return distance;
            }

            public String getDuration() {
                return duration;
            }

            public List<StepsBean> getSteps() {
                return steps;
            }

            public static class StepsBean {
                private String instruction;

                public String getInstruction() {
                    return instruction;
                }
            }
        }
    }
}
