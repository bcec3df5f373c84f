/*
 * Holds all ad state in one static INSTANCE. initialize rebuilds the scene table, the SGPROMO
 * parameters and the kept adapters; preloadAd, couldShowAd and showAd then look scenes up and go
 * through their adapters, and the lifecycle methods call every kept adapter. Because initialize
 * clears the adapters and the ad listener, setADListener and setRewardVideoADListener reach only
 * adapters that exist when they are called, so they belong after initialize. Before any initialize
 * every map is empty, so preloadAd reports nothing, couldShowAd is false and showAd finds no
 * adapter. Nothing here is synchronized.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixderia.sgsdk.adsdk.TGSDKADSDKFactory;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad layer the game calls. initialize reads the app's ad settings from the asset
 * {@value #SETTINGS_ASSET}:
 * <pre>
 * {"debugEnv": false,
 *  "SGPROMO": {"ApplovinSDKKey": "...", ...},
 *  "scenes": [{"scene": "id", "type": "TGAdType3rdAward", "networks": ["applovin", ...]}]}
 * </pre>
 * and keeps the adapters of the named networks whose parameters and activities are in place. A
 * scene is shown by the first of its networks, in the settings' order, that has an ad ready.
 */
public class TGSDK {

    public static final String SETTINGS_ASSET = "tgsdk_settings.json";

    private static final TGSDK INSTANCE = new TGSDK();

    /**
     * Set from the settings on each initialize; stays false when the key is absent, and keeps any
     * value already read when a later parse error occurs.
     */
    public boolean debugEnv = false;

    private Context context;
    private TGSDKAD tgAD;
    /**
     * Insertion-ordered, so preloadAd walks scenes in settings order; a repeated scene id replaces
     * the config but keeps its first position.
     */
    private final Map<String, TGSDKADConfig> scenes = new LinkedHashMap<>();
    /**
     * Maps a scene id to its network names as listed; it is a HashMap, so initialize walks scenes
     * in no fixed order when creating adapters, and that walk sets the order of adapters.
     */
    private final Map<String, List<String>> sceneNetworks = new HashMap<>();
    /**
     * Network name to adapter, only for adapters whose checkParams passed.
     */
    private final Map<String, ITGSDKAD> adapters = new LinkedHashMap<>();
    /**
     * Cleared by initialize and not handed to the adapters created then.
     */
    private ITGADListener adListener;

    /**
     * Only logs what adapters report; it is attached to each kept adapter.
     */
    private final ITGADMonitorListener monitorListener = new ITGADMonitorListener() {
        @Override
        public void onADFetchFailed(String name, String error) {
            TGSDKUtil.warning("monitor: " + name + " fetch failed: " + error);
        }

        @Override
        public void onADAward(boolean success, String name) {
            TGSDKUtil.debug("monitor: " + name + (success ? " award granted" : " award refused"));
        }

        @Override
        public void onADSkip(String name) {
            TGSDKUtil.debug("monitor: " + name + " skipped");
        }
    };

    public static TGSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The application context given to initialize; null before it.
     */
    public Context getContext() {
        return context;
    }

    /**
     * The SGPROMO parameters read by initialize; null before it.
     */
    public TGSDKAD getTGSDKAD() {
        return tgAD;
    }

    /**
     * Reads the settings anew and creates fresh adapters; unreadable settings leave no scene and no
     * adapter, so nothing shows.
     */
    public static void initialize(Activity activity, String appId, String channelId) {
        TGSDK sdk = INSTANCE;
        TGSDKUtil.debug("initialize appId=" + appId + ", channelId=" + channelId);
        // The application context is kept, not the activity; it must be set before the adapter
        // checks, because the factory's activity check reads it through getContext.
        sdk.context = activity.getApplicationContext();
        // Everything from a previous initialize is dropped first, and the old adapters receive no
        // onDestroy here.
        sdk.scenes.clear();
        sdk.sceneNetworks.clear();
        sdk.adapters.clear();
        sdk.adListener = null;
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject settings = new JSONObject(readAsset(activity, SETTINGS_ASSET));
            sdk.debugEnv = settings.optBoolean("debugEnv", false);
            JSONObject sgpromo = settings.getJSONObject("SGPROMO");
            for (Iterator<String> keys = sgpromo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, sgpromo.getString(key));
            }
            JSONArray list = settings.getJSONArray("scenes");
            for (int i = 0; i < list.length(); i++) {
                JSONObject scene = list.getJSONObject(i);
                String id = scene.getString("scene");
                JSONArray networks = scene.getJSONArray("networks");
                List<String> names = new ArrayList<>();
                for (int j = 0; j < networks.length(); j++) {
                    names.add(networks.getString(j));
                }
                // valueOf throws IllegalArgumentException for a type name TGAdType lacks, and the
                // catch below turns that into discarding all settings.
                sdk.scenes.put(id, new TGSDKADConfig(id, TGAdType.valueOf(scene.getString("type"))));
                sdk.sceneNetworks.put(id, names);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            TGSDKUtil.warning("cannot read ad settings " + SETTINGS_ASSET + ": " + e);
            // Any error drops every scene and parameter, including scenes read before it: one bad
            // third scene leaves none.
            params.clear();
            sdk.scenes.clear();
            sdk.sceneNetworks.clear();
        }
        // Built even after a failure, from empty parameters, so getTGSDKAD is non-null after
        // initialize; it is set before the loop because the factory's parameter check reads it
        // through getTGSDKAD.
        sdk.tgAD = new TGSDKAD(params);
        for (List<String> names : sdk.sceneNetworks.values()) {
            for (String name : names) {
                // A network named by several scenes gets only one adapter.
                if (sdk.adapters.containsKey(name)) {
                    continue;
                }
                ITGSDKAD adapter = TGSDKADSDKFactory.createADSDK(name);
                if (adapter == null) {
                    TGSDKUtil.warning("unknown ad network " + name);
                } else if (adapter.checkParams(sdk.tgAD)) {
                    adapter.init(sdk.tgAD);
                    adapter.setADMonitorListener(sdk.monitorListener);
                    sdk.adapters.put(name, adapter);
                    TGSDKUtil.debug(name + " " + adapter.version() + " ready");
                } else {
                    TGSDKUtil.warning(name + " left out: its parameters or activities are missing");
                }
            }
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, so the > 0 test stops there.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The kept adapters among the scene's networks, in the settings' order.
     */
    private List<ITGSDKAD> adaptersOf(String scene) {
        List<ITGSDKAD> result = new ArrayList<>();
        // An unknown scene has no entry and yields an empty list.
        List<String> names = sceneNetworks.get(scene);
        if (names != null) {
            for (String name : names) {
                ITGSDKAD adapter = adapters.get(name);
                // Networks dropped during initialize are skipped.
                if (adapter != null) {
                    result.add(adapter);
                }
            }
        }
        return result;
    }

    /**
     * Each scene with a kept adapter is preloaded on each of them and reported as a success; a
     * scene without one is reported as failed.
     */
    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
        TGSDK sdk = INSTANCE;
        for (TGSDKADConfig config : sdk.scenes.values()) {
            List<ITGSDKAD> sceneAdapters = sdk.adaptersOf(config.scene);
            // True when every network of the scene was unknown or failed its checks.
            if (sceneAdapters.isEmpty()) {
                TGSDKUtil.warning("scene " + config.scene + " has no usable ad network");
                if (listener != null) {
                    listener.onPreloadFailed(config.scene, "no usable ad network");
                }
                continue;
            }
            // Success is reported before any adapter preloads, so it means a usable network
            // exists, not that an ad has loaded.
            if (listener != null) {
                listener.onPreloadSuccess(config.scene);
            }
            for (ITGSDKAD adapter : sceneAdapters) {
                // Every usable network preloads, not just the first, so showAd can fall back in
                // order; the same listener goes to each one.
                adapter.preload(activity, sdk.tgAD, config, listener);
            }
        }
    }

    public static void setADListener(ITGADListener listener) {
        // Stored so showAd can report its own failures, and also given to every adapter kept at
        // this moment.
        INSTANCE.adListener = listener;
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.setADListener(listener);
        }
    }

    public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        // Not stored here, so adapters created by a later initialize do not get it.
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.setRewardVideoADListener(listener);
        }
    }

    private ITGSDKAD readyAdapter(String scene) {
        TGSDKADConfig config = scenes.get(scene);
        if (config != null) {
            for (ITGSDKAD adapter : adaptersOf(scene)) {
                // The first adapter in settings order wins; a scene with no config returns null
                // without asking any adapter.
                if (adapter.couldShow(config)) {
                    return adapter;
                }
            }
        }
        return null;
    }

    public static boolean couldShowAd(String scene) {
        return INSTANCE.readyAdapter(scene) != null;
    }

    /**
     * Shows the scene on its first ready network; with none ready the ad listener is told the show
     * failed.
     */
    public static void showAd(Activity activity, String scene) {
        TGSDK sdk = INSTANCE;
        ITGSDKAD adapter = sdk.readyAdapter(scene);
        // Covers an unknown scene, a scene with no kept network, and a scene with no ad ready.
        if (adapter == null) {
            TGSDKUtil.warning("scene " + scene + " has no ad ready");
            if (sdk.adListener != null) {
                sdk.adListener.onShowFailed(scene, "no ad ready");
            }
            return;
        }
        TGSDKUtil.debug("scene " + scene + " shown by " + adapter.name());
        // scenes.get is non-null here because readyAdapter found the config.
        adapter.show(activity, sdk.tgAD, sdk.scenes.get(scene));
    }

    /**
     * Only writes a debug line.
     */
    public static void showAdScene(String scene) {
        TGSDKUtil.debug("showAdScene " + scene);
    }

    public static void reportAdRejected(String scene) {
        TGSDKUtil.debug("reportAdRejected " + scene);
    }

    /**
     * Logs the values only; nothing is passed to the adapters.
     */
    public static void tagPayingUser(TGPayingUser user, String currency, float paid, float totalPaid) {
        TGSDKUtil.debug("tagPayingUser " + user + " " + currency + " " + paid + " " + totalPaid);
    }

    public static void onStart(Activity activity) {
        // Lifecycle calls go to every kept adapter, in the adapters map's insertion order.
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.onStop(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.onResume(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.onDestroy(activity);
        }
    }

    /**
     * Each adapter gets every result, whatever the request code.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ITGSDKAD adapter : INSTANCE.adapters.values()) {
            adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
