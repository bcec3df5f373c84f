/*
 * Runs each ad-network adapter made by TGSDKADSDKFactory through preload, show and close under
 * Robolectric, and checks which listener events arrive. adapter() turns alternating key and value
 * strings into a TGSDKAD, keeps it in the settings field and hooks one shared Listener to the new
 * adapter. play() and the tests pass that same settings back on every call, so adapter() has to
 * run first. The Listener writes a short name for each event into heard and sets loaded on a load
 * report. play() resets both, drives the main looper through TestHost.idleUntil, and returns the
 * distinct names heard for comparison with the set the ad type should give.
 */
package com.ixderia.sgsdk.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import testsupport.TestHost;

/**
 * Each adapter driven as TGSDK drives it, on the ad-network stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADAdaptersTest {
    /**
     * These are all the events a rewarded scene should give across play()'s two shows. "failed"
     * comes from the second show, which finds nothing ready. The sets are compared as sets, so
     * order and repeats don't matter.
     */
    private static final Set<String> REWARDED = Set.of("shown", "award", "closed", "failed");
    /**
     * This is the rewarded set without "award"; an interstitial-type scene reporting an award
     * would fail the comparison.
     */
    private static final Set<String> INTERSTITIAL = Set.of("shown", "closed", "failed");

    private Activity activity;
    private TGSDKAD settings;
    /**
     * Names are kept in order of arrival. It is a List so that aSceneWithoutItsZoneNeverShows can
     * demand exactly one "failed" and nothing else.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Either load callback sets this flag. play() resets it, and only the ironsource wait reads
     * it.
     */
    private boolean loaded;

    private final Listener listener = new Listener();

    /**
     * One object serves as ad, reward-video and preload listener. Clicks, completions and preload
     * results are ignored, because the expected sets are built only from the names recorded here.
     */
    private class Listener implements ITGADListener, ITGRewardVideoADListener, ITGPreloadListener {
        public void onShowSuccess(String n) { heard.add("shown"); }
        public void onShowFailed(String n, String e) { heard.add("failed"); }
        public void onADComplete(String n) { }
        public void onADClick(String n) { }
        public void onADClose(String n) { heard.add("closed"); }
        public void onADAwardSuccess(String n) { heard.add("award"); }
        /**
         * A withheld award is recorded under its own name, so it would make the set differ from
         * REWARDED.
         */
        public void onADAwardFailed(String n, String e) { heard.add("no award"); }
        public void onPreloadSuccess(String s) { }
        public void onPreloadFailed(String s, String e) { }
        public void onCPADLoaded(String n) { loaded = true; }
        public void onVideoADLoaded(String n) { loaded = true; }
    }

    @Before
    public void setUp() {
        // setup() brings the Activity up to resumed, which the adapters are given for preload and
        // show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * params must come in key, value pairs. For example ("a", "1", "b", "2") gives {a=1, b=2}; an
     * odd count throws on params[i + 1].
     */
    private ITGSDKAD adapter(String network, String... params) {
        Map<String, String> sgpromo = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            sgpromo.put(params[i], params[i + 1]);
        }
        // It is stored in a field because play() and the tests pass it again to preload and show.
        settings = new TGSDKAD(sgpromo);
        ITGSDKAD ad = TGSDKADSDKFactory.createADSDK(network);
        ad.setADListener(listener);
        ad.setRewardVideoADListener(listener);
        return ad;
    }

    /**
     * Preloads a scene of the type, shows it twice (the second time while the first ad plays, so
     * nothing is ready), plays the ad to its end, checks the adapter is ready again, and answers
     * what the listeners heard.
     */
    private Set<String> play(ITGSDKAD ad, TGAdType type) {
        heard.clear();
        loaded = false;
        TGSDKADConfig config = new TGSDKADConfig("scene-" + type, type);
        ad.preload(activity, settings, config, listener);
        // IronSource sets itself up in an AsyncTask: wait for its load report.
        assertTrue(TestHost.idleUntil(() -> ad.couldShow(config) && (loaded || !ad.name().equals("ironsource"))));
        // The second show comes straight after the first, before the looper runs, so the first ad
        // still holds what was preloaded. The second show should report "failed".
        ad.show(activity, settings, config);
        ad.show(activity, settings, config);
        // The adapter has to load again by itself after the close. idleUntil gives false after ten
        // seconds, which fails the assertion.
        assertTrue(TestHost.idleUntil(() -> heard.contains("closed") && ad.couldShow(config)));
        // The set drops order and duplicates, since some events may repeat across the two shows.
        return new HashSet<>(heard);
    }

    @Test
    public void applovin() {
        ITGSDKAD ad = adapter("applovin", "ApplovinSDKKey", "k", "ApplovinRewardZoneID", "rz",
                "ApplovinInterstitialZoneID", "iz");
        assertEquals(REWARDED, play(ad, TGAdType.TGAdType3rdAward));
        assertEquals(INTERSTITIAL, play(ad, TGAdType.TGAdType3rdCP));
    }

    @Test
    public void facebook() {
        ITGSDKAD ad = adapter("facebook", "FacebookPlacementId", "p", "FacebookInterstitialPlacementId", "i");
        assertEquals(REWARDED, play(ad, TGAdType.TGAdType3rdAward));
        // For Facebook the interstitial type used here is TGAdType3rdPop, while the AppLovin test
        // uses TGAdType3rdCP.
        assertEquals(INTERSTITIAL, play(ad, TGAdType.TGAdType3rdPop));
    }

    @Test
    public void ironsource() {
        // The adapter sends no failure for a show that is not ready.
        ITGSDKAD ad = adapter("ironsource", "IronSourceAppKey", "k");
        assertEquals(Set.of("shown", "award", "closed"), play(ad, TGAdType.TGAdType3rdAward));
        assertEquals(Set.of("shown", "closed"), play(ad, TGAdType.TGAdType3rdVideo));
    }

    @Test
    public void unityads() {
        // Every finished Unity ad is judged as an award, a plain video too.
        ITGSDKAD ad = adapter("unityads", "UnityadsGameId", "g", "UnityadsRewardZone", "rz",
                "UnityadsDefaultZone", "vz");
        assertEquals(REWARDED, play(ad, TGAdType.TGAdType3rdAward));
        assertEquals(REWARDED, play(ad, TGAdType.TGAdType3rdVideo));
    }

    @Test
    public void aSceneWithoutItsZoneNeverShows() {
        // Zones for scene s1 only; Facebook's interstitials do not fall back to FacebookPlacementId.
        String[][] cases = {{"applovin", "ApplovinRewardZoneID_s1", "TGAdType3rdAward"},
                {"unityads", "UnityadsRewardZone_s1", "TGAdType3rdAward"},
                {"facebook", "FacebookInterstitialPlacementId_s1", "TGAdType3rdCP"}};
        // Each case names a zone for scene s1 only. s2 is preloaded too, but it has no zone of its
        // own.
        for (String[] c : cases) {
            // Every network's app key is passed in each case, so only the scene's zone differs
            // between cases.
            ITGSDKAD ad = adapter(c[0], c[1], "zone-s1", "ApplovinSDKKey", "k", "UnityadsGameId", "g",
                    "FacebookPlacementId", "p");
            TGAdType type = TGAdType.valueOf(c[2]);
            ad.preload(activity, settings, new TGSDKADConfig("s1", type), listener);
            ad.preload(activity, settings, new TGSDKADConfig("s2", type), listener);
            // s1 must be ready. This shows the setup works, so a failure for s2 can only come from
            // its missing zone. The network name is the assertion message.
            assertTrue(c[0], ad.couldShow(new TGSDKADConfig("s1", type)));
            heard.clear();
            ad.show(activity, settings, new TGSDKADConfig("s2", type));
            // A single run of the looper delivers the posted callbacks of the show.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one "failed" must arrive, and no "shown".
            assertEquals(c[0], List.of("failed"), heard);
        }
    }

    @Test
    public void facebookRewardedPlacementIsPerSceneWithFallback() {
        // s1 has its own rewarded placement; s2 has none and should use the base
        // FacebookPlacementId.
        ITGSDKAD ad = adapter("facebook", "FacebookPlacementId", "base", "FacebookRewardedPlacementId_s1", "own");
        ad.preload(activity, settings, new TGSDKADConfig("s1", TGAdType.TGAdType3rdAward), listener);
        ad.preload(activity, settings, new TGSDKADConfig("s2", TGAdType.TGAdType3rdAward), listener);
        // These are the SDK's lines logged under TGSDKUtil.TAG, read from Robolectric's ShadowLog.
        // The looper is not run first, so the test expects both load reports during the preload
        // calls.
        List<String> log = ShadowLog.getLogsForTag(TGSDKUtil.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
        // The order follows the preloads: s1's own placement, then the base placement for s2.
        assertEquals(List.of("Facebook onAdLoaded: own", "Facebook onAdLoaded: base"),
                log.stream().filter(m -> m.startsWith("Facebook onAdLoaded")).collect(Collectors.toList()));
    }
}
