package com.alsatix.quickgstcalculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in servers from stubs/ once per run, on free ports of this machine, and points
 * Urls at them (before Urls is first read). Their console output goes to target/*.log.
 */
public final class TestSupport {

    static final File AUTH_LOG = new File("target/auth_server.log");

    public static synchronized void startStubs() throws IOException {
        if (System.getProperty("gst.main_api") != null) return;
        System.setProperty("gst.main_api", startServer("stubs/auth_server.py", AUTH_LOG));
        System.setProperty("gst.hsn_api", startServer("stubs/hsn_server.py", new File("target/hsn_server.log")));
    }

    private static String startServer(String script, File log) throws IOException {
        Process process = new ProcessBuilder("python3", script, "0").redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        return lastMatch(log, Pattern.compile("listening on (\\S+)")).group(1);
    }

    /** The last line of the log that matches, waiting for it (and running the main looper) up to 10 s. */
    private static Matcher lastMatch(File log, Pattern pattern) {
        Matcher[] found = new Matcher[1];
        idleUntil(() -> {
            try {
                List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
                for (int i = lines.size() - 1; i >= 0; i--) {
                    Matcher matcher = pattern.matcher(lines.get(i));
                    if (matcher.find()) {
                        found[0] = matcher;
                        return true;
                    }
                }
            } catch (IOException ignored) {
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, as replies from the servers come in; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (Thread.currentThread() == getMainLooper().getThread()) shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
