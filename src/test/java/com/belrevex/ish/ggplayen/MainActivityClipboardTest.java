/*
 * Checks that MainActivity's static clipboard helpers work when called from a plain thread with no
 * Looper, as Unity's thread calls them. Before any copy, getText answers null; after copy, it
 * returns the copied text.
 */
package com.belrevex.ish.ggplayen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityClipboardTest {

    @Test
    public void copyThenGetTextFromUnitysThreadWithoutALooper() throws Exception {
        // The field is static, so it is cleared first to keep text left by an earlier test from
        // reaching the first getText.
        MainActivity.clipboard = null;
        Context context = RuntimeEnvironment.getApplication();
        String[] texts = new String[2];
        Thread unity = new Thread(() -> {
            texts[0] = MainActivity.getText();
            MainActivity.copy(context, "hello unity");
            texts[1] = MainActivity.getText();
        });
        unity.start();
        unity.join();
        assertNull(texts[0]);
        assertEquals("hello unity", texts[1]);
    }
}
