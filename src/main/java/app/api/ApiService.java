/*
 * Declares the backend HTTP endpoints as a Retrofit interface: each method POSTs its JsonObject
 * argument as the request body to the annotated path and returns an RxJava Observable that emits
 * the response wrapped in Bean, typed per endpoint. The endpoints cover user accounts (login,
 * register, password reset and change, logout, email binding), commission points and the shop,
 * social actions (invite, share, likes, awards), payment notification, Google Play checks,
 * activities and policy text. No request is sent until a caller subscribes to the returned
 * Observable.
 */
package app.api;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.http.Bean;
import com.zaldenia.sdk.model.fb.ActivityBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Most paths are relative, so Retrofit resolves them under the base URL's path; changePassword and
 * policy start with a slash, which Retrofit resolves from the host root instead, dropping any path
 * in the base URL. This interface does not fix the body field names; each caller builds its own
 * JsonObject.
 */
public interface ApiService {

    //活动列表
    @POST("user/activity-list")
    Observable<Bean<List<ActivityBean>>> activityList(@Body JsonObject jsonObject);

    //登录
    @POST("user/login")
    Observable<Bean<LoginBean>> login(@Body JsonObject jsonObject);

    //注册
    @POST("user/register")
    Observable<Bean<JsonObject>> register(@Body JsonObject jsonObject);

    //重置密码
    @POST("user/reset-password")
    Observable<Bean<Object>> resetPassword(@Body JsonObject jsonObject);

    //修改密码
    @POST("/user/change-password")
    Observable<Bean<Object>> changePassword(@Body JsonObject jsonObject);

    //退出登录
    @POST("user/logout")
    Observable<Bean<Object>> logout(@Body JsonObject jsonObject);

    //商店信息
    @POST("commission/shop-info")
    Observable<Bean<ShopInfoBean>> shopInfo(@Body JsonObject jsonObject);

    //积分列表
    @POST("commission/score-list")
    Observable<Bean<PointsDetailBean>> scoreList(@Body JsonObject jsonObject);

    //积分推荐人列表
    @POST("commission/friend-list")
    Observable<Bean<PointsInviterDetailBean>> friendList(@Body JsonObject jsonObject);

    //获取信息
    @POST("commission/get-info")
    Observable<Bean<JsonObject>> getInfo(@Body JsonObject jsonObject);

    //绑定码
    @POST("commission/bind-code")
    Observable<Bean<Object>> bindCode(@Body JsonObject jsonObject);

    //兑换商品
    @POST("commission/exchange-goods")
    Observable<Bean<JsonObject>> exchangeGoods(@Body JsonObject jsonObject);

    //绑定邮箱
    @POST("user/bind-email")
    Observable<Bean<Object>> bindEmail(@Body JsonObject jsonObject);

    //找回密码
    @POST("user/find-password")
    Observable<Bean<Object>> findPassword(@Body JsonObject jsonObject);

    //邀请好友
    @POST("user/invite")
    Observable<Bean<JsonObject>> invite(@Body JsonObject jsonObject);

    //分享
    @POST("user/share")
    Observable<Bean<JsonObject>> share(@Body JsonObject jsonObject);

    //获得奖励
    @POST("user/get-award")
    Observable<Bean<JsonObject>> getAward(@Body JsonObject jsonObject);

    //喜欢
    @POST("user/likes")
    Observable<Bean<JsonObject>> likes(@Body JsonObject jsonObject);

    //支付通知
    @POST("pnotify/pnotify")
    Observable<Bean<PurchasingBean>> pnotify(@Body JsonObject jsonObject);

    //检查谷歌预注册
    @POST("pnotify/check-google-pre-register")
    Observable<Bean<JsonObject>> checkGooglePreRegister(@Body JsonObject jsonObject);

    //验证谷歌支付凭据
    @POST("pnotify/check-google-play-receipt-v3")
    Observable<Bean<JsonObject>> checkGooglePlayReceipt(@Body JsonObject jsonObject);

    /**
     * 获取协议
     */
    @POST("/user/policy")
    Observable<Bean<JsonObject>> policy(@Body JsonObject jsonObject);
}
