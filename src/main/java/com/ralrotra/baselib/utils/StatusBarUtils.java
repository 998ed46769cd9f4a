/*
 * Two independent window tweaks: one paints the status bar white, and the other switches the bar's
 * icons to dark so they stay visible against it.
 */
package com.ralrotra.baselib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look for API 23 and up: a white bar with dark icons.
 */
public class StatusBarUtils {

    public static void applyStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Without this flag the window does not draw the status bar background, and the color set
        // next has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    public static void applyStatusBarMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORed in so that other system UI flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
