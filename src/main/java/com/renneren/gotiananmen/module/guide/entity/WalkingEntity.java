package com.renneren.gotiananmen.module.guide.entity;

import java.util.List;

/**
 * Description: 步行路径规划的返回 (高德 v3/direction/walking，不套 BaseEntity)
 */
public class WalkingEntity {
    private String status;
    private String info;
    private String count;
    private RouteBean route;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getCount() {
        return count;
    }

    public RouteBean getRoute() {
        return route;
    }

    public static class RouteBean {
        //起点 "lng,lat"
        private String origin;
        //终点 "lng,lat"
        private String destination;
        private List<PathsBean> paths;

        public String getOrigin() {
            return origin;
        }

        public String getDestination() {
            return destination;
        }

        public List<PathsBean> getPaths() {
            return paths;
        }

        public static class PathsBean {
            //距离 米
            private String distance;
            //时间 秒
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
                private String road;
                private String distance;
                private String duration;
                //"lng,lat;lng,lat"
                private String polyline;

                public String getInstruction() {
                    return instruction;
                }

                public String getRoad() {
                    return road;
                }

                public String getDistance() {
                    return distance;
                }

                public String getDuration() {
                    return duration;
                }

                public String getPolyline() {
                    return polyline;
                }
            }
        }
    }
}
