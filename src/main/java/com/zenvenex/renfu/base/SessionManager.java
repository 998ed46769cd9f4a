/*
 * Reads and clears the stored session and moves the app's screens when it ends. isLoggedIn and
 * logout share two preference entries, userKey and sessionId: logout blanks both, so any later
 * isLoggedIn returns false. Every screen change goes through runOnMainThread, which runs the work
 * at once when already on the main thread and otherwise posts it there. finishActivitiesExceptMain
 * uses the same path but leaves the stored session alone.
 */
package com.zenvenex.renfu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvenex.renfu.ui.activity.LoginOrRegisterActivity;
import com.zenvenex.renfu.ui.activity.MainActivity;
import com.ralrotra.baselib.ActivityStack;
import com.ralrotra.baselib.utils.SharedPrefsUtils;

import java.util.ArrayList;

/**
 * The stored session: the userKey and sessionId that every request carries.
 */
public class SessionManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean isLoggedIn(Context context) {
        String userKey = (String) SharedPrefsUtils.get(context, "userKey", "");
        String sessionId = (String) SharedPrefsUtils.get(context, "sessionId", "");
        // Both values must be non-empty; if either is blank or was never stored, the user counts
        // as logged out.
        return !TextUtils.isEmpty(userKey) && !TextUtils.isEmpty(sessionId);
    }

    /**
     * Clears the stored session, finishes every activity and opens the login screen. Callers may be
     * on a timer thread, so the screens are changed on the main thread.
     */
    public void logout(final Context context, final Activity activity) {
        // The keys are blanked before any screen change, so an isLoggedIn check made while the
        // posted work waits already sees the session as ended.
        SharedPrefsUtils.put(context, "userKey", "");
        SharedPrefsUtils.put(context, "sessionId", "");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // With an activity, the login screen starts in that activity's task. Without one,
                // the context needs FLAG_ACTIVITY_NEW_TASK, because Android requires it when an
                // activity is started from a non-activity context.
                if (activity != null) {
                    intent = new Intent(activity, LoginOrRegisterActivity.class);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(context, LoginOrRegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // The login screen's start is already requested when the open screens are
                // finished.
                ActivityStack.getInstance().finishAll();
            }
        });
    }

    /**
     * Finishes every open activity but MainActivity, e.g. after a payment.
     */
    public void finishActivitiesExceptMain() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // removeActivity changes the stack's own list, so the loop walks a copy taken
                // beforehand.
                ArrayList<Activity> activities = new ArrayList<>(ActivityStack.getInstance().getActivities());
                for (Activity activity : activities) {
                    if (!(activity instanceof MainActivity)) {
                        ActivityStack.getInstance().removeActivity(activity);
                        activity.finish();
                    }
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // True only on the main thread. Otherwise a Handler on the main looper queues the
        // runnable, which then runs after runOnMainThread has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
