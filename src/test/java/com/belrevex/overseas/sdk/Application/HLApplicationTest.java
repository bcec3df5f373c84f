/*
 * Checks that HLApplication, as Robolectric's application, starts Adjust and AppsFlyer with the
 * tokens from the manifest. It also checks that activity resumes reach Adjust and that a language
 * saved in preferences is applied when onCreate runs.
 */
package com.belrevex.overseas.sdk.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HLApplicationTest {

    @Test
    public void startStartsAttributionWithManifestSettings() {
        HLApplication app = (HLApplication) RuntimeEnvironment.getApplication();
        // The Adjust and AppsFlyerLib classes used here keep the arguments they were started with
        // in static fields.
        assertSame(app, Adjust.startedWith.context);
        assertEquals("adjusttoken01", Adjust.startedWith.appToken);
        assertEquals("sandbox", Adjust.startedWith.environment);
        assertEquals("afdevkey01", AppsFlyerLib.devKey);
        assertSame(app, AppsFlyerLib.startedWith);

        // Counting from the current value keeps resumes from earlier activities out of the check.
        int resumed = Adjust.resumed;
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(resumed + 1, Adjust.resumed);
    }

    @Test
    public void savedLanguageIsAppliedAtStart() {
        HLApplication app = (HLApplication) RuntimeEnvironment.getApplication();
        assertEquals(new Locale("zh", "TW"), localeAfterStartWith(app, "zh-TW"));
        assertEquals(new Locale("fr"), localeAfterStartWith(app, "fr"));
    }

    private static Locale localeAfterStartWith(HLApplication app, String language) {
        // commit writes at once, so the onCreate that follows reads the new value. For example,
        // "zh-TW" becomes language zh with country TW.
        app.getSharedPreferences("belrevex_language", Context.MODE_PRIVATE)
                .edit().putString("hl_language", language).commit();
        app.onCreate();
        return app.getResources().getConfiguration().locale;
    }
}
