/*
 * Exercises MainActivity's ad calls through the TGSDK adapters and reads the outcomes from the
 * recorded output and log. PlayAD answers the game with "UnitySendMessage GameManager getYomobid
 * <n>". The tests expect 1 after a ready network plays, 2 for each failure a network reports, and
 * 3 when no network is usable. Ad reports and the paying tag appear as lines under the TGSDK log
 * tag.
 */
package com.belrevex.ish.ggplayen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.ixderia.sgsdk.adsdk.TGSDKADApplovin;
import com.ixderia.sgsdk.adsdk.TGSDKADSDKFactory;
import com.ixderia.sgsdk.adsdk.TGSDKADUnityads;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class PlayADTest {
    /**
     * Prefix of every answer PlayAD sends, followed by the code.
     */
    private static final String YOMOB = "UnitySendMessage GameManager getYomobid ";

    @Before
    public void record() {
        // A fresh record for each test, so yomobIds sees only that test's lines.
        TestHost.recordOutput();
    }

    private static List<String> yomobIds() {
        return TestHost.output().stream().filter(l -> l.startsWith(YOMOB)).collect(Collectors.toList());
    }

    @Test
    public void playADRewardsThroughTheFirstReadyNetworkAndAFailedAwardAnswers2() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.PlayAD();
        assertTrue(TestHost.idleUntil(() -> !yomobIds().isEmpty()));
        assertEquals(List.of(YOMOB + "1"), yomobIds());

        // The networks' own failure reports reach the game as "2".
        TGSDKADApplovin applovin = (TGSDKADApplovin) TGSDKADSDKFactory.createADSDK("applovin");
        // Each adapter is wired to the activity's reward listener by hand. Then its network
        // callback for a declined or a skipped ad is called directly.
        applovin.setRewardVideoADListener(activity.rewardVideoADListener);
        applovin.userDeclinedToViewAd(null);
        TGSDKADUnityads unityads = (TGSDKADUnityads) TGSDKADSDKFactory.createADSDK("unityads");
        unityads.setRewardVideoADListener(activity.rewardVideoADListener);
        unityads.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        // Each failure adds one "2" after the earlier "1", in the order the calls were made.
        assertEquals(List.of(YOMOB + "1", YOMOB + "2", YOMOB + "2"), yomobIds());
    }

    @Test
    public void playADWithNoUsableNetworkAnswers3() {
        // Without their activities in the manifest, TGSDK keeps none of the networks.
        Application app = RuntimeEnvironment.getApplication();
        for (String activity : List.of("com.applovin.adview.AppLovinInterstitialActivity",
                "com.facebook.ads.AudienceNetworkActivity", "com.ironsource.sdk.controller.OpenUrlActivity",
                "com.unity3d.ads.adunit.AdUnitActivity")) {
            // Removes each network's activity from Robolectric's shadow package manager.
            shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, activity));
        }
        Robolectric.buildActivity(MainActivity.class).setup().get().PlayAD();
        // No waiting is needed: with no network left, PlayAD answers 3 before it returns.
        assertEquals(List.of(YOMOB + "3"), yomobIds());
    }

    @Test
    public void adReportsAndPayingTagAreRecorded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An argument of 1 logs a shown scene and 0 a rejected one, both with the configured scene
        // id.
        activity.ReportTGAd(1);
        activity.ReportTGAd(0);
        // A first argument of 3 is logged as TGNonPayingUser, followed by the currency and both
        // amounts.
        activity.TagPaying(3, "USD", 0.99f, 4.99f);
        List<String> log = ShadowLog.getLogsForTag(TGSDKUtil.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(log.toString(), log.containsAll(List.of("showAdScene YOUR_TG_SCENE_ID",
                "reportAdRejected YOUR_TG_SCENE_ID", "tagPayingUser TGNonPayingUser USD 0.99 4.99")));
    }
}
