/*
 * Implements the SDK on top of BelrevexHttpMethodsGlobal, with the http field as the marker of a
 * finished init: init reads three manifest meta-data values, asks the server for channel info, and
 * stores the client only when that answer arrives. Login puts the user on that client, and pay,
 * reports and the account dialog read it back through user(). A purchase is a chain of three
 * steps: register the order on the server, charge it through AppStore.charge, then confirm the
 * purchase with the server. Report rows merge the role data from setUserExtData with the game id,
 * user id and a category key. Facebook shares start ACTION_SEND intents through the stored
 * activity, which onDestroy clears.
 */
package com.belrevex.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.ish.ggplayen.R;
import com.belrevex.overseas.sdk.api.DataStatisticsCallback;
import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.EventReportType;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.BelrevexHttpMethodsGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import appstore.AppStore;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IHLSdk 的实现：账号、支付、上报都经 BelrevexHttpMethodsGlobal 到服务器
 */
class HLSdkImpl implements IHLSdk {
    /**
     * Log tag for the account and third-pay warnings and for the results of reportData.
     */
    private static final String TAG = "HLSdk";
    /**
     * Set as the package of every share intent, so only this app can receive it; if it is not
     * installed, startActivity throws ActivityNotFoundException.
     */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /** 内购商品（getProductInfo 的 productType） */
    private static final int PRODUCT_TYPE_INAPP = 0;

    /**
     * Assigned only in init's success callback, so null means init has not finished or has failed;
     * every server call checks it first.
     */
    private BelrevexHttpMethodsGlobal http;
    /**
     * Host activity from init; the account dialog, reportData and the shares use it, and onDestroy
     * sets it to null when that same activity is destroyed.
     */
    private Activity activity;
    /**
     * Set by init; login and logout answer through it.
     */
    private LoginCallback loginCallback;
    /**
     * These three ids come from String.valueOf on the meta-data, so a missing key gives the text
     * "null", not a null reference.
     */
    private String channelId;
    private String productId;
    private String biGameId;
    /**
     * Role data copied into every report row; setUserExtData replaces the whole map rather than
     * merging into it.
     */
    private Map<String, String> userExtData = new HashMap<>();

    /**
     * The activity and login callback are stored before the meta-data checks, so they stay set
     * even when init then fails.
     */
    void init(Activity activity, final InitCallback initCallback, LoginCallback loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
        final Bundle settings;
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            settings = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            initCallback.onInitFail(e.toString());
            return;
        }
        // metaData is null when the manifest declares no meta-data at all.
        if (settings == null) {
            initCallback.onInitFail("no HL_CHANNEL_ID/HL_PRODUCT_ID/HL_BI_GAME_ID meta-data in the manifest");
            return;
        }
        // An integer meta-data value of 1001 becomes "1001" here, whatever type the manifest gave
        // it.
        channelId = String.valueOf(settings.get("HL_CHANNEL_ID"));
        productId = String.valueOf(settings.get("HL_PRODUCT_ID"));
        biGameId = String.valueOf(settings.get("HL_BI_GAME_ID"));

        // Kept in a local until the server answers, so calls made before then still see http as
        // null and fail as not initialized.
        final BelrevexHttpMethodsGlobal methods = new BelrevexHttpMethodsGlobal();
        methods.setChannelId(channelId);
        methods.setProductId(productId);
        methods.init(activity, new ObserverOnNextAndErrorListener<BelrevexChannelInfo>() {
            @Override
            public void onNext(BelrevexChannelInfo channelInfo) {
                // Assigned before onInitSuccess, so the caller may call login from inside that
                // callback.
                http = methods;
                // The manifest values overwrite whatever ids the server's answer held.
                channelInfo.setId(channelId);
                channelInfo.setProductId(productId);
                channelInfo.setBiGameId(biGameId);
                initCallback.onInitSuccess(channelInfo);
            }

            @Override
            public void onError(Throwable e) {
                initCallback.onInitFail(reason(e));
            }
        });
    }

    /**
     * Falls back to toString when there is no message, so a bare NullPointerException gives
     * "java.lang.NullPointerException".
     */
    private static String reason(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** Answers that come at once go to the main thread too, as those from the server do (callers show toasts). */
    private static void onMain(Runnable answer) {
        // Posting rather than running means the answer always arrives after the calling method has
        // returned.
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Null before init, before login and after logout.
     */
    private User user() {
        return http == null ? null : http.getUser();
    }

    @Override
    public void login(Activity activity) {
        // loginCallback can be null here only when init was never called.
        if (http == null) {
            if (loginCallback != null) {
                loginCallback.onLoginFailed("SDK not initialized");
            }
            return;
        }
        http.trialLogin(activity, new ObserverOnNextAndErrorListener<User>() {
            @Override
            public void onNext(User user) {
                // The user is stored before the callback runs, so pay and reports made inside
                // onLoginSuccess already see it.
                http.setUser(user);
                loginCallback.onLoginSuccess(user);
            }

            @Override
            public void onError(Throwable e) {
                loginCallback.onLoginFailed(reason(e));
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Logout only forgets the user locally and makes no server call; onLogout fires even when
        // the SDK is not initialized.
        if (http != null) {
            http.setUser(null);
        }
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }

    @Override
    public void accountManage() {
        // A local copy, so the posted Runnable keeps its activity even if onDestroy clears the
        // field first.
        final Activity host = activity;
        if (host == null) {
            Log.w(TAG, "accountManage: SDK not initialized");
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread when the Runnable runs, not when accountManage is
                // called.
                if (user() == null) {
                    Toast.makeText(host, R.string.hl_account_not_logged_in, Toast.LENGTH_SHORT).show();
                    return;
                }
                showAccountDialog(host);
            }
        });
    }

    /**
     * Both buttons send the current text of their two fields to the server and leave the dialog
     * open; each answer shows as a toast. A user being present implies http was set, since user()
     * reads it from http.
     */
    private void showAccountDialog(final Activity host) {
        View view = host.getLayoutInflater().inflate(R.layout.hl_account_manage, null);
        final EditText account = view.findViewById(R.id.hl_account_bind_account);
        final EditText password = view.findViewById(R.id.hl_account_bind_password);
        final EditText oldPassword = view.findViewById(R.id.hl_account_old_password);
        final EditText newPassword = view.findViewById(R.id.hl_account_new_password);
        view.findViewById(R.id.hl_account_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                http.bindAccount(host, account.getText().toString(), password.getText().toString(),
                        new ToastAnswer(host, R.string.hl_account_bind_success, R.string.hl_account_bind_failed));
            }
        });
        view.findViewById(R.id.hl_account_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                http.changePwd(host, oldPassword.getText().toString(), newPassword.getText().toString(),
                        new ToastAnswer(host, R.string.hl_account_change_pwd_success, R.string.hl_account_change_pwd_failed));
            }
        });
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(host)
                .setTitle(R.string.hl_account_title)
                .setView(view)
                .setNegativeButton(R.string.hl_account_close, null)
                .show();
    }

    /** 账号管理的应答以 Toast 显示 */
    private static class ToastAnswer implements ObserverOnNextAndErrorListener<String> {
        /**
         * String resource ids; the failure string is formatted with one argument, the error
         * reason.
         */
        private final Context context;
        private final int success;
        private final int failed;

        ToastAnswer(Context context, int success, int failed) {
            this.context = context;
            this.success = success;
            this.failed = failed;
        }

        @Override
        public void onNext(String answer) {
            Toast.makeText(context, success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable e) {
            // The failure resource therefore needs one format placeholder, which is filled by
            // reason(e).
            Toast.makeText(context, context.getString(failed, reason(e)), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserExtData(Activity activity, Map<String, String> userExtData) {
        // the values of JSON parsed into a Map need not be Strings (numbers)
        Map<String, ?> data = userExtData;
        // Null values are dropped and the rest are turned into strings, so {"level": 12, "nick":
        // null} becomes {"level": "12"}.
        Map<String, String> kept = new HashMap<>();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            if (entry.getValue() != null) {
                kept.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Replaces the previous map as a whole, so keys missing from this call are gone from later
        // report rows.
        this.userExtData = kept;
    }

    @Override
    public void pay(Activity activity, String productName, String productDesc, Long productPrice, String productId,
                    String rate, PayCallback payCallback) {
        // Short form: no pay type, not sandbox, and the channel id from init.
        pay(activity, productName, productDesc, productPrice, productId, rate, null, false, channelId, payCallback);
    }

    @Override
    public void pay(Activity activity, String productName, String productDesc, Long productPrice, String productId,
                    String rate, PayType payType, boolean isSandbox, PayCallback payCallback) {
        // Same as the full form with the channel id from init.
        pay(activity, productName, productDesc, productPrice, productId, rate, payType, isSandbox, channelId, payCallback);
    }

    /**
     * 下单 -> 应用商店扣款 -> 服务器确认订单
     */
    @Override
    public void pay(final Activity activity, String productName, String productDesc, final Long productPrice,
                    final String productId, final String rate, PayType payType, boolean isSandbox,
                    final String channel, final PayCallback payCallback) {
        // Without a logged-in user no order is made, and the failure is posted to the main thread
        // like a server answer.
        User user = user();
        if (user == null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    payCallback.onFail("not logged in");
                }
            });
            return;
        }
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setUid(user.getUid());
        orderInfo.setProductName(productName);
        orderInfo.setProductDesc(productDesc);
        orderInfo.setProductPrice(productPrice);
        orderInfo.setProductId(productId);
        orderInfo.setRate(rate);
        // The enum's name or null, e.g. a payType constant FOO is sent as "FOO".
        orderInfo.setPayType(payType == null ? null : payType.name());
        orderInfo.setChannel(channel);
        orderInfo.setSandbox(isSandbox);
        // First step: the server registers the order and answers with a map that carries its order
        // id.
        http.payOrderRegist(activity, orderInfo, new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> order) {
                // Null if the answer has no "orderId" key; it is passed on to the charge
                // unchanged.
                String orderId = order.get("orderId");
                // The charge runs synchronously inside the server callback; a refused charge ends
                // the chain with its reason, and the server never sees the purchase.
                AppStore.Purchase purchase = AppStore.charge(orderId, productId, productPrice, rate);
                if (!purchase.paid) {
                    payCallback.onFail(purchase.reason);
                    return;
                }
                // Last step: onSuccess fires only after the server has accepted the purchase data
                // and signature.
                http.googleSurePay(activity, channel, orderId, purchase.purchaseData, purchase.signature,
                        new ObserverOnNextAndErrorListener<String>() {
                            @Override
                            public void onNext(String answer) {
                                payCallback.onSuccess();
                            }

                            @Override
                            public void onError(Throwable e) {
                                payCallback.onFail(reason(e));
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                payCallback.onFail(reason(e));
            }
        });
    }

    /**
     * 上报的一行：角色数据(setUserExtData)、游戏ID、账号ID 与类别键
     */
    private Map<String, String> reportRow(String activityKey) {
        // A copy, so the fixed keys added below never change userExtData, and they overwrite role
        // data under the same names; user_id is added only while someone is logged in.
        Map<String, String> row = new HashMap<>(userExtData);
        row.put("activity_key", activityKey);
        row.put("game_id", biGameId);
        User user = user();
        if (user != null) {
            row.put("user_id", String.valueOf(user.getUid()));
        }
        return row;
    }

    private void sendReport(Context context, Map<String, String> row, final SendBICallback callback) {
        // The callback always receives one string: the body text, the HTTP status code when there
        // is no body, or an error reason.
        if (http == null) {
            callback.onSendBIResult("SDK not initialized");
            return;
        }
        http.sendBIData(context, row, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx answer still yields text, taken from the error body.
                    ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                    callback.onSendBIResult(body == null ? String.valueOf(response.code()) : body.string());
                } catch (IOException e) {
                    callback.onSendBIResult(reason(e));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onSendBIResult(reason(t));
            }
        });
    }

    @Override
    public void sendBIData(Context context, String sPackageName, String sToken, SendBICallback callback) {
        // The package name becomes the activity_key and the token goes under "data", overwriting
        // any role data stored under that key.
        Map<String, String> row = reportRow(sPackageName);
        row.put("data", sToken);
        sendReport(context, row, callback);
    }

    @Override
    @Deprecated
    public void reportData(EventReportType reportType, TreeMap<String, String> extData) {
        // Sends the enum name, e.g. LEVEL_UP becomes "LEVEL_UP".
        reportData(reportType.name(), extData);
    }

    @Override
    public void reportData(String reportType, TreeMap<String, String> extData) {
        Map<String, String> row = reportRow(reportType);
        // Added last, so keys in extData such as game_id or user_id overwrite the values from
        // reportRow.
        row.putAll(extData);
        // The server's answer is only logged; reportData gives the caller no result.
        sendReport(activity, row, new SendBICallback() {
            @Override
            public void onSendBIResult(String result) {
                Log.d(TAG, "reportData " + reportType + ": " + result);
            }
        });
    }

    @Override
    public void exit(Activity activity, ExitCallback callback) {
        // Succeeds at once, on the caller's thread, without contacting the server.
        callback.onExitSuccess();
    }

    @Override
    public void dataStatistics(Context activity, Map<String, String> extData, final DataStatisticsCallback callback) {
        if (http == null) {
            callback.onFail("SDK not initialized");
            return;
        }
        Long uid;
        int zoneId, serverId, roleId, roleLevel, vip;
        try {
            User user = user();
            String userId = extData.get("user_id");
            // Prefers the logged-in user's uid, then a "user_id" entry parsed as a Long, and
            // otherwise sends null.
            uid = user != null ? user.getUid() : userId != null ? Long.valueOf(userId) : null;
            zoneId = number(extData, "ZONE_ID");
            serverId = number(extData, "SERVER_ID");
            roleId = number(extData, "ROLE_ID");
            roleLevel = number(extData, "ROLE_LEVEL");
            vip = number(extData, "VIP");
        } catch (NumberFormatException e) {
            callback.onFail("dataStatistics: not a number: " + e.getMessage());
            return;
        }
        // The named fields go as separate parameters, and the whole map is also sent as JSON.
        http.dataStatistics(activity, uid, extData.get("activity_key"), zoneId, extData.get("ZONE_NAME"), serverId,
                extData.get("SERVER_NAME"), roleId, extData.get("ROLE_NAME"), roleLevel, vip,
                JSON.toJSONString(extData), new ObserverOnNextAndErrorListener<String>() {
                    @Override
                    public void onNext(String answer) {
                        callback.onSuccess(answer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFail(reason(e));
                    }
                });
    }

    /**
     * A missing or empty value counts as 0; other values are trimmed, so " 15 " gives 15, while
     * "abc" throws NumberFormatException.
     */
    private static int number(Map<String, String> extData, String key) {
        String value = extData.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
        // the dialog and the shares must not use a destroyed activity
        if (context == activity) {
            // Compared by identity, so destroying a different activity leaves the stored one in
            // place.
            activity = null;
        }
    }

    @Override
    public void supportThirdPayShorttermOrCashcard(Context context, final ThirdPayCallback payCallback) {
        if (http == null) {
            // When not initialized the answer is false, given synchronously.
            payCallback.result(false);
            return;
        }
        http.isSupportThirdPay(context, new ObserverOnNextAndErrorListener<Boolean>() {
            @Override
            public void onNext(Boolean supported) {
                // A null answer counts as unsupported.
                payCallback.result(Boolean.TRUE.equals(supported));
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged and reported as unsupported, so the caller cannot tell
                // them apart from a real "no".
                Log.w(TAG, "isSupportThirdPay: " + reason(e));
                payCallback.result(false);
            }
        });
    }

    @Override
    public void productInfo(Activity activity, List<String> mListProductId, final ProductCallback callback) {
        if (http == null) {
            // Posted to the main thread, so the failure arrives the same way a server answer
            // would.
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFail("SDK not initialized");
                }
            });
            return;
        }
        // The ids are sent as one comma-joined string, e.g. ["gem_60", "gem_300"] becomes
        // "gem_60,gem_300".
        http.getProductInfo(activity, channelId, PRODUCT_TYPE_INAPP, String.join(",", mListProductId),
                new ObserverOnNextAndErrorListener<List<ProductInfo>>() {
                    @Override
                    public void onNext(List<ProductInfo> productInfos) {
                        // Keeps the server's order and maps each entry to its id, price and local
                        // price.
                        List<PayProduct> products = new ArrayList<>();
                        for (ProductInfo info : productInfos) {
                            products.add(new PayProduct(info.getProductId(), info.getPrice(), info.getPriceLocal()));
                        }
                        callback.onProductInfo(products);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFail(reason(e));
                    }
                });
    }

    @Override
    public void FacebookShareLink(String url, FacebookShareCallback callback) {
        // The link is shared as plain text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        shareToFacebook(intent, callback);
    }

    @Override
    public void FacebookShareVideo(Uri uri, FacebookShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        shareToFacebook(intent, callback);
    }

    @Override
    public void FacebookShareImage(Bitmap bitmap, FacebookShareCallback callback) {
        // Checked before saving, because the cache directory comes from the activity.
        if (activity == null) {
            callback.onFail("SDK not initialized");
            return;
        }
        // the image goes to the Facebook app as a file Uri (a FileProvider would need androidx and a manifest entry)
        File file = new File(activity.getCacheDir(), "hl_share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            callback.onFail("the image could not be saved for sharing: " + reason(e));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareToFacebook(intent, callback);
    }

    private void shareToFacebook(Intent intent, FacebookShareCallback callback) {
        if (activity == null) {
            callback.onFail("SDK not initialized");
            return;
        }
        intent.setPackage(FACEBOOK_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onFail("Facebook app not installed");
            return;
        }
        // Success means only that the intent was handed to the Facebook app, not that anything was
        // posted.
        callback.onSuccess();
    }
}
