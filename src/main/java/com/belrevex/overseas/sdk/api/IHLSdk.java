package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belrevex.overseas.sdk.model.EventReportType;
import com.belrevex.overseas.sdk.model.PayType;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Entry points the game calls into the SDK. The three pay overloads add, in turn, a PayType with a
 * sandbox flag and then a channel string. productPrice is a boxed Long, so null can be passed. The
 * reportData overload that takes EventReportType is deprecated; the String overload takes the
 * event type directly. dataStatistics accepts any Context, although its parameter is named
 * activity. productInfo takes the product IDs as a list and answers through ProductCallback.
 */
public interface IHLSdk {

    /**
     * 登录
     *
     * @param activity
     */
    void login(Activity activity);

    /**
     * 账号管理
     *
     */
    void accountManage();

    /**
     * 注销
     *
     * @param activity
     */
    void logout(Activity activity);

    /**
     * 设置用户扩展信息
     *
     * @param activity
     * @param userExtData 扩展数据(Map<String,String>)
     * [0]sRoleId  	 	强制存在且不为空，为用户所选择的角色 ID；<br>
     * [1]sRoleName 	强制存在，为用户角色名称;<br>
     * [2]sRoleLevel 	强制存在，为用户角色等级;<br>
     * [3]sServerId 	强制存在，为用户当前所在服务器 ID;<br>
     */
    void setUserExtData(Activity activity, Map<String, String> userExtData);

    /**
     *  部分渠道支付方式为不限制方式，部分渠道支持银行卡(请使用不带PayType的pay方法)（true支持，false不支持）
     *
     * @param activity
     * @param productName   商品名称
     * @param productDesc   商品描述
     * @param productPrice  商品价格
     * @param productId     商品id
     * @param rate          货币
     * @param payCallback   支付回调
     * <p>
     * @see PayCallback
     */

    void pay(Activity activity, String productName, String productDesc, Long productPrice, String productId, String rate, PayCallback payCallback
    );

    /**
     * 支持传入具体支付的类型(具体支持类型查看PayType文档)（true支持，false不支持）
     *
     * @param activity
     * @param productName   商品名称
     * @param productDesc   商品描述
     * @param productPrice  商品价格
     * @param productId     商品id
     * @param rate          货币
     * @param payType       支付类型
     * @param payCallback   支付回调
     * <p>
     * @see PayType
     * @see PayCallback
     */

    void pay(Activity activity, String productName, String productDesc, Long productPrice, String productId, String rate, PayType payType, boolean isSandbox, PayCallback payCallback
    );


    /**
     *  支持传入具体支付的类型(具体支持类型查看PayType文档)（true支持，false不支持）
     *
     * @param activity
     * @param productName   商品名称
     * @param productDesc   商品描述
     * @param productPrice  商品价格
     * @param productId     商品id
     * @param rate          货币
     * @param payType       支付类型
     * @param channel       渠道标识
     * @param payCallback   支付回调
     * <p>
     * @see PayType
     * @see PayCallback
     */

    void pay(Activity activity, String productName, String productDesc, Long productPrice, String productId, String rate, PayType payType, boolean isSandbox, String channel, PayCallback payCallback);

    /**
     * 事件统计上报
     *
     * @param reportType 事件类型
     * @param extData    账号管理按钮 id  ACCOUNTBTN_ID<br>
     *                   退出按钮 id  LOGOUTBTN_ID<br>
     *                   数据来源  FLAG<br>
     *                   版本号  APP_VERSION<br>
     *                   包名 PACKAGE_NAME<br>
     *                   运行环境 RUN<br>
     *                   项目名称  PROJ<br>
     *                   账号 USERINFO<br>
     *                   分区 ZONE_ID<br>
     *                   游戏 id GAME_ID<br>
     *                   设备 id DEVICE_ID<br>
     *                   事件类型 EVENT<br>
     */
    @Deprecated
    public void reportData(EventReportType reportType, TreeMap<String, String> extData);

    /**
     * 事件统计上报
     *
     * @param reportType 事件类型
     * @param extData    自定义
     *                   账号管理按钮 id  ACCOUNTBTN_ID<br>
     *                   退出按钮 id  LOGOUTBTN_ID<br>
     *                   数据来源  FLAG<br>
     *                   版本号  APP_VERSION<br>
     *                   包名 PACKAGE_NAME<br>
     *                   运行环境 RUN<br>
     *                   项目名称  PROJ<br>
     *                   账号 USERINFO<br>
     *                   分区 ZONE_ID<br>
     *                   游戏 id GAME_ID<br>
     *                   设备 id DEVICE_ID<br>
     */
    public void reportData(String reportType, TreeMap<String, String> extData);


    /**
     * 退出游戏
     *
     * @param activity 欲退出游戏的Activity对象
     */
    public void exit(Activity activity, ExitCallback callback);


    /**
     * 数据统计（报建号日志）接口，在登录完角色时调用
     *
     * @param activity
     * @param extData  自定义<br>
     *                 activity_key    ： 类别键,<br>
     *                 user_id         ： 账号ID,<br>
     *                 game_id         ： 游戏ID,<br>
     *                 ZONE_ID  ：区服ID,<br>
     *                 ZONE_NAME ：区服名称,<br>
     *                 SERVER_ID  ：服务器ID,<br>
     *                 SERVER_NAME ：服务器名称,<br>
     *                 ROLE_ID ：角色ID,<br>
     *                 ROLE_NAME ：角色名称,<br>
     *                 ROLE_LEVEL ：角色等级,<br>
     *                 VIP  ：VIP等级<br>
     * @param callback 回调接口
     * @see DataStatisticsCallback
     */
    void dataStatistics(Context activity, Map<String, String> extData, DataStatisticsCallback callback);


    /**
     * 当Activity回起时需要调用onActivityResult
     *
     * @param activity
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * These hooks take a Context rather than an Activity, so an Application context also fits the
     * signature.
     */
    void onResume(Context context);

    void onPause(Context context);

    void onDestroy(Context context);

    /**
     * 激活码验证 （激活码活动渠道使用）
     *
     * @param context Context
     */
    void sendBIData(Context context, String sPackageName, String sToken, SendBICallback callback);

    /**
     * 获取第三方支持的无卡或存量支付
     *
     * @param context    Context 使用的是application
     * @param payCallback 回调接口
     */
    void supportThirdPayShorttermOrCashcard(Context context, ThirdPayCallback payCallback);

    /**
     * 获取支持的海外内购商品信息
     *
     * @param activity
     * @param mListProductId 支持的海外内购商品ID
     * @param callback 回调接口
     */
    void productInfo(Activity activity, List<String> mListProductId, ProductCallback callback);

    /*Facebook分享链接*/
    void FacebookShareLink(String url, FacebookShareCallback callback);

    /**
     * Facebook视频分享
     */
    void FacebookShareVideo(Uri uri, FacebookShareCallback callback);

    /*上传图片到 Facebook*/
    void FacebookShareImage(Bitmap bitmap, FacebookShareCallback callback);
}
