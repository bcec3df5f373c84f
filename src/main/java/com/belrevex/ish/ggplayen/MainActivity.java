package com.belrevex.ish.ggplayen;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.User;
import com.ixderia.sgsdk.tgsdklib.TGPayingUser;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Unity-facing bridge to the Belrevex overseas SDK and the TGSDK ad SDK; public methods are invoked
 * from the Unity side and replies go back through UnitySendMessage as JSON strings.
 */
public class MainActivity extends UnityPlayerActivity {
	public static final String TAG = "EN_Unity";
	public boolean isPersion = false;
	private static ChannelInfo cInfo;

	/**
	 * Set only in onInitSuccess; lifecycle forwarding to HLSdk is skipped until then, so events
	 * before init completes never reach that SDK.
	 */
	private boolean isInit = false;
	/**
	 * Cached from supportThirdPay and passed to doPay; stays false until that callback has fired.
	 */
	private boolean isSupportThird = false;
	private User gameUser;

	/**
	 * Result codes written as "resultCode" by toResultData; Unity branches on these numbers, so
	 * changing one breaks the receiving script.
	 */
	private static final int Type_Init_Fail = 1;
	private static final int Type_Init_Success = 2;
	private static final int Type_Login_Fail = 3;
	private static final int Type_Login_Success = 4;
	private static final int Type_Logout = 5;
	private static final int Type_Pay_Fail = 6;
	private static final int Type_Pay_Success = 7;
	private static final int Type_Exit_Channel = 8;
	private static final int Type_Exit_Game = 9;
	private static final int Type_Product_List = 10;
	private static final int Type_Support_Third = 11;
	private static final int Type_SelectServer_Success = 12;
	private static final int Type_SelectServer_Fail = 13;
	public static ClipboardManager clipboard = null;
	public static Handler handler;

	public void releaseResource() {

	}

	/**
	 * Logs every outbound message before delivery so Unity traffic can be traced in logcat.
	 */
	private static void MyUnitySendMessage(String gameObject, String methodName,
			String message) {
		Log.d(TAG, "MyUnitySendMessage:arg0=" + gameObject + ",arg1="
				+ methodName + ",arg2=" + message);
		UnityPlayer.UnitySendMessage(gameObject, methodName, message);
	}

	private static final String TGAppid = "YOUR_TG_APP_ID";
	public static final String TGTAG = "TGSDK_Mine";
	private static final String TGSceneid = "YOUR_TG_SCENE_ID";
	
	ITGPreloadListener listener = new ITGPreloadListener() {
	    @Override
	    public void onPreloadSuccess(String adPlaceId) {
	    	Log.d(TGTAG, "广告配置获取成功:"+adPlaceId);
	        // 广告加载成功的地方监听
	    }
	    @Override
	    public void onPreloadFailed(String adPlaceId, String errMsg) {
	    	Log.d(TGTAG, "广告配置获取失败:"+adPlaceId);
	        // 广告加载失败的地方监听
	    }
	    @Override
	    public void onCPADLoaded(String adPlaceId) {
	    	Log.d(TGTAG, "静态插屏广告已就绪:"+adPlaceId);
	        // 静态插屏广告已就绪
	    }
	    @Override
	    public void onVideoADLoaded(String adPlaceId) {
	    	Log.d(TGTAG, "视频广告已就绪:"+adPlaceId);
	        // 视频广告已就绪
	    }
	};
	
	ITGRewardVideoADListener rewardVideoADListener =  new ITGRewardVideoADListener(){
	    @Override
	    public void onADAwardSuccess(String adPlaceId){
	    	Log.d(TGTAG,adPlaceId);
	    	// Reward outcome codes sent to GameManager.getYomobid: "1" reward granted, "2" reward
	    	// failed, "3" no ad ready in PlayAD.
	    	MyUnitySendMessage("GameManager", "getYomobid", "1");
	        //广告奖励发放的地方监听
	    }
	    @Override
	    public void onADAwardFailed(String adPlaceId, String errMsg){
	    	Log.d(TGTAG,adPlaceId + "***" + errMsg);
	    	MyUnitySendMessage("GameManager", "getYomobid", "2");
	        //无法发放广告奖励的地方监听
	    }
	};
	
	ITGADListener itgadListener = new ITGADListener() {
	    @Override
	    public void onShowSuccess(String adPlaceId) {
	    	Log.d(TGTAG,adPlaceId);
	    }
	    @Override
	    public void onShowFailed(String adPlaceId, String errMsg) {
	    	Log.d(TGTAG,adPlaceId + "***" + errMsg);
	    }
	    @Override
	    public void onADComplete(String adPlaceId) {
	    	Log.d(TGTAG,adPlaceId);
	    }
	    @Override
	    public void onADClick(String adPlaceId) {
	    	Log.d(TGTAG,adPlaceId);
	    }
	    @Override
	    public void onADClose(String adPlaceId) {
	    	Log.d(TGTAG,adPlaceId);
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The TGSDK calls run on every onCreate, independent of HLSdk init; the listeners are
		// registered after preload, so callbacks fired before registration are not delivered to
		// them.
		TGSDK.initialize(this, TGAppid, null); // 填写appid
		TGSDK.preloadAd(this, listener);
	    // 设置奖励视频回调侦听器
		TGSDK.setRewardVideoADListener(rewardVideoADListener);
	    // 设置广告回调侦听器
		TGSDK.setADListener(itgadListener);
	}
	
	/**
	 * 调用视频广告
	 * 
	 */
	public void PlayAD(){
		// When no ad is ready Unity still gets a reply ("3"), so the game is not left waiting on a
		// reward callback.
		if (TGSDK.couldShowAd(TGSceneid)) { // 判断视频广告是否就绪
			TGSDK.showAd(MainActivity.this, TGSceneid);
	    }else{
        	MyUnitySendMessage("GameManager", "getYomobid", "3");
	    }
	}
	
	/**
	 * 设置暗广上报
	 * @param isDarkAd 1：是暗广 其他：非暗广
	 */
	public void ReportTGAd(int isDarkAd){
		if (isDarkAd == 1){
		    TGSDK.showAdScene(TGSceneid); // 标记暗广
		} else {
		    TGSDK.reportAdRejected(TGSceneid); // 标记非暗广
		}
	}
	
	/**
	 * 上报付费用户信息，始终按非付费玩家上报
	 * @param type 原项目传进来的值，无实际用处
	 * @param currency 货币单位
	 * @param paids 支付金额
	 * @param topPaid 支付总额
	 */
	public void TagPaying(int type,String currency, float paids, float topPaid){
		// The type argument is ignored and the user is always tagged as non-paying, whatever
		// amounts are passed.
		TGSDK.tagPayingUser(TGPayingUser.TGNonPayingUser, currency, paids, topPaid);
	}
	
	public void doLogin(String value) {
		HLSdk.getApi().login(MainActivity.this);
	}

	public void doLogout(String paramValue) {
		HLSdk.getApi().logout(MainActivity.this);
	}
	public void doExit(String SDKListening, final String exitCallbackMethod) {
		Log.d(TAG, "doExit：SDKListening=" + SDKListening + ",exitCallbackMethod="
				+ exitCallbackMethod);
		HLSdk.getApi().exit(this, new ExitCallback() {
			@Override
			public void onExitSuccess() {
				Log.d(TAG, "onExitSuccess start");
				quitGame();
				Log.d(TAG, "onExitSuccess end");
			}
		});
	}

	public void productInfo(final String SDKListening,
			final String callbackMethod) {
		Log.i(TAG, "productInfo=" + SDKListening + ",arg1=" + callbackMethod);
		HLSdk.getApi().productInfo(
				this,
				Arrays.asList("smash_weekly_ish", "smash_monthly_ish",
						"smash_yearly_ish", "smash_220_en", "smash_570_en",
						"smash_1175_en", "smash_3030_en", "smash_4375_en",
						"smash_6750_en", "smash_smallpack_ish",
						"smash_bigpack_ish", "smash_eventone_ish",
						"smash_eventtwo_ish", "smash_eventthree_ish"),
				new ProductCallback() {

					@Override
					public void onProductInfo(List<PayProduct> products) {
						// Builds an array of {itemId, price, priceLocal} in the order the SDK
						// returned the products; an empty list yields "data": [].
						JSONArray jj = new JSONArray();
						for (int i = 0; i < products.size(); i++) {
							JSONObject jo = new JSONObject();
							jo.put("itemId", products.get(i).getItemId());
							jo.put("price", products.get(i).getPrice());
							jo.put("priceLocal", products.get(i)
									.getPriceLocal());
							jj.add(i, jo);
						}
						String rStr = toResultData(Type_Product_List,
								new Entry("data", jj));
						MyUnitySendMessage(SDKListening, callbackMethod, rStr);
					}

					@Override
					public void onFail(String msg) {
						// Failure only shows a toast; Unity receives no message, so the caller
						// must not block waiting for a reply here.
						Toast.makeText(MainActivity.this,
								"get product info failed. msg=" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void supportThirdPay(final String SDKListening,
			final String callbackMethod) {
		HLSdk.getApi().supportThirdPayShorttermOrCashcard(this,
				new ThirdPayCallback() {
					@Override
					public void result(boolean isSupported) {
						// Stored before replying so a doPay issued from the Unity callback already
						// sees the new value.
						isSupportThird = isSupported;
						if (isSupported) {
							Log.d(TAG, "Supported ThirdPay");
							// Here the result code is 1 or 0, not one of the Type_ constants.
							MyUnitySendMessage(
									SDKListening,
									callbackMethod,
									toResultData(1,null));
						} else {
							Log.d(TAG, "Can't Supported ThirdPay");
							MyUnitySendMessage(
									SDKListening,
									callbackMethod,
									toResultData(0,null));
						}
					}
				});
	}

	public void shortTermPay(String callbackinfo) {
		// Amount, currency, item and name are fixed; only callbackinfo varies. Both callbacks
		// leave Unity uninformed.
		HLSdk.getApi().pay(
				MainActivity.this,
				"test1",
				"砖石",
				1L,
				"USD",
				callbackinfo,
				PayType.AGENTPAYMENT,
				true,
				new PayCallback() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail(String msg) {
						Toast.makeText(MainActivity.this,
								"pay Fail msg=" + msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	public void doPay(int amount, String itemName, String callbackInfo,
			String customParams) {
		Log.d(TAG, "Pay -->" + itemName);
		// Outcome is shown only as a toast; Unity is not sent a pay result from here.
		HLSdk.getApi().pay(MainActivity.this, itemName, customParams,
				(long) amount, "USD", callbackInfo, PayType.WALLET,
				isSupportThird, new PayCallback() {
					@Override
					public void onSuccess() {
						Toast.makeText(MainActivity.this, "pay success",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(String msg) {
						Toast.makeText(MainActivity.this,
								"pay  Failmsg=" + msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 打开SDK账号管理
	 */
	public void accountManager(View view) {
		HLSdk.getApi().accountManage();
	}
	// //////////////////////////////////各个周期///////////////////////////////
	@Override
	protected void onPause() {
		super.onPause();
		TGSDK.onPause(this);
		if (isInit) {
			HLSdk.getApi().onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        Log.d(TAG, "==================onResume=====================");
        TGSDK.onResume(this);
		if (isInit) {
			HLSdk.getApi().onResume(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TGSDK.onDestroy(this);
		if (isInit) {
			HLSdk.getApi().onDestroy(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        TGSDK.onStart(this);
		if (isInit) {
			// HLSdk has no start/stop counterparts: onStart forwards to its onResume, onStop to its
			// onPause.
			HLSdk.getApi().onResume(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
        TGSDK.onStop(this);
		if (isInit) {
			HLSdk.getApi().onPause(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Called without checking isInit, unlike the other lifecycle hooks.
		HLSdk.getApi().onActivityResult(this, requestCode, resultCode, data);
        TGSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	public void sendBI(String jsonData) {
		HLSdk.getApi().sendBIData(this, "Economy", jsonData,
				new SendBICallback() {
					@Override
					public void onSendBIResult(String paramString) {
						Log.d(TAG, paramString);
					}
				});
	}
	public void doInit(final String SDKListening, final String initCallback,
			final String loginCallback, final String payCallback,
			final String gana) {
		// Repeated calls after success are ignored, so callback names from the first successful
		// call stay in effect. After a failure isInit remains false and a later call initializes
		// again.
		if (!isInit) {
			Log.d(TAG, "belrevexSDK Init");
			HLSdk.init(this, new InitCallback() {
				@Override
				public void onInitSuccess(ChannelInfo channelInfo) {
					Log.d(TAG, "onInitSuccess");
					isInit = true;
					// Login handlers read cInfo, so login must arrive after init success or the
					// cInfo calls throw; that exception is caught and logged, and Unity gets no
					// login message.
					cInfo = channelInfo;
					JSONObject jo = new JSONObject();
					jo.put("gameID", cInfo.getBiGameId());
					MyUnitySendMessage(SDKListening, initCallback,
							toResultData(Type_Init_Success,
									new Entry("data", jo)));
				}

				@Override
				public void onInitFail(String msg) {
					Log.d(TAG, "onInitFail");

					MyUnitySendMessage(SDKListening, initCallback,
							toResultData(Type_Init_Fail, null));
				}
			}, new LoginCallback() {
				@Override
				public void onLoginSuccess(User user) {
					Log.d(TAG, "登陆成功:" + user.getUid());
					gameUser = user;
					try {
						JSONObject jo = new JSONObject();
						jo.put("nickName", user.getUsername());
						// uid is appended to an empty string so Unity always receives it as a
						// string.
						jo.put("uid", user.getUid() + "");
						jo.put("accessToken", user.getAccessToken());
						jo.put("channelId", cInfo.getId());
						jo.put("channel", user.getChannel());
						jo.put("productId", cInfo.getProductId());
						jo.put("channelUid", user.getChannelUid());
						Log.d(TAG, "onLoginSuccess");
						MyUnitySendMessage(SDKListening, loginCallback,
								toResultData(Type_Login_Success,
										new Entry("data", jo)));
						
					} catch (Exception e) {
						Log.e(TAG, "验证access出现异常", e);
					}
				}

				@Override
				public void onLoginFailed(String msg) {
					Log.d(TAG, "登陆失败:" + msg);
					JSONObject jo = new JSONObject();
					jo.put("customParams", "onLoginFailed");
					jo.put("detail", msg);
					Log.d(TAG, "onLoginFailed");
					MyUnitySendMessage(SDKListening, loginCallback,
							toResultData(Type_Login_Fail,
									new Entry("data", jo)));
				}

				@Override
				public void onLogout() {
					Log.d(TAG, "onLogoutSuccess start");

					// Logout reuses the login callback method and is told apart by resultCode 5.
					MyUnitySendMessage(
							SDKListening,
							loginCallback,
							toResultData(Type_Logout, new Entry(
									"customParams", "onLogout")));
					Log.d(TAG, "onLogoutSuccess end");
				}
			});
		}
	}

	/**
	 * Single key/value pair merged into the result object; the key must not be "resultCode" or it
	 * overwrites the code.
	 */
	private class Entry {
		private String key;
		private Object value;

		public Entry(String key, Object value) {
			super();
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}
	}

	/**
	 * Result is {"resultCode": n} plus the optional entry, e.g.
	 * {"resultCode":2,"data":{"gameID":...}}.
	 */
	private String toResultData(int resultCode, Entry entry) {
		JSONObject jo = new JSONObject();
		jo.put("resultCode", resultCode);
		if (entry != null) {
			jo.put(entry.getKey(), entry.getValue());
		}
		return jo.toJSONString();
	}
	
    public static void copy(Context con, String copyText) {
        // Prepares a Looper on threads without one so the Handler below can be created there.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("data", copyText);

        clipboard.setPrimaryClip(textCd);

        if (handler == null) {
            handler = new Handler();
        }
        // Quits the Looper of the handler created on the first call; later calls reuse that
        // handler, so they quit that same Looper.
        handler.getLooper().quit();
    }

    public static String getText() {
    	String text = null;
        // Returns null unless copy ran earlier in this process and the clip is plain text; only
        // the first item is read.
        if (null != clipboard && clipboard.hasPrimaryClip() && (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            ClipData cdText = clipboard.getPrimaryClip();
            text = cdText.getItemAt(0).getText().toString();
        }

        return text;
    }
	
	public String getChannel() {
				return "belrevex_oversea";
			}

	public void quitGame() {
		// Finishes the activity and then kills the process so no SDK state survives exit.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void setExtData(String json) {
		Map<String, String> jsonData;
		try {
			// Malformed JSON is logged and dropped; the SDK is not called in that case.
			jsonData = JSON.parseObject(json, Map.class);
		} catch (Exception e) {
			Log.e(TAG, "setUserExtData:json=" + json, e);
			return;
		}
		Log.d(TAG, "setExtData->" + json);
		HLSdk.getApi().setUserExtData(MainActivity.this, jsonData);
	}
}
