/*
 * Covers the SDK's report, statistics, pay and share calls through IHLSdk. setUp builds a plain
 * activity, runs init and a guest login, and waits for both callbacks, so every test starts logged
 * in. The Answers class turns each callback into a short string in a shared list. next() waits
 * until the list holds one and removes the oldest, so tests read callbacks in the order they
 * arrived.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belrevex.overseas.sdk.api.DataStatisticsCallback;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.EventReportType;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import appstore.AppStore;
import testsupport.TestHost;

/** The SDK calls that MainActivity does not make, through HLSdk.getApi() after init and guest login. */
@RunWith(RobolectricTestRunner.class)
public class HLSdkTest {
    /**
     * Copy-on-write, because the SDK may add callbacks from another thread while the test thread
     * polls and removes.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * One object stands for every callback type, so all answers feed the same list.
     */
    private final Answers answer = new Answers();
    private Activity activity;
    private IHLSdk api;

    @Before
    public void setUp() {
        TestHost.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same object serves as both the init and the login callback.
        HLSdk.init(activity, answer, answer);
        assertEquals("init", next());
        api = HLSdk.getApi();
        api.login(activity);
        assertEquals("login", next());
    }

    @After
    public void tearDown() {
        // Paying is process-wide, so it is turned off to keep later tests from making purchases.
        AppStore.setPaying(false);
    }

    /** The next callback the SDK made. */
    private String next() {
        assertTrue(TestHost.idleUntil(() -> !answers.isEmpty()));
        return answers.remove(0);
    }

    @Test
    public void reportDataAndDataStatisticsAddServerRows() {
        int before = TestHost.server().reports().size();
        api.reportData(EventReportType.LEVEL_UP, new TreeMap<>(Map.of("FLAG", "f1")));
        api.reportData("open_shop", new TreeMap<>(Map.of("FLAG", "f1")));
        // reportData has no callback, so the test waits for the server's row count to grow by two.
        assertTrue(TestHost.idleUntil(() -> TestHost.server().reports().size() == before + 2));
        List<Map<String, String>> rows = TestHost.server().reports().subList(before, before + 2);
        // Compared as a set because the two reports may land in either order.
        assertEquals(Set.of("LEVEL_UP", "open_shop"), rows.stream().map(r -> r.get("activity_key")).collect(Collectors.toSet()));
        // Each row keeps the extra FLAG entry and a user id from the logged-in guest.
        assertTrue(rows.stream().allMatch(r -> "f1".equals(r.get("FLAG")) && r.get("user_id") != null));

        api.dataStatistics(activity, Map.of("activity_key", "create_role", "ZONE_ID", "3", "ROLE_NAME", "hero"), answer);
        // The new row is number before+3 in the server's message. For example, with 10 earlier
        // rows the answer reads "success report 13 recorded".
        assertEquals("success report " + (before + 3) + " recorded", next());
        Map<String, String> row = TestHost.server().reports().get(before + 2);
        // The map's activity_key arrives as collection_key, and the other entries arrive under
        // their own names.
        assertEquals("create_role", row.get("collection_key"));
        assertEquals("3", row.get("ZONE_ID"));
        assertEquals("hero", row.get("ROLE_NAME"));
        // A non-numeric ZONE_ID is refused, so the callback reports a failure.
        api.dataStatistics(activity, Map.of("ZONE_ID", "three"), answer);
        assertTrue(next().startsWith("fail "));
    }

    @Test
    public void payOverloadsTakeTheSamePath() {
        AppStore.setPaying(true);
        api.pay(activity, "gems", "220 gems", 199L, "smash_220_en", "USD", answer);
        assertEquals("success", next());
        // The overload with pay type, flag and channel must reach the same success as the short
        // one.
        api.pay(activity, "gems", "220 gems", 199L, "smash_220_en", "USD", PayType.WALLET, true, "googleplay", answer);
        assertEquals("success", next());
    }

    @Test
    public void facebookSharesGoToTheFacebookAppOrFailWithoutIt() {
        api.FacebookShareLink("https://example.com/game", answer);
        assertEquals("success", next());
        // The share starts an ACTION_SEND aimed at the Facebook app's package, with the link as
        // its text.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, link.getAction());
        assertEquals("com.facebook.katana", link.getPackage());
        assertEquals("https://example.com/game", link.getStringExtra(Intent.EXTRA_TEXT));
        Uri video = Uri.parse("content://media/external/video/media/7");
        api.FacebookShareVideo(video, answer);
        assertEquals("success", next());
        assertEquals(video, shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        // The bitmap is saved first, and the intent carries a Uri to a .png file.
        api.FacebookShareImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), answer);
        assertEquals("success", next());
        Uri image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.getPath().endsWith(".png"));

        // With checkActivities on, Robolectric refuses intents that no installed activity handles,
        // so the share reports that the app is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        api.FacebookShareLink("https://example.com/game", answer);
        assertEquals("fail Facebook app not installed", next());
    }

    /**
     * Records each callback as a short string. Successes with and without a message stay apart,
     * because onSuccess(String) appends the message.
     */
    private class Answers implements InitCallback, LoginCallback, PayCallback, FacebookShareCallback,
            DataStatisticsCallback {
        public void onInitSuccess(ChannelInfo channelInfo) {
            answers.add("init");
        }

        public void onInitFail(String msg) {
            answers.add("initFail " + msg);
        }

        public void onLoginSuccess(User user) {
            answers.add("login");
        }

        public void onLoginFailed(String msg) {
            answers.add("loginFail " + msg);
        }

        /**
         * Logout adds nothing, so it never shows up in next().
         */
        public void onLogout() {
        }

        public void onSuccess() {
            answers.add("success");
        }

        public void onSuccess(String msg) {
            answers.add("success " + msg);
        }

        public void onFail(String msg) {
            answers.add("fail " + msg);
        }
    }
}
