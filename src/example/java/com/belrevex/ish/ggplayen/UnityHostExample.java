package com.belrevex.ish.ggplayen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import accessserver.AccessOpenApiServer;

/**
 * The start: does the Unity host's part and no more. It starts the server stand-in, creates MainActivity under
 * Robolectric and reads Unity-style calls from standard input, one a line: {@code methodName arg1 arg2 ...}, the last
 * parameter taking the rest of the line. The Unity stand-in prints each message sent to Unity; this prints each
 * value returned, each new toast, the bridge's and the ad layer's log lines, and a dialog left open.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * JUnitCore runs the test under RobolectricTestRunner so Android classes work. The exit status
     * is 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHostExample.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AccessOpenApiServer server = AccessOpenApiServer.start();
        System.setProperty("belrevex.baseUrl", server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prints whatever setup and its answers produced before the first command is read.
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so an input file can carry its
            // own notes.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(activity, line);
            } catch (Exception e) {
                // invoke wraps the method's exception, so the cause is what gets printed.
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
            // A command that killed the process ends the run. Later input lines are not read.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("activity finishing: " + activity.isFinishing() + "; process killed");
                break;
            }
        }
        server.stop();
    }

    private void call(MainActivity activity, String line) throws Exception {
        String name = line.split(" ", 2)[0];
        Method method = null;
        // If several non-private methods share the name, the last one in getDeclaredMethods order
        // is taken.
        for (Method m : MainActivity.class.getDeclaredMethods()) {
            // public ones as Unity calls them, protected ones (the lifecycle) as Android does
            if (m.getName().equals(name) && !Modifier.isPrivate(m.getModifiers())) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name);
        }
        method.setAccessible(true);
        Class<?>[] types = method.getParameterTypes();
        // Counts only the parameters that take a word from the line. Context parameters get the
        // activity, and other types stay null.
        int given = 0;
        for (Class<?> type : types) {
            if (type == String.class || type.isPrimitive()) {
                given++;
            }
        }
        // The limit lets the last word keep the rest of the line, spaces included. Two String
        // parameters and "m a b c" give "a" and "b c".
        String[] words = line.split(" ", given + 1);
        Object[] args = new Object[types.length];
        for (int i = 0, w = 1; i < types.length; i++) {
            if (Context.class.isAssignableFrom(types[i])) {
                args[i] = activity;
            } else if (types[i] == String.class || types[i].isPrimitive()) {
                // A missing word gives null: a String parameter receives null, and a numeric one
                // fails to parse.
                args[i] = convert(types[i], w < words.length ? words[w++] : null);
            }
        }
        Method target = method;
        Object[] returned = new Object[1];
        if (name.equals("copy") || name.equals("getText")) {
            // Unity calls these from its own thread, which has no Looper
            Thread thread = new Thread(() -> returned[0] = invoke(target, activity, args));
            thread.start();
            thread.join();
        } else {
            returned[0] = invoke(target, activity, args);
        }
        if (method.getReturnType() != void.class) {
            System.out.println("= " + returned[0]);
        }
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            // Unwraps the reflective wrapper so callers see the method's own exception.
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word;
    }

    /**
     * Counts of toasts and log lines already handled, so each one is printed only once.
     */
    private int toasts;
    private int logged;
    private Dialog dialog;

    /** Lets the main looper run until the answers have arrived: nothing new for half a second, ten seconds at most. */
    private void settle() throws InterruptedException {
        // The wait ends 500 ms after the last sign of activity, or 10 s after it started,
        // whichever comes first.
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            // Read before idle(), because it tells whether anything was waiting to run.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            if (toasts < shown.size()) {
                toasts = shown.size();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                busy = true;
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logged < logs.size(); logged++) {
                ShadowLog.LogItem item = logs.get(logged);
                // the bridge's and the ad layer's own lines; messages to Unity are printed by the stand-in
                if ((item.tag.equals(MainActivity.TAG) || item.tag.equals("TGSDK"))
                        && !item.msg.startsWith("MyUnitySendMessage")) {
                    System.out.println("log " + item.tag + ": " + item.msg);
                }
                // Every new log line counts as activity, even one that is not printed.
                busy = true;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            // Gives background threads time to post their answers to the main looper.
            Thread.sleep(20);
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Reports a dialog only once, and only while it is still showing.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog shown");
        }
    }
}
