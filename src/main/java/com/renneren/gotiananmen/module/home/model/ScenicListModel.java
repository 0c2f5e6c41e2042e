/*
 * Reads the cached scenic-list record from the local database and makes the home screen's network
 * calls: fetching the scenic list, checking for new messages, uploading the device location and
 * registering a user with an external REST router. Each network method wraps the caller's listener
 * in a ProgressSubscriber built with a context and passes it to the NetworkRequestMethods
 * singleton. Results therefore come back through the listener's onNext or onError, never as return
 * values.
 */
package com.renneren.gotiananmen.module.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.AddUser;

import java.util.List;

/**
 * 景点列表逻辑
 */

public class ScenicListModel {
   private   Context context;

    public ScenicListModel(Context context) {
        this.context = context;
    }


    /**
     * 从数据库中查询数据记录
     *
     * @param context
     * @return
     */
    public String selectFromDataBase(Context context, String str) {
        // The lookup key is fixed at "scenic_list", so the str argument has no effect on the
        // result.
        return DbUtils.getInstance(context).selectByName("scenic_list");
    }


    /**
     * 获取景点列表网络请求
     *
     * @param getScenicListListener
     */
    public void getScenicList(SubscriberOnNextListener<ScenicListEntity> getScenicListListener, boolean isShowProgress) {
        // With isShowProgress true the subscriber gets "数据请求中" as its progress text; otherwise it
        // gets the literal string "null".
        NetworkRequestMethods.getInstance(context).getScenicList(new ProgressSubscriber<>(getScenicListListener,
                context, isShowProgress ? "数据请求中" : "null", "1"));
    }

    /**
     * 检测是否有新消息推送
     */
    public void checkNewestMsg(String userId, SubscriberOnNextListener getMsgListListener) {
        NetworkRequestMethods.getInstance(context).getMsgList(new ProgressSubscriber(getMsgListListener, context,
                "null"), userId);
    }

    /**
     * 上传位置信息
     * @param uploadLocationInfoListener
     * @param latitude 纬度
     * @param longitude 经度
     */
    public void uploadLocationInfo(SubscriberOnNextListener uploadLocationInfoListener, double latitude,double longitude) {
        // Coordinates go out as one string with longitude first; latitude 39.9 and longitude 116.4
        // are sent as "116.4,39.9".
        NetworkRequestMethods.getInstance(context).uploadLocationInfo(new ProgressSubscriber(uploadLocationInfoListener,
                context, "null"),longitude+","+latitude);
    }

    /**
     * 阿里百川注册用户
     * @param context
     * @param requestParam
     * @param callBack
     */
    public void postAddUser(Context context, RequestParam requestParam, final OnHttpCallBack<AddUser, List<String>> callBack) {
        String url =  "https://eco.taobao.com/router/rest";
        SubscriberOnNextListener postAddUserListener = new SubscriberOnNextListener<AddUser>() {
            @Override
            public void onNext(AddUser addUser) {
                // Success needs both a present openim_users_add_response and an absent
                // error_response; any other mix reports failure with an empty message.
                if (addUser.openim_users_add_response!=null&&addUser.error_response==null) {
                    callBack.onSuccessful(addUser,null);
                } else {
                    callBack.onFaild("");
                }
            }
            @Override
            public void onError(Throwable e) {
                // The exception message can be null, and it is passed on unchanged.
                callBack.onFaild(e.getMessage());
            }
        };
        // Uses the two-argument getInstance and the method's own context parameter, not the field
        // set in the constructor.
        NetworkRequestMethods.getInstance(context, true).postAddUser(new ProgressSubscriber(postAddUserListener,
                context, "null"),url,requestParam);
    }
}
