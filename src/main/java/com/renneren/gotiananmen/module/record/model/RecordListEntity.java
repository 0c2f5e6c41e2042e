/*
 * Record-list response: list holds one RecordBean per guided visit, with id, date, scenic area
 * name and tourist count, all as strings.
 */
package com.renneren.gotiananmen.module.record.model;

import java.util.List;

/**
 * 导览(备案)记录列表 (index.php/api/Keeprecord/KeepRecordInfoList 的 data)
 */
public class RecordListEntity {
    public List<RecordBean> list;

    public static class RecordBean {
        public String id;
        //日期
        public String record_date;
        //景区名称
        public String scenic_spot_name;
        //游客人数
        public String tourist_num;
    }
}
