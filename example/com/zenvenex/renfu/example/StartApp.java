/*
 * Runs LaunchInHost as a JUnit class between starting and stopping StubServer, prints the trace of
 * each failure, and exits with 0 only when the run succeeded.
 */
package com.zenvenex.renfu.example;

import com.zenvenex.renfu.stub.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the stand-in server on the port the app's setting names by default, then runs
 * the app in its host, Robolectric, from the launcher activity (LaunchInHost). With -Dstart.session
 * a session of the stand-in's seed (account 13800000001) is stored first, so the start goes to
 * MainActivity instead of the login screen.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Must be set before JUnitCore starts the Robolectric runner, which reads it when it loads
        // the Android classes.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer.start(StubServer.DEFAULT_PORT);
        Result result = new JUnitCore().run(LaunchInHost.class);
        StubServer.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // System.exit also ends any threads the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
