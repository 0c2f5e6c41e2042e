/* Stand-in for Umeng share's platform enum (share-core, not served by Maven Central): the app's login platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
