package com.SyteRo.whattosee.tour;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app's launcher activity under Robolectric for a person to look at:
 * prints the visible texts of the view tree and writes PNG screenshots to target/tour/.
 *
 *   mvn -q test-compile exec:java
 */
public final class AppTour {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(ShowApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's "SDK 35 Main Thread" and Picasso's threads are not daemons: without exit, the JVM
        // (and exec:java, which joins them) would wait for ever
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
