package com.renneren.gotiananmen.module.user.model;

/**
 * 登录返回的用户信息 (index.php/api/user/AppLogin 的 data)
 */
public class UserEntity {

    public String user_id;
    public String user_phone;
    public String name;
    //1 男, 2 女
    public String sex;
    public String birth;
    public String user_img;
    //省 市 区, 空格分隔
    public String address_all;
    //导游身份 (备案)
    public String identity;
    //已激活景区 id, 逗号分隔
    public String activate_scenic;
}
