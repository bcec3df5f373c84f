/*
 * Drives MainActivity's Unity-facing calls through init, login, logout, exit, products, pay, the
 * account dialog, BI reports and destroy, and checks what each answers. Most replies are read from
 * the output that TestHost records, as lines "UnitySendMessage go <method> <json>". answer() waits
 * for such a line, parses its JSON and starts a fresh record, so each later wait sees only newer
 * lines. Pay and account results are read from toasts instead. tearDown resets the process-wide
 * switches that tests flip, so the order of tests does not matter.
 */
package com.belrevex.ish.ggplayen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import accessserver.AccessOpenApiServer;
import appstore.AppStore;
import testsupport.TestHost;

/** The SDK's jobs as Unity starts them through MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySdkTest {
    /**
     * Kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The shared server is touched and a fresh record started before the activity is built, so
        // answers only come from this test.
        TestHost.server();
        TestHost.recordOutput();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Paying and the base-URL property outlive a test: paying is turned off, and the URL is
        // pointed back at the shared server after loginAndInitFailWhenTheServerIsDown redirected
        // it.
        AppStore.setPaying(false);
        System.setProperty("belrevex.baseUrl", TestHost.server().baseUrl());
    }

    /** The first message to Unity's go.method since the output was last cleared. */
    private static JSONObject answer(String method) {
        // The JSON payload follows the prefix. For example, in "UnitySendMessage go onInit {...}"
        // everything after "onInit " is parsed.
        String prefix = "UnitySendMessage go " + method + " ";
        // A false result from idleUntil fails the test, with the method name as the message.
        assertTrue(method, TestHost.idleUntil(() -> TestHost.output().stream().anyMatch(l -> l.startsWith(prefix))));
        String line = TestHost.output().stream().filter(l -> l.startsWith(prefix)).findFirst().get();
        // Starting a fresh record here lets a later answer() for the same method wait for a new
        // line. initLoginLogout relies on this when it reads onLogin three times.
        TestHost.recordOutput();
        return JSON.parseObject(line.substring(prefix.length()));
    }

    private static JSONObject init(MainActivity activity) {
        // The arguments name the Unity object "go" and its callbacks, and init answers through
        // onInit.
        activity.doInit("go", "onInit", "onLogin", "onPay", "");
        return answer("onInit");
    }

    private JSONObject login() {
        activity.doLogin("");
        return answer("onLogin");
    }

    private static String toast(Runnable call) {
        // Resetting first means the count and latest text come only from toasts that this call
        // raises.
        ShadowToast.reset();
        call.run();
        assertTrue(TestHost.idleUntil(() -> ShadowToast.shownToastCount() > 0));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void initLoginLogout() {
        // The whole init answer is compared: resultCode 2 and the game id.
        assertEquals(JSON.parseObject("{\"resultCode\":2,\"data\":{\"gameID\":\"2001\"}}"), init(activity));
        JSONObject login = login();
        assertEquals(4, login.getIntValue("resultCode"));
        JSONObject user = login.getJSONObject("data");
        assertEquals("101", user.get("channelId"));
        assertEquals("1001", user.get("productId"));
        assertNotNull(user.get("accessToken"));
        // A second login on the same device must give back the same uid.
        assertEquals(user.get("uid"), login().getJSONObject("data").get("uid"));
        activity.doLogout("");
        // Logout answers through the login callback, with resultCode 5.
        assertEquals(5, answer("onLogin").getIntValue("resultCode"));
    }

    @Test
    public void loginAndInitFailWhenTheServerIsDown() throws Exception {
        // A private server lets this test stop it without taking down the shared one.
        AccessOpenApiServer own = AccessOpenApiServer.start();
        System.setProperty("belrevex.baseUrl", own.baseUrl());
        assertEquals(2, init(activity).getIntValue("resultCode"));
        // Init has already answered 2, so a login after the stop is expected to give code 3 with a
        // detail message.
        own.stop();
        JSONObject login = login();
        assertEquals(3, login.getIntValue("resultCode"));
        assertNotNull(login.getJSONObject("data").getString("detail"));
        // A new activity initialising against the stopped server gets only resultCode 1, with no
        // data.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(JSON.parseObject("{\"resultCode\":1}"), init(second));
    }

    @Test
    public void exitFinishesAndKillsTheProcess() {
        activity.doExit("go", "onExit");
        assertTrue(activity.isFinishing());
        // Robolectric's ShadowProcess records the kill rather than ending the test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void productInfoAnswersTheServersProductsOfTheIdsAsked() {
        // Init runs first because the SDK calls below rely on the state it sets up.
        init(activity);
        activity.productInfo("go", "onProducts");
        JSONObject products = answer("onProducts");
        assertEquals(10, products.getIntValue("resultCode"));
        List<Object> ids = products.getJSONArray("data").stream()
                .map(p -> ((JSONObject) p).get("itemId")).collect(Collectors.toList());
        // Both the ids and their order are checked, along with the local price of the first item.
        assertEquals(List.of("smash_weekly_ish", "smash_monthly_ish", "smash_220_en", "smash_570_en",
                "smash_1175_en", "smash_bigpack_ish"), ids);
        assertEquals("US$0.99", products.getJSONArray("data").getJSONObject(0).get("priceLocal"));
    }

    @Test
    public void supportThirdPayAnswersTheServersSetting() {
        init(activity);
        activity.supportThirdPay("go", "onThird");
        assertEquals(JSON.parseObject("{\"resultCode\":1}"), answer("onThird"));
    }

    @Test
    public void payFailsUnlessLoggedInAndPaidAndSucceedsOnceConfirmed() {
        init(activity);
        // Without a login, doPay toasts the reason. The double space belongs to doPay's message,
        // and shortTermPay's message below is spaced differently.
        assertEquals("pay  Failmsg=not logged in", toast(() -> activity.doPay(499, "smash_220_en", "cb", "gems")));
        login();
        assertEquals("pay  Failmsg=app store not available: the purchase was not made",
                toast(() -> activity.doPay(499, "smash_220_en", "cb", "gems")));
        assertEquals("pay Fail msg=app store not available: the purchase was not made",
                toast(() -> activity.shortTermPay("cb")));
        // Once the store is set to pay, the same purchase toasts success, and tearDown switches
        // paying off again.
        AppStore.setPaying(true);
        assertEquals("pay success", toast(() -> activity.doPay(499, "smash_220_en", "cb", "gems")));
    }

    @Test
    public void accountManagerBindsTheGuestThenChangesThePassword() {
        init(activity);
        login();
        // accountManager opens a dialog, and its fields and buttons are reached through the latest
        // dialog shown.
        activity.accountManager(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hl_account_bind_account)).setText("player1");
        ((EditText) dialog.findViewById(R.id.hl_account_bind_password)).setText("secret1");
        assertEquals(activity.getString(R.string.hl_account_bind_success),
                toast(() -> dialog.findViewById(R.id.hl_account_bind).performClick()));
        ((EditText) dialog.findViewById(R.id.hl_account_old_password)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.hl_account_new_password)).setText("secret2");
        // A wrong old password gives the failure string, formatted with the reason the server
        // gives.
        assertEquals(activity.getString(R.string.hl_account_change_pwd_failed, "wrong password"),
                toast(() -> dialog.findViewById(R.id.hl_account_change_pwd).performClick()));
        ((EditText) dialog.findViewById(R.id.hl_account_old_password)).setText("secret1");
        // The password set when binding now works as the old password.
        assertEquals(activity.getString(R.string.hl_account_change_pwd_success),
                toast(() -> dialog.findViewById(R.id.hl_account_change_pwd).performClick()));
    }

    @Test
    public void sendBICarriesTheRoleDataAndLogsTheAnswer() {
        init(activity);
        // Valid role JSON is followed by broken JSON. The row below still has r7 and level 12, so
        // broken input must leave the stored role data in place.
        activity.setExtData("{\"sRoleId\":\"r7\",\"sRoleLevel\":12}");
        activity.setExtData("{broken");
        // Rows are appended, so the current size is the index of the row this call adds.
        int before = TestHost.server().reports().size();
        activity.sendBI("{\"coins\":5}");
        // Waits for the server's "recorded" answer to appear in the activity's log before reading
        // the row.
        assertTrue(TestHost.idleUntil(() -> ShadowLog.getLogsForTag(MainActivity.TAG).stream()
                .anyMatch(l -> l.msg.contains("recorded"))));
        Map<String, String> row = TestHost.server().reports().get(before);
        // The row is keyed Economy, carries the given JSON as data, and has the role fields as
        // strings, so the level 12 becomes "12".
        assertEquals("Economy", row.get("activity_key"));
        assertEquals("{\"coins\":5}", row.get("data"));
        assertEquals("r7", row.get("sRoleId"));
        assertEquals("12", row.get("sRoleLevel"));
    }

    @Test
    public void destroyAfterInitReachesTheSdk() {
        init(activity);
        // Taking the activity through destroy must shut the SDK down.
        controller.pause().stop().destroy();
        String[] failed = new String[1];
        HLSdk.getApi().FacebookShareLink("https://example.com", new FacebookShareCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg) {
                failed[0] = msg;
            }
        });
        // After destroy, the share fails at once as uninitialised, before the call returns.
        assertEquals("SDK not initialized", failed[0]);
    }
}
