/*
 * Retrofit and RxJava implementation of the SDK's HTTP operations. The constructor builds one
 * OkHttp client and one BelrevexGlobalService proxy, and each operation calls an endpoint with the
 * inherited channelId, productId or the current user's uid. Endpoints answer with a ReturnValue
 * envelope. Every Observable-based operation goes through toObserverBelrevex, where HttpResultFunc
 * turns a failed envelope into a BelrevexException and otherwise applies a TypeConverter to the
 * payload. Requests run on the io scheduler, and results reach the listener, wrapped in a
 * ProgressObserver, on the Android main thread; sendBIData with a Retrofit Callback is the only
 * non-empty operation that skips this path.
 */
package com.belrevex.overseas.sdk.service.global;

import android.content.Context;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbstractBelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.global.bean.ReturnValue;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;
import com.belrevex.overseas.sdk.service.global.converter.LoginInfoToStringConverter;
import com.belrevex.overseas.sdk.service.global.converter.StringToMap;
import com.belrevex.overseas.sdk.service.global.converter.StringToStringConverter;
import com.belrevex.overseas.sdk.service.global.converter.TypeConverter;
import com.belrevex.overseas.sdk.service.global.converter.UserLoginResponseToUserConverter;
import com.belrevex.overseas.sdk.service.interceptor.LoggingInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.RetryIntercepter;
import com.belrevex.overseas.sdk.util.AccessHttpService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BelrevexHttpMethodsGlobal extends AbstractBelrevexHttpMethods {
    /**
     * Read once when the instance is created, from the belrevex.baseUrl system property or the
     * default, so setting the property later does not affect an existing instance. Retrofit
     * requires the base URL to end with a slash because endpoint paths resolve relative to it.
     */
    private String BASE_URL = System.getProperty("belrevex.baseUrl", "http://203.0.113.10:8888/access_open_api/");
    private BelrevexGlobalService service;

    /**
     * All endpoint calls share the client and service built here, so these interceptors and
     * timeouts apply to every request of this instance.
     */
    public BelrevexHttpMethodsGlobal() {
        // Application interceptors run in the order they are added: the header interceptor first,
        // then logging, then RetryIntercepter(3).
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        //header
        httpClientBuilder.addInterceptor(new HeaderInterceptor_Global());
        //logging
        httpClientBuilder.addInterceptor(new LoggingInterceptor());
        //retry
        httpClientBuilder.addInterceptor(new RetryIntercepter(3));

        // A request that exceeds either 20-second limit fails with an exception from OkHttp.
        httpClientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        OkHttpClient client = httpClientBuilder.build();

        // RxJava2CallAdapterFactory lets service methods return Observables, and the Gson
        // converter parses each JSON response into the declared ReturnValue type.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        service = retrofit.create(BelrevexGlobalService.class);
    }

    @Override
    public void init(Context context, final ObserverOnNextAndErrorListener<BelrevexChannelInfo> listener) {
        // The init payload is a JSON string; the converter below parses it into the channel and
        // login info.
        Observable<ReturnValue<String>> observable = service.init(channelId);
        TypeConverter<String, BelrevexChannelInfo> converter = new TypeConverter<String, BelrevexChannelInfo>() {
            @Override
            public BelrevexChannelInfo convert(String value) {
                // The payload is first parsed as a generic map, and only its loginInfo entry is
                // used, read again into the bean LoginInfo. If that key is absent, loginInfo is
                // null and the toString call throws, which ends the stream with an error.
                Map<String, Object> param = new Gson().fromJson(value, Map.class);
                Object loginInfo = param.get("loginInfo");
                LoginInfo loginInfoBean = new Gson().fromJson(loginInfo.toString(), LoginInfo.class);

                User user = new User();
                user.setUid(loginInfoBean.getUid());
                user.setDevice_id(loginInfoBean.getUdid());
                // The fully qualified name is needed because the bean LoginInfo is imported under
                // the same simple name.
                com.belrevex.overseas.sdk.model.LoginInfo userLoginInfo = new com.belrevex.overseas.sdk.model.LoginInfo(user, -1, null);
                userLoginInfo.setAccount(loginInfoBean.getAccount());
                userLoginInfo.setEmail(loginInfoBean.getEmail());
                userLoginInfo.setPhone(loginInfoBean.getPhone());

                BelrevexChannelInfo channelInfo = new BelrevexChannelInfo();
                // Debug is set to true on every result; nothing in the response changes it.
                channelInfo.setDebug(true);
                channelInfo.setUserLoginInfo(userLoginInfo);
                return channelInfo;
            }
        };

        toObserverBelrevex(context, observable, listener, converter);
    }

    @Override
    public void trialLogin(Context context, final ObserverOnNextAndErrorListener<User> listener) {
        // Trial login identifies the device by AccessHttpService.getUDID() rather than by account
        // credentials.
        Observable<ReturnValue<UserLoginResponse>> observable = service.trialLogin(channelId, productId, AccessHttpService.getUDID());
        toObserverBelrevex(context, observable, listener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void login(Context context, String account, String password, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<ReturnValue<UserLoginResponse>> observable = service.login(productId, account, password);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void getVerifyCode(Context ct, String phone, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observable<ReturnValue<String>> observable = service.getFindPasswordCode(productId, phone);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new StringToStringConverter());
    }


    @Override
    public void getRegistVerifyCode(Context ct, String phone, ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        Observable<ReturnValue<String>> observable = service.getRegisterCode(productId, phone);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new StringToMap());
    }


    @Override
    public void getBingVerifyCode(Context ct, String email, ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        // Uses the current user's uid, so setUser must have supplied a user first; a null user
        // throws here before any request is made. The email argument goes to getBindPhoneCode.
        Observable<ReturnValue<String>> observable = service.getBindPhoneCode(productId, user.getUid(), email);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new StringToMap());
    }

    @Override
    public void findPwd(Context ct, String phone, String code, String pwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<ReturnValue<UserLoginResponse>> observable = service.findPwd(productId, code, phone, pwd);
        // Argument order differs from this method's own: the service takes code before phone.
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }


    @Override
    public void registerByAccount(Context ct, String account, String pwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<ReturnValue<UserLoginResponse>> observable = service.registerByAccount(productId, account, pwd);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }


    @Override
    public void registerByCode(Context ct, String phone, String code, String pwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // As in findPwd, code is passed before phone.
        Observable<ReturnValue<UserLoginResponse>> observable = service.registerByCode(productId, code, phone, pwd);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void channelLogin(Context ct, String channel, String channelUid, String accessToken, String nickName, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {

    }


    @Override
    public void channelLogin(Context ct, String channel, String channelUid, String accessToken, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {

    }

    @Override
    public void bindAccount(Context ct, String account, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Both bind operations turn the returned LoginInfo bean into a String with
        // LoginInfoToStringConverter, and both need a current user for its uid.
        Observable<ReturnValue<LoginInfo>> observable = service.bindAccount(account, user.getUid(), pwd);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new LoginInfoToStringConverter());
    }

    @Override
    public void bindPhone(Context ct, String phone, String code, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // The phone argument is passed to bindEmail after the code.
        Observable<ReturnValue<LoginInfo>> observable = service.bindEmail(productId, user.getUid(), code, phone, pwd);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new LoginInfoToStringConverter());
    }


    @Override
    public void changePwd(Context ct, String oldPassword, String newPassword, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Also depends on the current user's uid; no productId is sent.
        Observable<ReturnValue<String>> observable = service.changePwd(user.getUid(), oldPassword, newPassword);
        toObserverBelrevex(ct, observable, observerOnNextAndErrorListener, new StringToStringConverter());
    }

    @Override
    public void sendBIData(Context context, Long uid, int type, String zone_id, String zoneName, String server_id, String serverName, String roleId, String roleName, int roleLevel, int vip, ObserverOnNextAndErrorListener<String> listener) {

    }

    @Override
    public void sendCustomBIData(Context context, Long uid, String customKey, String zone_id, String zoneName, String server_id, String serverName, String roleId, String roleName, int roleLevel, int vip, ObserverOnNextAndErrorListener<String> listener) {

    }

    @Override
    public void sendActivation(Context context, int type, String serverId, ObserverOnNextAndErrorListener<String> listener) {

    }

    @Override
    public void sendActivation(Context context, int type, String zone_id, String serverId, ObserverOnNextAndErrorListener<String> listener) {

    }

    @Override
    public void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> listener) {
        // Every order field comes from orderInfo; only productId is taken from this instance. The
        // server's map is passed on unchanged.
        Observable<ReturnValue<Map<String, String>>> observable = service.payOrderRegist(productId, orderInfo.getUid(),
                orderInfo.getProductName(), orderInfo.getProductDesc(), orderInfo.getProductPrice(), orderInfo.getProductId(),
                orderInfo.getRate(), orderInfo.getPayType(), orderInfo.getChannel(), orderInfo.isSandbox());
        toObserverBelrevex(context, observable, listener, new SameValue<Map<String, String>>());
    }


    @Override
    public void googleSurePay(Context context, String channel, String orderId, String purchaseData, String dataSignature, ObserverOnNextAndErrorListener<String> listener) {
        Observable<ReturnValue<String>> observable = service.googleSurePay(channel, orderId, purchaseData, dataSignature);
        toObserverBelrevex(context, observable, listener, new StringToStringConverter());
    }

    @Override
    public void resetAccount(Context context, String channel, String accessToken, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {

    }

    @Override
    public void getProductInfo(Context context, String channel, int productType, String cp_product_Ids, ObserverOnNextAndErrorListener<List<ProductInfo>> listener) {
        // cp_product_Ids is sent as a single string, so combining several IDs is the caller's job.
        Observable<ReturnValue<List<ProductInfo>>> observable = service.getProductInfo(productId, channel, productType, cp_product_Ids);
        toObserverBelrevex(context, observable, listener, new SameValue<List<ProductInfo>>());
    }

    @Override
    public void getShortTermItem(Context context, ObserverOnNextAndErrorListener<List<ShortTermItem>> listener) {

    }

    @Override
    public void sendBIData(Context context, Map<String, String> params, Callback<ResponseBody> mCallback) {
        // Uses a plain Retrofit Call instead of the Observable path: there is no ProgressObserver
        // and no ReturnValue check, and the caller's Callback receives the raw ResponseBody or the
        // failure directly.
        service.sendBIData(params).enqueue(mCallback);
    }

    @Override
    public void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> listener) {
        Observable<ReturnValue<Boolean>> observable = service.isSupportThirdPay(channelId, productId);
        toObserverBelrevex(context, observable, listener, new SameValue<Boolean>());
    }

    @Override
    public void dataStatistics(Context context, Long uid, String collection_key, int ZONE_ID, String ZONE_NAME, int SERVER_ID, String SERVER_NAME, int ROLE_ID, String ROLE_NAME, int ROLE_LEVEL, int VIP, String msg, ObserverOnNextAndErrorListener<String> listener) {
        Observable<ReturnValue<String>> observable = service.dataStatistics(productId, uid, collection_key, ZONE_ID, ZONE_NAME,
                SERVER_ID, SERVER_NAME, ROLE_ID, ROLE_NAME, ROLE_LEVEL, VIP, msg);
        toObserverBelrevex(context, observable, listener, new StringToStringConverter());
    }


    /**
     * Wraps the listener in a ProgressObserver built from the context, then hands off to the
     * three-argument overload.
     */
    private <E, T> void toObserverBelrevex(Context context, Observable<ReturnValue<E>> observable, ObserverOnNextAndErrorListener<T> listener, TypeConverter<E, T> converter) {
        Observer<T> observer = new ProgressObserver<>(context, listener);
        toObserverBelrevex(observable, observer, converter);
    }

    private <E, T> void toObserverBelrevex(Observable<ReturnValue<E>> observable, Observer<T> observer, TypeConverter<E, T> converter) {
        // map runs HttpResultFunc on the io thread together with the network call. observeOn moves
        // only the delivery of the result or error to the main thread, so converters must not
        // touch views. Subscribing here starts the request, because Retrofit observables are cold.
        observable.map(new BelrevexHttpMethodsGlobal.HttpResultFunc<>(converter))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** The value as the server gives it. */
    private static class SameValue<T> implements TypeConverter<T, T> {
        @Override
        public T convert(T value) {
            return value;
        }
    }

    /**
     * Unwraps a ReturnValue envelope as a map step, so its outcome decides whether the observer
     * gets onNext or onError.
     */
    private static class HttpResultFunc<E, T> implements Function<ReturnValue<E>, T> {

        private TypeConverter<E, T> converter;

        private HttpResultFunc(TypeConverter<E, T> converter) {
            this.converter = converter;
        }

        @Override
        public T apply(ReturnValue<E> value) throws Exception {
            // A failed envelope never reaches the converter; throwing inside map makes RxJava
            // deliver the exception to onError. The code is reduced to an int with hashCode, and
            // desc becomes the cause's message.
            if (!value.isSuccess()) {
                throw new BelrevexException(value.getCode().hashCode(), new Throwable(value.getDesc()));
            }

            // On success only the payload goes to the converter, and any exception it throws also
            // ends the stream in onError.
            return converter.convert(value.getValue());
        }

    }

}
