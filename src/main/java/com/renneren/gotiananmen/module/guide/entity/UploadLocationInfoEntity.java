package com.renneren.gotiananmen.module.guide.entity;

/**
 * Description: 上传定位信息的返回 (Poi/Location)，调用处不读取其内容
 */
public class UploadLocationInfoEntity {
}
