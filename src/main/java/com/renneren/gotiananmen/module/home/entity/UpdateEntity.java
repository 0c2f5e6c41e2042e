/*
 * Carries the update-check result. The class declares no setters and no constructor, so each
 * getter only reads what its field holds, and a field left unset reads as 0 or null.
 */
package com.renneren.gotiananmen.module.home.entity;

/**
 * 检测更新的返回 (index.php/api/Upgrade/Upgrade 的 data)
 */
public class UpdateEntity {
    //0 = 有新版本
    private int android_is_new;
    private String android_version_name;
    private String android_file_md5;
    //安装包下载地址
    private String android_file_path;

    public int getAndroid_is_new() {
        return android_is_new;
    }

    public String getAndroid_version_name() {
        return android_version_name;
    }

    public String getAndroid_file_md5() {
        return android_file_md5;
    }

    public String getAndroid_file_path() {
        return android_file_path;
    }
}
