package com.renneren.gotiananmen.common.net._interface;

import com.renneren.gotiananmen.common.base.BaseEntity;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.module.demo.TestEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiJsonTxtEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.UploadLocationInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.WalkingEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.entity.UpdateEntity;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.record.model.AddRecordInfoEntity;
import com.renneren.gotiananmen.module.record.model.AddTouristInfoEntity;
import com.renneren.gotiananmen.module.record.model.CheckEntranceEntity;
import com.renneren.gotiananmen.module.record.model.CheckRecordInfoEntity;
import com.renneren.gotiananmen.module.record.model.DelTouristInfoEntity;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;
import com.renneren.gotiananmen.module.record.model.RecordListEntity;
import com.renneren.gotiananmen.module.record.model.SubmitRecordEntity;
import com.renneren.gotiananmen.module.record.model.UpdateTouristInfoEntity;
import com.renneren.gotiananmen.module.shop.entry.AddOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.CancelOrderEntry;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;
import com.renneren.gotiananmen.module.shop.entry.EditOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.FreightEntry;
import com.renneren.gotiananmen.module.shop.entry.LogisticsApplicationEntry;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.PayEntry;
import com.renneren.gotiananmen.module.shop.entry.PayWeChatEntry;
import com.renneren.gotiananmen.module.shop.entry.ReturnGoodsEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeCategoryEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.entry.UpdateUserInfoEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;
import com.renneren.gotiananmen.module.story.entity.PraiseEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.entity.StoryDetailsEntity;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Desc：请求所在的接口
 */

public interface RequestServiceInterface {

    /**
     * 测试返回demo
     * @return
     */
    @GET("index.php/api/api/index")
    Observable<BaseEntity<TestEntity>> testRequest();

    /**
     * 获取验证码
     * @return
     */
    @GET("index.php/api/user/AppSendCode")
    Observable<BaseEntity<VerificationCodeEntity>> getVerificationCode(@Query("p") String param);

    /**
     * 用户登录
     * @param param
     * @return
     */
    @GET("index.php/api/user/AppLogin")
    Observable<BaseEntity<UserEntity>> userLogin(@Query("p") String param);
    /**
     * 修改用户信息
     * @param param
     * @return
     */
    @GET("index.php/api/user/SaveGuideInfo")
    Observable<BaseEntity<String>> editGuide(@Query("p") String param);
    /**
     * 检测更新
     * @param param
     * @return
     */
    @GET("index.php/api/Upgrade/Upgrade")
    Observable<BaseEntity<UpdateEntity>> checkVersionUpdate(@Query("p") String param);


    /**
     * 注册或保存用户信息
     */
    @Multipart
    @POST("index.php/api/user/SaveUserInfo")
    Observable<BaseEntity<String>> saveUserInfo(@Part() List<MultipartBody.Part> data);


    /**
     * 获取景区列表
     * @return
     */
    @GET("index.php/api/poi/ScenicSpot")
    Observable<BaseEntity<ScenicListEntity>> getScenicList(@Query("p") String param);

    /**
     * 获取点位信息
     * @param param
     * @return
     */
    @GET("index.php/api/poi/GetPoIList")
    Observable<BaseEntity<PoiInfoEntity>> getPoiInfo(@Query("p") String param);

    /**
     * 路线推荐
     * @return
     */
    @GET("index.php/api/poi/GetRouteList")
    Observable<BaseEntity<ArrayList<SuggestingRouteEntity>>> getSuggestingRoute(@Query("p") String param);

    /**
     * 步行导航(高德地图)
     * @param origin
     * @param destination
     * @return
     */
    @GET("v3/direction/walking")
    Observable<WalkingEntity> checkWalking(@Query("origin") String origin,
                                            @Query("destination") String destination,
                                            @Query("output") String output,
                                            @Query("key") String key);
    /**
     * 解锁景区
     * @param param
     * @return
     */
    @GET("index.php/api/user/ActivateOperation")
    Observable<BaseEntity<ArrayList<UnLockScenicEntity>>> unlockScenic(@Query("p") String param);

    /**
     * 验证手机号码并登陆
     * @param param
     * @return
     */
    @GET("index.php/api/user/bindingPhone")
    Observable<BaseEntity<ArrayList<String>>> bingPhone (@Query("p") String param);

    /**
     * 推送id给服务器
     * @param param
     * @return
     */
    @GET("index.php/api/message/UserMessage")
    Observable<BaseEntity<Object>> postUserMessage (@Query("p") String param);


    /**
     * 检查导览录入的基站信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/Entrance")
    Observable<BaseEntity<CheckEntranceEntity>> checkEntranceInfo(@Query("p") String param);

    /**
     * 初始化定位下提交的信息.
     * @param param
     * @return
     */
    @GET("index.php/api/user/uploadLocation")
    Observable<BaseEntity<String>> initLocationInfo(@Query("p") String param);

    /**
     * 获取导览记录列表
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/KeepRecordInfoList")
    Observable<BaseEntity<RecordListEntity>> getRecordList(@Query("p") String param);

    /**
     * 获取导览记录详情
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/TouristList")
    Observable<BaseEntity<RecordDetailEntity>> getRecordDetailInfo(@Query("p") String param);

    /**
     * 增加导览记录信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/AddKeepRecordInfo")
    Observable<BaseEntity<AddRecordInfoEntity>> addRecordInfo(@Query("p") String param);

    /**
     * 获取某一条导览记录的信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/KeepRecordInfo")
    Observable<BaseEntity<CheckRecordInfoEntity>> checkRecordInfo(@Query("p") String param);

    /**
     * 增加游客信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/AddTourist")
    Observable<BaseEntity<AddTouristInfoEntity>> addTourist(@Query("p") String param);

    /**
     * 编辑游客信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/UpdateTourist")
    Observable<BaseEntity<UpdateTouristInfoEntity>> updateTouristInfo(@Query("p") String param);

    /**
     * 删除游客信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/DelTourist")
    Observable<BaseEntity<DelTouristInfoEntity>> delTourist(@Query("p") String param);

    /**
     * 保存导览记录信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Keeprecord/LockKeepRecordInfo")
    Observable<BaseEntity<SubmitRecordEntity>> submitRecordInfo(@Query("p") String param);

    /**
     * 下载听课文件,也就是所需的路线文件Json txt
     * @param param
     * @return
     */
    @GET("index.php/api/poi/GetPoIListByTxt")
    Observable<BaseEntity<PoiJsonTxtEntity>> downPoiListTxtJson(@Query("p") String param);

    /**
     * 上传定位信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Poi/Location")
    Observable<BaseEntity<UploadLocationInfoEntity>> uploadLocationInfo(@Query("p") String param);

    /**
     * 获取服务端定制的消息列表.
     * @param param
     * @return
     */
    @GET("index.php/api/Message/MessageList")
    Observable<BaseEntity<MsgEntity>> getMsgList(@Query("p") String param);

    /**
     * 获取短视频记录列表.
     * @param param
     * @return
     */
    @GET("index.php/api/Story/getstorylist")
    Observable<BaseEntity<ShortStoryHomeEntity>> getStoryList(@Query("p") String param);

    /**
     * 获取短视频详情.
     * @param param
     * @return
     */
    @GET("index.php/api/Story/getstorydetails")
    Observable<BaseEntity<StoryDetailsEntity>> getStoryDetails(@Query("p") String param);

    /**
     * 视频和精彩集锦点赞
     * @param param
     * @return
     */
    @GET("index.php/api/Story/praise")
    Observable<BaseEntity<PraiseEntity>> clickPraise(@Query("p") String param);

    /**
     * 上报视频错误信息.
     * @param param
     * @return
     */
    @GET("index.php/api/Story/setstoryerror")
    Observable<BaseEntity<Object>> sendErrorInfo(@Query("p") String param);

    // -------------------------------- 商城 -------------------------------------------

    /**
     * 退出登陆
     * @return
     */
    @GET("index.php/api/user/signOut")
    Observable<BaseEntity<ArrayList<String>>> postLoginOut();

    /**
     * 提交账号或密码
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/user/unlock")
    Observable<BaseEntity<UpdateUserInfoEntry>> postUpdateUser(@FieldMap RequestParam param);

    /**
     * 获取城市区域信息
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/Common/Getaddresslist")
    Observable<BaseEntity<ArrayList<CityEntry>>> getCity(@Field("p") String param);

    /**
     * 获取用户地址接口
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/user/GetUserAddress")
    Observable<BaseEntity<AddressAllEntry>> getUserAddress(@Field("p") String param);


    /**
     * 添加/修改用户地址
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/user/AddressOperation")
    Observable<BaseEntity<AddOrDeleteAddressEntry>> addAddress(@Field("p") String param);

    /**
     * 删除地址
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("index.php/api/user/AddressOperation")
    Observable<BaseEntity<ArrayList<EditOrDeleteAddressEntry>>> deleteAddress(@Field("p") String param);

////*********************************商城*************************************///

    /**
     * 商城添加用户/修改用户信息
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<AddUser> postAddUser(@Url String url, @FieldMap RequestParam param);

    /**
     * 商城获取分类导航
     * @return
     */
    @POST("api.php/home/class/navigation")
    Observable<ShopHomeCategoryEntry> getShopCategory();

    /**
     * 商城分类列表
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/goods/listByclass")
    Observable<BaseEntity<ShopListEntry>> getShopList(
            @Field("class_id") String class_id,
            @Field("page") String page,
            @Field("sort") String sort,
            @Field("title") String title
    );
    /**
     * 商城主页
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/ad/ad_list")
    Observable<BaseEntity<ShopHomeEntry>> postShopHome(@Field("class_id") String class_id);

    /**
     * 获取商品详细信息
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/goods/detail")
    Observable<BaseEntity<GoodsEntity>> getgoodsdetails(@Field("goods_id") String id);

    /**
     * 查看购物车
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/Cart")
    Observable<BaseEntity<ArrayList<CartEntry>>> getCartList(@Field("user_id") String id,@Field("class_id") String class_id );

    /**
     * 加入购物车
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/add_cart")
    Observable<BaseEntity<String>> addChart(@Field("user_id") String id,@Field("goods_id") String goods_id,@Field("goods_num") String num );

    /**
     * 删除购物车
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/delete")
    Observable<BaseEntity<String>> deleteCart(@Field("user_id") String id,@Field("cart_id") String cart_id  );

    /**
     * 购物车数量
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/myCartNum")
    Observable<BaseEntity<CartNumEntry>> postCartNum(@Field("user_id") String user_id,@Field("class_id") String class_id );

    /**
     * 获取运费接口
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/GetFreight")
    Observable<FreightEntry> getFreight(@FieldMap RequestParam param);


    /**
     * 提交订单
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/orderBegin")
    Observable<BaseEntity<String>> postOrder(@FieldMap RequestParam param);
    /**
     * 获取优惠券
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/Pcenter/myCoupon")
    Observable<AddressAllEntry> getCouponsList(@Field("user_id") String param);
    /**
     * 修改购物车数量
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/editCart")
    Observable<BaseEntity<String>> changeCartNum(@Field("user_id") String user_id,@Field("goods_id") String goods_id,@Field("cart_id") String cart_id,@Field("goods_num") String num );

    /**
     * 获取订单列表
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/myOrder")
    Observable<BaseEntity<ArrayList<OrderEntry>>> getOrderList(@Field("user_id") String user_id, @Field("type") String type, @Field("p") String page);
    /**
     * 取消订单
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/order_cancel")
    Observable<BaseEntity<CancelOrderEntry>> cancelOrderPost(@FieldMap RequestParam param);
    /**
     * 提交退货申请
     * @return
     */
    @Multipart
    @POST("api.php/home/order/return_goods")
    Observable<BaseEntity<ArrayList<String>>> postReturnGoods(@Part() List<MultipartBody.Part> data);
    /**
     * 获取退款信息
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/refund_info")
    Observable<BaseEntity<ReturnGoodsEntry>> postReturnMoney(@FieldMap RequestParam param);
    /**
     * 查看物流
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/logistics")
    Observable<BaseEntity<ArrayList<LookLogisticsEntry>>> postLookLogistics(@FieldMap RequestParam param);

    /**
     * 确认收货
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/afterbuy/goods_receipt")
    Observable<BaseEntity<String>> confirmReceive(@FieldMap RequestParam param);

    /**
     * 获取快递信息
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/logistics_info")
    Observable<BaseEntity<LogisticsApplicationEntry>> postLogisticsInfo(@FieldMap RequestParam param);

    /**
     * 获取快递退款退货状态
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/order_status")
    Observable<BaseEntity<ReturnGoodsEntry>> postReturnSschedule(@FieldMap RequestParam param);

    /**
     * 获取订单详情
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/order/orderDetail")
    Observable<BaseEntity<OrderDetailEntry>> getOrderDetail(@Field("order_id") String param);

    /**
     * 支付宝支付
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/pay/alipay")
    Observable<BaseEntity<PayEntry>> goAlipay(@Field("order_id") String param);

    /**
     * 微信支付
     * @return
     */
    @FormUrlEncoded
    @POST("api.php/home/pay/WXPay")
    Observable<BaseEntity<PayWeChatEntry>> goWeChatpay(@Field("order_id") String param);

}
