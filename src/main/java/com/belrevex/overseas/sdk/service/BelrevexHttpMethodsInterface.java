package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountType;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * Network layer behind the SDK. Results come back through ObserverOnNextAndErrorListener, except
 * for sendBIData(Context, Map, Callback), which gives a Retrofit Callback<ResponseBody> the raw
 * response body. The int type of the first sendBIData uses the codes 0 to 6 listed on it.
 * dataStatistics takes the zone, server and role IDs as ints, while the BI calls take them as
 * strings, so callers must convert between the two. channelLogin and sendActivation each have an
 * overload with one extra argument (nickName and zone_id).
 */
public interface BelrevexHttpMethodsInterface {

    /**
     * 初始化
     *
     * @param context
     * @param listener
     */
    void init(Context context, ObserverOnNextAndErrorListener<BelrevexChannelInfo> listener);

    /**
     * 试玩
     *
     * @param context
     * @param listener
     */
    void trialLogin(Context context, ObserverOnNextAndErrorListener<User> listener);

    /**
     *  登录
     *
     * @param context
     * @param account
     * @param password
     * @param listener
     */
    void login(Context context, String account, String password, ObserverOnNextAndErrorListener<User> listener);

    /**
     * 获取找回密码验证码
     *
     * @param ct
     * @param phone
     * @param listener
     */
    void getVerifyCode(Context ct, String phone, ObserverOnNextAndErrorListener<String> listener);

    /**
     * 获取注册验证码
     *
     * @param ct
     * @param phone
     * @param listener
     */
    void getRegistVerifyCode(Context ct, String phone, ObserverOnNextAndErrorListener<Map<String, Object>> listener);


    /**
     * 获取绑定验证码
     *
     * @param ct
     * @param email
     * @param listener
     */
    void getBingVerifyCode(Context ct, String email, ObserverOnNextAndErrorListener<Map<String, Object>> listener);


    /**
     * 找回密码
     *
     * @param ct
     * @param phone
     * @param code
     * @param pwd
     * @param listener
     */
    void findPwd(Context ct, String phone, String code, String pwd, ObserverOnNextAndErrorListener<User> listener);

    /**
     * 通过手机号注册
     *
     * @param ct
     * @param phone
     * @param code
     * @param pwd
     * @param listener
     */
    void registerByCode(Context ct, String phone, String code, String pwd, ObserverOnNextAndErrorListener<User> listener);

    /**
     *  通过账号注册
     *
     * @param ct
     * @param account
     * @param pwd
     * @param listener
     */
    void registerByAccount(Context ct, String account, String pwd, ObserverOnNextAndErrorListener<User> listener);

    /**
     * 绑定账号
     *
     * @param ct
     * @param account
     * @param pwd
     * @param listener
     */
    void bindAccount(Context ct, String account, String pwd, ObserverOnNextAndErrorListener<String> listener);


    /**
     * 修改密码
     *
     * @param ct
     * @param oldPassword
     * @param newPassword
     * @param listener
     */
    void changePwd(Context ct, String oldPassword, String newPassword, ObserverOnNextAndErrorListener<String> listener);

    /**
     * 绑定手机号
     *
     * @param ct
     * @param phone
     * @param code
     * @param pwd
     * @param listener
     */
    void bindPhone(Context ct, String phone, String code, String pwd, ObserverOnNextAndErrorListener<String> listener);


    /**
     *  渠道登录每个渠道有区别
     *
     * @param ct
     * @param channel
     * @param channelUid
     * @param accessToken
     * @param listener
     */
    void channelLogin(Context ct, String channel, String channelUid, String accessToken, ObserverOnNextAndErrorListener<User> listener);

    /**
     *  渠道登录每个渠道有区别
     *
     * @param ct
     * @param channel
     * @param channelUid
     * @param accessToken
     * @param nickName
     * @param listener
     */
    void channelLogin(Context ct, String channel, String channelUid, String accessToken, String nickName, ObserverOnNextAndErrorListener<User> listener);

    /**
     * 上报数据
     *
     * @param context
     * @param uid
     * @param type      0创建角色、1日常活动、2关卡活动、3玩法活动、4限时活动、5充值留存、6其它活动
     * @param zone_id
     * @param zoneName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param vip
     * @param listener
     */
    void sendBIData(Context context, Long uid, int type,
                    String zone_id, String zoneName, String serverId, String serverName, String roleId, String roleName,
                    int roleLevel, int vip,
                    ObserverOnNextAndErrorListener<String> listener);

    /**
     * 自定义BI数据
     *
     * @param context
     * @param uid
     * @param customKey
     * @param zone_id
     * @param zoneName
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param vip
     * @param listener
     */
    void sendCustomBIData(Context context, Long uid, String customKey,
                          String zone_id, String zoneName, String serverId, String serverName, String roleId, String roleName,
                          int roleLevel, int vip,
                          ObserverOnNextAndErrorListener<String> listener);

    /**
     * 上报激活
     *
     * @param context
     * @param type
     * @param serverId
     * @param listener
     */
    void sendActivation(Context context, int type, String serverId, ObserverOnNextAndErrorListener<String> listener);

    /**
     * 上报激活
     *
     * @param context
     * @param type
     * @param zone_id
     * @param serverId
     * @param listener
     */
    void sendActivation(Context context, int type, String zone_id, String serverId, ObserverOnNextAndErrorListener<String> listener);

    /**
     * 支付订单创建
     *
     * @param context
     * @param orderInfo 订单信息
     * @param listener  回调
     */
    void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> listener);

    /**
     * google支付确认
     *
     * @param context
     * @param channel
     * @param orderId      上报的订单号
     * @param purchaseData google支付逻辑成功之后给的json串，包含谷歌订单号等信息
     * @param dataSignature
     * @param listener
     */
    void googleSurePay(Context context, String channel, String orderId, String purchaseData, String dataSignature, ObserverOnNextAndErrorListener<String> listener);

    /**
     * 重置账号
     *
     * @param context
     * @param channel
     * @param accessToken
     * @param listener
     */
    void resetAccount(Context context, String channel, String accessToken, ObserverOnNextAndErrorListener<User> listener);


    /**
     * 第三方海外渠道内购，上传列表清单
     *
     * @param context
     * @param channel
     * @param productType
     * @param cp_product_Ids
     * @param listener
     */
    void getProductInfo(Context context, String channel, int productType, String cp_product_Ids, ObserverOnNextAndErrorListener<List<ProductInfo>> listener);


    /**
     * 从服务器端获取无卡支付和存量支付支持渠道
     *
     * @param context
     * @param listener callback 回调
     */
    void getShortTermItem(Context context, ObserverOnNextAndErrorListener<List<ShortTermItem>> listener);

    /**
     * 数据上报
     *
     * @param context
     * @param params    activity_key    ： 类别键,<br>
     *                  user_id         ： 账号ID,<br>
     *                  ZONE_ID  ：区服ID,<br>
     *                  SERVER_ID  ：服务器ID,<br>
     *                  ROLE_ID ：角色ID,<br>
     *                  ROLE_LEVEL ：角色等级,<br>
     * @param mCallback
     */
    void sendBIData(Context context, Map<String,String> params, Callback<ResponseBody> mCallback);

    /**
     * 是否支持第三方支付
     *
     * @param context
     * @param listener
     */
    void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> listener);

    /**
     * 数据统计（报建号日志）接口，在登录完角色时调用
     *
     * @param context        Context
     * @param uid            用户ID  *
     * @param collection_key 类别键值对,<br>
     *                       flag 数据来源渠道标示,<br>
     *                       anysdk  接入渠道,<br>
     *                       ZONE_ID  ：区服ID,<br>
     *                       ZONE_NAME ：区服名称,<br>
     *                       SERVER_ID  ：服务器ID,<br>
     *                       SERVER_NAME ：服务器名称,<br>
     *                       ROLE_ID ：角色ID,<br>
     *                       ROLE_NAME ：角色名称,<br>
     *                       ROLE_LEVEL ：角色等级,<br>
     *                       VIP  ：VIP等级<br>
     * @param listener 回调接口
     */
    void dataStatistics(Context context, Long uid, String collection_key, int ZONE_ID, String ZONE_NAME, int SERVER_ID, String SERVER_NAME, int ROLE_ID, String ROLE_NAME, int ROLE_LEVEL, int VIP, String msg, ObserverOnNextAndErrorListener<String> listener);

    /**
     * Current user for calls that need a uid. In BelrevexHttpMethodsGlobal, getBingVerifyCode,
     * bindAccount, bindPhone and changePwd read user.getUid() from the inherited field, so it must
     * be non-null before those calls.
     */
    User getUser();

    void setUser(User user);

    /**
     * 检查用户登录类型
     * @return
     */
    AccountType checkLoginType(String userName);

}
