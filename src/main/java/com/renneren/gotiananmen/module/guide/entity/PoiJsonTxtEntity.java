/*
 * Carries the url and md5 of the scenic configuration text file returned by the request.
 */
package com.renneren.gotiananmen.module.guide.entity;

/**
 * Description: 景区配置txt的下载地址和md5 (GetPoIListByTxt)
 */
public class PoiJsonTxtEntity {
    private String filepath;
    private String filemd5;

    public String getFilepath() {
        return filepath;
    }

    public String getFilemd5() {
        return filemd5;
    }
}
