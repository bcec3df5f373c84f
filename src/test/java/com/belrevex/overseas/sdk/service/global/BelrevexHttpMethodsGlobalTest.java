/*
 * Runs each account request of BelrevexHttpMethodsGlobal through Retrofit to the local server and
 * checks the user or error code it hands back. Every call takes a listener. Answer stores
 * whichever of onNext or onError fires, and ok() or refused() wait for that result and turn it
 * into a value or the server's error code. Verification codes are read from the recorded output,
 * where the server prints what it sends. Names and phone numbers are made unique, so accounts
 * stored on the shared server never clash.
 */
package com.belrevex.overseas.sdk.service.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Consumer;

import accessserver.AccessOpenApiServer;
import testsupport.TestHost;

/** The public calls of BelrevexHttpMethodsGlobal, through Retrofit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BelrevexHttpMethodsGlobalTest {
    /**
     * Appended to unique names, so two names made in the same nanosecond still differ.
     */
    private static int names;
    private final Context app = RuntimeEnvironment.getApplication();
    private BelrevexHttpMethodsGlobal http;

    @Before
    public void setUp() {
        TestHost.server();
        TestHost.recordOutput();
        http = new BelrevexHttpMethodsGlobal();
        // Every request from this instance is made for channel 101 and product 1001.
        http.setChannelId("101");
        http.setProductId("1001");
    }

    @Test
    public void initGuestLoginAndAccountLogin() {
        BelrevexChannelInfo fresh = ok(l -> http.init(app, l));
        // Before any login on this device, init returns a user with no uid.
        assertNull(fresh.getUserLoginInfo().getUser().getUid());
        User guest = ok(l -> http.trialLogin(app, l));
        // A second trial login returns the same uid, and init then reports that user.
        assertEquals(guest.getUid(), this.<User>ok(l -> http.trialLogin(app, l)).getUid());
        BelrevexChannelInfo known = ok(l -> http.init(app, l));
        assertEquals(guest.getUid(), known.getUserLoginInfo().getUser().getUid());

        String name = unique("player");
        User registered = ok(l -> http.registerByAccount(app, name, "pw1", l));
        assertEquals(registered.getUid(), this.<User>ok(l -> http.login(app, name, "pw1", l)).getUid());
        assertEquals(AccessOpenApiServer.WRONG_PASSWORD, refused(l -> http.login(app, name, "pw2", l)));
    }

    @Test
    public void registerByAccountAndByPhoneCode() {
        String name = unique("acc");
        User byAccount = ok(l -> http.registerByAccount(app, name, "pw", l));
        assertEquals(name, byAccount.getUsername());
        assertEquals(AccessOpenApiServer.TAKEN, refused(l -> http.registerByAccount(app, name, "pw", l)));

        // nanoTime modulo 100000000 keeps at most eight digits. For example, 123456789012 becomes
        // 56789012.
        String phone = "+4917" + System.nanoTime() % 100000000;
        User byPhone = registerByPhone(phone, "pw");
        assertEquals(phone, byPhone.getUsername());
        assertNotEquals(byAccount.getUid(), byPhone.getUid());
    }

    @Test
    public void recoverPasswordByCodeThenLogIn() {
        String phone = "+4915" + System.nanoTime() % 100000000;
        User user = registerByPhone(phone, "old");
        ok(l -> http.getVerifyCode(app, phone, l));
        String code = sentCode(phone);
        ok(l -> http.findPwd(app, phone, code, "new", l));
        // The code was used up by the first findPwd, so reusing it is refused with BAD_CODE.
        assertEquals(AccessOpenApiServer.BAD_CODE, refused(l -> http.findPwd(app, phone, code, "other", l)));

        assertEquals(AccessOpenApiServer.WRONG_PASSWORD, refused(l -> http.login(app, phone, "old", l)));
        assertEquals(user.getUid(), this.<User>ok(l -> http.login(app, phone, "new", l)).getUid());
    }

    @Test
    public void bindAccountAndEmailThenChangePassword() {
        User guest = ok(l -> http.trialLogin(app, l));
        // setUser makes the bind and change calls below act on this guest.
        http.setUser(guest);
        String name = unique("bound");
        String email = name + "@example.com";
        ok(l -> http.bindAccount(app, name, "pw1", l));
        ok(l -> http.getBingVerifyCode(app, email, l));
        String code = sentCode(email);
        // A wrong password is refused even though the code is valid, and the later call with the
        // same code still binds, so the refusal does not use up the code.
        assertEquals(AccessOpenApiServer.WRONG_PASSWORD, refused(l -> http.bindPhone(app, email, code, "pw9", l)));
        String info = ok(l -> http.bindPhone(app, email, code, "pw1", l));
        // The answer is text that holds both the bound e-mail and the account name.
        assertTrue(info, info.contains(email) && info.contains(name));

        ok(l -> http.changePwd(app, "pw1", "pw2", l));
        assertEquals(guest.getUid(), this.<User>ok(l -> http.login(app, email, "pw2", l)).getUid());
        // After the change, the bound name no longer accepts the old password.
        assertEquals(AccessOpenApiServer.WRONG_PASSWORD, refused(l -> http.login(app, name, "pw1", l)));
    }

    @Test
    public void checkLoginTypeTellsEmailPhoneAndAccount() {
        assertEquals(AccountType.EMAIL, http.checkLoginType("ann@example.com"));
        assertEquals(AccountType.PHONE, http.checkLoginType("+8613800138000"));
        assertEquals(AccountType.ACCOUNT, http.checkLoginType("ann_01"));
    }

    @Test
    public void progressDialogShowsOnAnActivityWhileTheRequestRuns() {
        ok(l -> http.trialLogin(app, l));
        // With the application context no dialog appears; only the activity call below shows one.
        assertNull(ShadowDialog.getLatestDialog());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer<User> answer = new Answer<>();
        http.trialLogin(activity, answer);
        // The dialog is already showing when the call returns, and it is dismissed after the
        // answer arrives.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        answer.await();
        assertFalse(dialog.isShowing());
    }

    private User registerByPhone(String phone, String password) {
        ok(l -> http.getRegistVerifyCode(app, phone, l));
        String code = sentCode(phone);
        return ok(l -> http.registerByCode(app, phone, code, password, l));
    }

    private static String unique(String prefix) {
        // For example, the first call gives "player" followed by nanoTime, "_" and 1.
        return prefix + System.nanoTime() + "_" + ++names;
    }

    /** The code from the server's message to the player, "code for <target>: 123456". */
    private static String sentCode(String target) {
        List<String> lines = TestHost.output();
        // Searches from the end, so the newest code for the target wins when several were sent.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("code for " + target + ": ")) {
                return lines.get(i).substring(("code for " + target + ": ").length());
            }
        }
        throw new AssertionError("no code sent to " + target + " in " + lines);
    }

    /** The value that a call hands to onNext. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T ok(Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        Object result = answer.await();
        // onError stores its throwable in the same field, so a throwable here means the call
        // failed.
        if (result instanceof Throwable) {
            throw new AssertionError("refused", (Throwable) result);
        }
        return (T) result;
    }

    /** The server's code that a refused call carries to onError. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private int refused(Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        Object result = answer.await();
        // Only a BelrevexException carries the server's code that the tests compare.
        assertTrue("not refused: " + result, result instanceof BelrevexException);
        return ((BelrevexException) result).getCode();
    }

    private static class Answer<T> implements ObserverOnNextAndErrorListener<T> {
        /**
         * Holds the onNext value or the onError throwable. null counts as no answer yet.
         */
        private Object result;

        @Override
        public void onNext(T t) {
            result = t;
        }

        @Override
        public void onError(Throwable e) {
            result = e;
        }

        Object await() {
            // Waits until either callback has set the result, and fails with "no answer"
            // otherwise.
            assertTrue("no answer", TestHost.idleUntil(() -> result != null));
            return result;
        }
    }
}
