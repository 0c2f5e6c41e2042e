/*
 * Wraps the Retrofit service in callback-style calls. Each public method builds its request, and
 * toSubscribe or subscribe runs it on an io thread and delivers the result to the given Subscriber
 * on the main thread. There are two lazily created instances, one per base server, and each also
 * holds a service for the map web API. Replies wrapped in BaseEntity are unwrapped to their data,
 * a non-200 code becomes an error, every failure in the chain is converted to ApiException, and an
 * interceptor can redirect requests to a debug server.
 */
package com.renneren.gotiananmen.common.net;

import android.content.Context;

import com.google.gson.Gson;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseEntity;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.RequestServiceInterface;
import com.renneren.gotiananmen.module.guide.entity.UploadLocationInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiJsonTxtEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.WalkingEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.entity.UpdateEntity;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.record.model.RecordListEntity;
import com.renneren.gotiananmen.module.shop.entry.AddOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;
import com.renneren.gotiananmen.module.shop.entry.EditOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求入口: 请求在 io 线程执行, 结果回到主线程; BaseEntity 解包为 data, 所有失败都以 ApiException 交给 onError.
 * 参数 p = 参数名与值组成的 JSON 对象. Variable.DEBUG_USER_INTER 为 true 时, 所有请求都发往 Variable.URL_USER_CHANGE.
 */
public class NetworkRequestMethods {

    //接口服务器 (index.php/api/...)
    public static final String BASE_URL = "http://manage.appvendor.example/";
    //商城服务器 (api.php/home/...)
    public static final String SHOP_BASE_URL = "http://shop.appvendor.example/";
    //高德地图 Web 服务
    public static final String AMAP_BASE_URL = "https://restapi.amap.com/";

    /**
     * Seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15;
    private static NetworkRequestMethods instance;
    private static NetworkRequestMethods shopInstance;
    /**
     * Used only to encode the p parameter objects; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private final RequestServiceInterface service;
    private final RequestServiceInterface amapService;

    /**
     * Each instance owns two clients, one for its own base URL and one for the map API, so the
     * shop instance has its own map service too.
     */
    private NetworkRequestMethods(String baseUrl) {
        service = createService(baseUrl);
        amapService = createService(AMAP_BASE_URL);
    }

    /**
     * Creates the main-server instance lazily, once; synchronized so that two threads cannot each
     * build one.
     */
    public static synchronized NetworkRequestMethods getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequestMethods(BASE_URL);
        }
        return instance;
    }

    //isShop: 商城服务器
    public static synchronized NetworkRequestMethods getInstance(Context context, boolean isShop) {
        // Non-shop requests fall back to the main instance, so getInstance(ctx, false) and
        // getInstance(ctx) return the same object.
        if (!isShop) {
            return getInstance(context);
        }
        if (shopInstance == null) {
            shopInstance = new NetworkRequestMethods(SHOP_BASE_URL);
        }
        return shopInstance;
    }

    private static RequestServiceInterface createService(final String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The flag and URL are read on every request, so switching them takes
                        // effect without rebuilding clients. An unparsable URL gives null, and the
                        // request then goes out unchanged.
                        HttpUrl debugUrl = Variable.DEBUG_USER_INTER ? HttpUrl.parse(Variable.URL_USER_CHANGE) : null;
                        if (debugUrl != null) {
                            //调试: 换成调试服务器, 保留相对路径和参数
                            String url = request.url().toString();
                            // When the URL starts with this client's base URL, the rest is kept;
                            // for example, base plus index.php/api/list?id=1 keeps
                            // index.php/api/list?id=1. For any other host, the text after the
                            // first slash that follows the scheme's // is kept, so the path and
                            // query survive but the host is dropped.
                            String relative = url.startsWith(baseUrl) ? url.substring(baseUrl.length())
                                    : url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
                            // resolve follows URL resolution rules, so the debug URL's path is
                            // kept as a prefix only up to its last '/'.
                            request = request.newBuilder().url(debugUrl.resolve(relative)).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // The Gson converter parses bodies into the declared types, and the RxJava adapter makes
        // each service method return an Observable. An HTTP error status then arrives as an
        // HttpException.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RequestServiceInterface.class);
    }

    //参数名和值交替给出
    private static String p(String... namesAndValues) {
        // LinkedHashMap keeps the names in the order given. A repeated name keeps its first
        // position but takes the last value, and a trailing name without a value is dropped.
        // Example: p("user_id", "7", "type") gives {"user_id":"7"}, and p() gives {}.
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            map.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return GSON.toJson(map);
    }

    private static <T> void toSubscribe(Observable<BaseEntity<T>> observable, Subscriber<T> subscriber) {
        subscribe(observable.map(new Func1<BaseEntity<T>, T>() {
            @Override
            public T call(BaseEntity<T> entity) {
                // A body that parsed to nothing becomes a local parse error instead of a null
                // reaching onNext.
                if (entity == null) {
                    throw new ApiException(ApiException.CODE_OTHER, "数据解析错误");
                }
                if (!entity.isSuccess()) {
                    // The server's code becomes the exception message and its msg becomes the
                    // readable text. For example, a reply with code 401 reaches onError as
                    // ApiException("401", msg).
                    throw new ApiException(String.valueOf(entity.getCode()), entity.getMsg());
                }
                // A successful reply may still carry null data, which is passed to onNext as it
                // is.
                return entity.getData();
            }
        }), subscriber);
    }

    private static <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // Errors from the network, the HTTP status, parsing or the mapping above are converted
        // here, so errors from the request chain reach onError as ApiException.
        observable.onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
            @Override
            public Observable<T> call(Throwable e) {
                return Observable.error(toApiException(e));
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // A non-2xx reply keeps its status as the code; for example, a 500 gives code "500"
            // and a text naming 500.
            return new ApiException(String.valueOf(code), "服务器错误(" + code + ")");
        }
        // Timeouts and connection failures are IOExceptions and get the network code -1.
        if (e instanceof IOException) {
            return new ApiException(ApiException.CODE_NETWORK, "网络连接失败，请检查你的网络设置");
        }
        // Anything else, such as a parse exception, falls back to code -2.
        return new ApiException(ApiException.CODE_OTHER, "数据解析错误");
    }

    // ---- 首页 ----

    //景区列表
    public void getScenicList(Subscriber<ScenicListEntity> subscriber) {
        // p() sends an empty JSON object, {}, as the parameter.
        toSubscribe(service.getScenicList(p()), subscriber);
    }

    //消息列表
    public void getMsgList(Subscriber<MsgEntity> subscriber, String userId) {
        toSubscribe(service.getMsgList(p("user_id", userId)), subscriber);
    }

    //消息列表: 只要关注的景点 (id 逗号连接) 的消息
    public void getMsgList(Subscriber<MsgEntity> subscriber, String userId, String scenicIds) {
        // scenicIds is sent as a single string inside the same JSON object, not as a list.
        toSubscribe(service.getMsgList(p("user_id", userId, "scenic_spot_id", scenicIds)), subscriber);
    }

    //上传位置信息, location = "经度,纬度"
    public void uploadLocationInfo(Subscriber<UploadLocationInfoEntity> subscriber, String location) {
        toSubscribe(service.uploadLocationInfo(p("location", location)), subscriber);
    }

    //初始化定位时提交位置
    public void initLocationInfo(Subscriber<String> subscriber, double longitude, double latitude) {
        // Coordinates go through String.valueOf, so they are sent as text such as "12.5" inside
        // the JSON, not as numbers.
        toSubscribe(service.initLocationInfo(p("lng", String.valueOf(longitude), "lat", String.valueOf(latitude))), subscriber);
    }

    //阿里百川 (OpenIM) 添加用户, 原样返回 (无 BaseEntity 外壳)
    public void postAddUser(Subscriber<AddUser> subscriber, String url, RequestParam param) {
        // Uses subscribe directly, so the reply object goes to onNext without a code check; only
        // transport, HTTP and parse failures reach onError.
        subscribe(service.postAddUser(url, param), subscriber);
    }

    //高德步行路线, 原样返回
    public void checkWalking(Subscriber<WalkingEntity> subscriber, String origin, String destination, String key) {
        // Goes through this instance's map-API service with the output format set to json; the
        // caller supplies the key.
        subscribe(amapService.checkWalking(origin, destination, "json", key), subscriber);
    }

    // ---- 商城 ----

    //分类商品列表
    public void getCategory(Subscriber<ShopListEntry> subscriber, String class_id, String page, String sort, String title) {
        // Shop calls pass their parameters to the service as separate strings instead of a p JSON
        // object, and still expect a BaseEntity reply.
        toSubscribe(service.getShopList(class_id, page, sort, title), subscriber);
    }

    //购物车数量
    public void getCartNum(Subscriber<CartNumEntry> subscriber, String user_id, String class_id) {
        toSubscribe(service.postCartNum(user_id, class_id), subscriber);
    }

    //加入购物车
    public void addCart(Subscriber<String> subscriber, String user_id, String goods_id, String goods_num) {
        toSubscribe(service.addChart(user_id, goods_id, goods_num), subscriber);
    }

    //商城首页广告
    public void getShopHome(Subscriber<ShopHomeEntry> subscriber, String class_id) {
        toSubscribe(service.postShopHome(class_id), subscriber);
    }

    //商品详情
    public void getGoodsDetails(Subscriber<GoodsEntity> subscriber, String goods_id) {
        toSubscribe(service.getgoodsdetails(goods_id), subscriber);
    }

    //购物车列表
    public void getCartList(Subscriber<ArrayList<CartEntry>> subscriber, String user_id, String class_id) {
        toSubscribe(service.getCartList(user_id, class_id), subscriber);
    }

    //删除购物车
    public void deleteCart(Subscriber<String> subscriber, String user_id, String cart_id) {
        toSubscribe(service.deleteCart(user_id, cart_id), subscriber);
    }

    //订单列表
    public void getOrderList(Subscriber<ArrayList<OrderEntry>> subscriber, String user_id, String type, String page) {
        // page is a string, so the caller formats the page number.
        toSubscribe(service.getOrderList(user_id, type, page), subscriber);
    }

    //订单详情
    public void getOrderDetail(Subscriber<OrderDetailEntry> subscriber, String order_id) {
        toSubscribe(service.getOrderDetail(order_id), subscriber);
    }

    // ---- 登录、首页 ----

    //获取短信验证码
    public void getVerificationCode(Subscriber<VerificationCodeEntity> subscriber, String phone) {
        toSubscribe(service.getVerificationCode(p("phone", phone)), subscriber);
    }

    //验证码登录
    public void userLogin(Subscriber<UserEntity> subscriber, String phone, String code) {
        toSubscribe(service.userLogin(p("phone", phone, "code", code)), subscriber);
    }

    //激活 (解锁) 景区
    public void unlockScenic(Subscriber<ArrayList<UnLockScenicEntity>> subscriber, String phone, String scenic_spot_id) {
        toSubscribe(service.unlockScenic(p("phone", phone, "scenic_spot_id", scenic_spot_id)), subscriber);
    }

    //检测更新
    public void checkVersionUpdate(Subscriber<UpdateEntity> subscriber, String use_id, int type) {
        // type is converted to a string before it is put into the JSON.
        toSubscribe(service.checkVersionUpdate(p("use_id", use_id, "type", String.valueOf(type))), subscriber);
    }

    // ---- 我的 ----

    //保存用户信息 (multipart)
    public void saveUserInfo(Subscriber<String> subscriber, List<MultipartBody.Part> data) {
        // The multipart parts are passed through unchanged, and the reply's data is expected to be
        // a string.
        toSubscribe(service.saveUserInfo(data), subscriber);
    }

    //导游备案信息
    public void editGuide(Subscriber<String> subscriber, String user_id, String guide_name, String guide_number) {
        toSubscribe(service.editGuide(p("user_id", user_id, "guide_name", guide_name, "guide_number", guide_number)), subscriber);
    }

    //导览(备案)记录列表, scenic_spot_name 为空时取全部景区
    public void getRecordList(Subscriber<RecordListEntity> subscriber, String user_id, String scenic_spot_name) {
        // scenic_spot_name is always included, so an empty name is sent as "" rather than left
        // out.
        toSubscribe(service.getRecordList(p("user_id", user_id, "scenic_spot_name", scenic_spot_name)), subscriber);
    }

    //退出登录
    public void postLoginOut(Subscriber<ArrayList<String>> subscriber) {
        // No parameters are sent with this call.
        toSubscribe(service.postLoginOut(), subscriber);
    }

    //省市区, pid "0" 为省
    public void getCity(Subscriber<ArrayList<CityEntry>> subscriber, String pid) {
        toSubscribe(service.getCity(p("pid", pid)), subscriber);
    }

    //用户收货地址
    public void getUserAddress(Subscriber<AddressAllEntry> subscriber, String user_id) {
        toSubscribe(service.getUserAddress(p("user_id", user_id)), subscriber);
    }

    //添加收货地址
    public void addAddress(Subscriber<AddOrDeleteAddressEntry> subscriber, String user_id, String name, String phone, String region, String address) {
        // type is fixed to "add" here and to "delete" in deleteAddress, inside the same JSON
        // parameter object as the other fields.
        toSubscribe(service.addAddress(p("user_id", user_id, "type", "add", "name", name, "phone", phone, "region", region, "address", address)), subscriber);
    }

    //删除收货地址, 返回剩下的地址
    public void deleteAddress(Subscriber<ArrayList<EditOrDeleteAddressEntry>> subscriber, String user_id, String address_id) {
        toSubscribe(service.deleteAddress(p("user_id", user_id, "type", "delete", "address_id", address_id)), subscriber);
    }

    //我的优惠券 (商城服务器, 无 BaseEntity 外壳: code 不为 200 时按失败处理)
    public void getCouponsList(Subscriber<AddressAllEntry> subscriber, String user_id) {
        // This reply carries code and msg as fields of the entry itself. The check that
        // toSubscribe does on BaseEntity is therefore repeated here by hand, and the whole entry,
        // not a data field, reaches onNext.
        subscribe(service.getCouponsList(user_id).map(new Func1<AddressAllEntry, AddressAllEntry>() {
            @Override
            public AddressAllEntry call(AddressAllEntry entry) {
                if (entry.code != BaseEntity.SUCCESS_CODE) {
                    throw new ApiException(String.valueOf(entry.code), entry.msg);
                }
                return entry;
            }
        }), subscriber);
    }


    //景区故事列表
    public void getStoryList(Subscriber<ShortStoryHomeEntity> subscriber, int scenicSpotId) {
        // The int id becomes a string inside the JSON; for example, 12 is sent as "12".
        toSubscribe(service.getStoryList(p("scenic_spot_id", String.valueOf(scenicSpotId))), subscriber);
    }

    //景区配置txt的地址和md5
    public void downPoiListTxtJson(Subscriber<PoiJsonTxtEntity> subscriber, int scenicSpotId) {
        toSubscribe(service.downPoiListTxtJson(p("scenic_spot_id", String.valueOf(scenicSpotId))), subscriber);
    }

    //推荐路线
    public void getSuggestingRoute(Subscriber<ArrayList<SuggestingRouteEntity>> subscriber, int scenicSpotId) {
        toSubscribe(service.getSuggestingRoute(p("scenic_spot_id", String.valueOf(scenicSpotId))), subscriber);
    }
}
