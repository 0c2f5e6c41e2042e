package com.renneren.gotiananmen.module.user.model;

/**
 * 登录返回的用户信息 (index.php/api/user/AppLogin 的 data)
 */
public class UserEntity {

    private String user_id;
    private String user_phone;
    private String name;
    //1 男, 2 女
    private String sex;
    private String birth;
    private String user_img;
    //省 市 区, 空格分隔
    private String address_all;
    //导游身份 (备案)
    private String identity;
    //已激活景区 id, 逗号分隔
    private String activate_scenic;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getAddress_all() {
        return address_all;
    }

    public String getIdentity() {
        return identity;
    }

    public String getActivate_scenic() {
        return activate_scenic;
    }
}
