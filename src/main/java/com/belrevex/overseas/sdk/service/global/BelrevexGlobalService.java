/*
 * Retrofit description of the server's endpoints. Each method names a relative path and its
 * fields, and every method is @FormUrlEncoded, so each @Field goes as a form parameter, with int
 * and boolean values sent as their text. All methods but sendBIData return an Observable of the
 * ReturnValue envelope, whose value type differs per call. sendBIData returns a raw Call whose
 * body is left unparsed.
 */
package com.belrevex.overseas.sdk.service.global;

import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.global.bean.ReturnValue;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * access_open_api 的接口，参数都以表单提交
 */
public interface BelrevexGlobalService {

    /** value: {"loginInfo": "<本设备账号的 JSON>"} */
    @FormUrlEncoded
    @POST("init")
    Observable<ReturnValue<String>> init(@Field("channelId") String channelId);

    /**
     * udid goes as a form field here, besides the udid header that HeaderInterceptor_Global adds
     * when that interceptor is on the client.
     */
    @FormUrlEncoded
    @POST("user/trialLogin")
    Observable<ReturnValue<UserLoginResponse>> trialLogin(@Field("channelId") String channelId, @Field("productId") String productId, @Field("udid") String udid);

    /** account 可以是账号、邮箱或手机号 */
    @FormUrlEncoded
    @POST("user/login")
    Observable<ReturnValue<UserLoginResponse>> login(@Field("productId") String productId, @Field("account") String account, @Field("password") String password);

    /** 找回密码的验证码，发到账号绑定的手机或邮箱 */
    @FormUrlEncoded
    @POST("code/findPassword")
    Observable<ReturnValue<String>> getFindPasswordCode(@Field("productId") String productId, @Field("phone") String phone);

    /**
     * Same fields as getFindPasswordCode, posted to code/register.
     */
    @FormUrlEncoded
    @POST("code/register")
    Observable<ReturnValue<String>> getRegisterCode(@Field("productId") String productId, @Field("phone") String phone);

    /**
     * Unlike the other code requests, this one sends uid and an email field, not phone.
     */
    @FormUrlEncoded
    @POST("code/bind")
    Observable<ReturnValue<String>> getBindPhoneCode(@Field("productId") String productId, @Field("uid") Long uid, @Field("email") String email);

    /**
     * Takes a code, phone and new password, and answers with a login response, like login.
     */
    @FormUrlEncoded
    @POST("user/findPwd")
    Observable<ReturnValue<UserLoginResponse>> findPwd(@Field("productId") String productId, @Field("code") String code, @Field("phone") String phone, @Field("password") String password);

    /**
     * Registers with account and password only, with no code.
     */
    @FormUrlEncoded
    @POST("user/registerByAccount")
    Observable<ReturnValue<UserLoginResponse>> registerByAccount(@Field("productId") String productId, @Field("account") String account, @Field("password") String password);

    /**
     * Registration that takes a code along with the phone and password.
     */
    @FormUrlEncoded
    @POST("user/registerByCode")
    Observable<ReturnValue<UserLoginResponse>> registerByCode(@Field("productId") String productId, @Field("code") String code, @Field("phone") String phone, @Field("password") String password);

    /**
     * Sends no productId, unlike bindEmail; the reply is the account record, which
     * LoginInfoToStringConverter can turn into JSON text.
     */
    @FormUrlEncoded
    @POST("user/bindAccount")
    Observable<ReturnValue<LoginInfo>> bindAccount(@Field("account") String account, @Field("uid") Long uid, @Field("password") String password);

    /**
     * Takes uid, code, email and password, and also answers with LoginInfo.
     */
    @FormUrlEncoded
    @POST("user/bindEmail")
    Observable<ReturnValue<LoginInfo>> bindEmail(@Field("productId") String productId, @Field("uid") Long uid, @Field("code") String code, @Field("email") String email, @Field("password") String password);

    /**
     * Identifies the account only by uid, with no productId or token field.
     */
    @FormUrlEncoded
    @POST("user/changePwd")
    Observable<ReturnValue<String>> changePwd(@Field("uid") Long uid, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /** cp_product_ids: 逗号分隔；value 是其中服务器有的商品，按所问的次序 */
    @FormUrlEncoded
    @POST("pay/productInfo")
    Observable<ReturnValue<List<ProductInfo>>> getProductInfo(@Field("productId") String productId, @Field("channel") String channel, @Field("productType") int productType, @Field("cp_product_ids") String cpProductIds);

    /**
     * Takes channelId and productId and answers a plain Boolean in value.
     */
    @FormUrlEncoded
    @POST("pay/thirdPay")
    Observable<ReturnValue<Boolean>> isSupportThirdPay(@Field("channelId") String channelId, @Field("productId") String productId);

    /** value: {"orderId": ..} */
    @FormUrlEncoded
    @POST("pay/orderRegist")
    Observable<ReturnValue<Map<String, String>>> payOrderRegist(@Field("productId") String productId, @Field("uid") Long uid,
                                                                @Field("productName") String productName, @Field("productDesc") String productDesc,
                                                                @Field("productPrice") Long productPrice, @Field("cp_product_id") String cpProductId,
                                                                @Field("rate") String rate, @Field("payType") String payType,
                                                                @Field("channel") String channel, @Field("sandbox") boolean sandbox);

    /**
     * Sends the order id with the purchase data and its signature, keyed by channel rather than
     * channelId; value is a String.
     */
    @FormUrlEncoded
    @POST("pay/googleSurePay")
    Observable<ReturnValue<String>> googleSurePay(@Field("channel") String channel, @Field("orderId") String orderId,
                                                  @Field("purchaseData") String purchaseData, @Field("dataSignature") String dataSignature);

    /** 上报一行数据，应答原文交给回调 */
    @FormUrlEncoded
    @POST("report/bi")
    Call<ResponseBody> sendBIData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("report/dataStatistics")
    Observable<ReturnValue<String>> dataStatistics(@Field("productId") String productId, @Field("uid") Long uid, @Field("collection_key") String collectionKey,
                                                   @Field("ZONE_ID") int zoneId, @Field("ZONE_NAME") String zoneName,
                                                   @Field("SERVER_ID") int serverId, @Field("SERVER_NAME") String serverName,
                                                   @Field("ROLE_ID") int roleId, @Field("ROLE_NAME") String roleName,
                                                   @Field("ROLE_LEVEL") int roleLevel, @Field("VIP") int vip, @Field("msg") String msg);
}
