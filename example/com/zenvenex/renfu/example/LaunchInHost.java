/*
 * Starts the app under Robolectric the way a device launcher would, lets its main looper run for a
 * fixed span of app time, follows every screen the app asks to start, and prints the last screen's
 * class and its visible texts. Session seeding has to happen before the first activity is built,
 * because it writes the same keys RequestManager reads for every request.
 */
package com.zenvenex.renfu.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrotra.baselib.utils.SharedPrefsUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start: launches the manifest's launcher activity, runs the main looper
 * and its timers, starts the screens the app asks for, and prints the screen reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchInHost {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the presence of the property counts; its value is never read.
        if (System.getProperty("start.session") != null) {
            // The stand-in's seed holds this session of account 13800000001.
            SharedPrefsUtils.put(context, "userKey", "U1001");
            SharedPrefsUtils.put(context, "sessionId", "S-seed-1001");
        }
        // Returns null when the manifest declares no launcher activity, which would stop the run
        // at the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Runs the looper for five seconds of app time; each screen the app starts is opened.
        for (int i = 0; i < 50; i++) {
            // Each pass moves the paused looper's clock forward by 100 ms and runs what is due.
            // The short real sleep gives background threads, such as request threads, time to post
            // their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            // Only the current activity's started intents are read, and only one per pass.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The previous activity is left as it is; only the newest one is printed at the
                // end.
                activity = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so they print under their own class names; an
        // empty EditText prints its hint instead.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            if (text.length() > 0) {
                System.out.println("  " + kind + ": " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  " + kind + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
