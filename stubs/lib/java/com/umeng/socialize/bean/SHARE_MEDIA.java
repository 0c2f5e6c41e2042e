/*
 * Stand-in for Umeng share's platform enum (com.umeng.umsdk:share-core, not served by Maven
 * Central): the platforms the app's third-party login names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
