package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import accessserver.AccessOpenApiServer;

/**
 * The host's side in tests: the server stand-in that the base-URL setting points at, the lines printed to standard
 * output (where the Unity stand-in writes its messages), and the main looper, run until an answer is in.
 */
public final class TestHost {
    private static AccessOpenApiServer server;
    private static final List<String> lines = new ArrayList<>();
    private static boolean recording;

    private TestHost() {
    }

    /**
     * Started once per JVM on first use. Synchronized, so concurrent first calls start a single
     * server.
     */
    public static synchronized AccessOpenApiServer server() {
        if (server == null) {
            try {
                server = AccessOpenApiServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The base-URL setting is read from this property.
            System.setProperty("belrevex.baseUrl", server.baseUrl());
        }
        return server;
    }

    /**
     * Each call empties the record, but System.out is wrapped only once; wrapping again would
     * record every line twice.
     */
    public static void recordOutput() {
        synchronized (lines) {
            lines.clear();
        }
        if (!recording) {
            recording = true;
            // It wraps the current System.out, so lines still reach the console. Only
            // println(String) is recorded.
            System.setOut(new PrintStream(System.out, true) {
                @Override
                public void println(String line) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                    super.println(line);
                }
            });
        }
    }

    /**
     * A copy, so the caller's list does not change as more lines arrive.
     */
    public static List<String> output() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most, and answers the condition. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked again after idling, to skip the sleep once the condition holds.
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // The interrupt flag is kept and the wait stops. The answer is the condition
                    // as it then stands.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // A final check, so a condition met right at the deadline still counts.
        return condition.getAsBoolean();
    }
}
