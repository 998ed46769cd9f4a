/*
 * Checks base-library behaviour under Robolectric through a minimal BaseActivity subclass. It
 * covers click debouncing, layout at a raised font scale, ActivityStack's two finish orders, and a
 * PromptDialog given only a positive button. ClickActivity records finished instances in a shared
 * static list, so tests clear it before relying on it. The stack test also clears ActivityStack's
 * list, because the stack is a singleton shared by every test.
 */
package com.ralrotra.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    /**
     * Public and static so Robolectric can create it by reflection. It borrows the progress_hud
     * layout only for a view carrying the message id.
     */
    public static class ClickActivity extends BaseActivity {
        /**
         * Shared by all instances and all tests, in the order finish was called.
         */
        static final List<Activity> finished = new ArrayList<>();
        /**
         * Counts the onWidgetClick calls that get through BaseActivity's click handling.
         */
        int clicks;

        @Override
        public void finish() {
            // Recorded at each finish call, so the list shows the order in which the stack
            // finished them.
            finished.add(this);
            super.finish();
        }

        @Override
        public int getLayoutId() {
            return ResourceIds.Layouts.progress_hud;
        }

        @Override
        public void initData(Bundle bundle) {
        }

        @Override
        public void initViews(Bundle bundle, View rootView) {
        }

        @Override
        public void initEvents() {
        }

        @Override
        public void onWidgetClick(View view) {
            clicks++;
        }
    }

    @Test
    public void clicksWithinHalfASecondOfTheLastAcceptedOneAreDropped() throws InterruptedException {
        // setup takes the activity through create, start and resume, so its views exist.
        ClickActivity activity = Robolectric.buildActivity(ClickActivity.class).setup().get();
        View view = activity.findViewById(ResourceIds.Ids.message);
        // Routes the view's clicks to onWidgetClick; of two back-to-back clicks only one is
        // counted.
        activity.setClickListeners(view);
        view.performClick();
        view.performClick();
        assertEquals(1, activity.clicks);
        // 600 ms passes the half-second window named in the test, so the third click is counted
        // again.
        Thread.sleep(600);
        view.performClick();
        assertEquals(2, activity.clicks);
    }

    @Test
    public void aScreenIsLaidOutAtTheDefaultFontScale() {
        // The font scale is raised before the activity is built, so the screen is created under
        // scale 2.
        RuntimeEnvironment.setFontScale(2f);
        ClickActivity activity = Robolectric.buildActivity(ClickActivity.class).setup().get();
        TextView shown = activity.findViewById(ResourceIds.Ids.message);
        // The reference is a fresh copy of the same layout, and the delta of 0 requires the two
        // text sizes to be exactly equal.
        TextView atDefault = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.progress_hud, null)
                .findViewById(ResourceIds.Ids.message);
        assertEquals(atDefault.getTextSize(), shown.getTextSize(), 0f);
    }

    @Test
    public void activityStackFinishesBottomUpOrTopDown() {
        ActivityStack stack = ActivityStack.getInstance();
        // Cleared first, since activities built by other tests may still be listed in the
        // singleton.
        stack.getActivities().clear();
        List<Activity> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Building each activity adds it to the stack, so the third one built must be the top.
            opened.add(Robolectric.buildActivity(ClickActivity.class).setup().get());
        }
        assertEquals(opened.get(2), stack.getTopActivity());
        ClickActivity.finished.clear();
        // finishAll must finish from the bottom, so the finish order equals the opening order and
        // the list ends empty.
        stack.finishAll();
        assertEquals(opened, ClickActivity.finished);
        assertTrue(stack.getActivities().isEmpty());

        // The same three are listed again by hand, because finishAll emptied the list.
        stack.getActivities().addAll(opened);
        ClickActivity.finished.clear();
        stack.finishAllFromTop();
        // Reversed in place: finishAllFromTop must finish the newest activity first.
        Collections.reverse(opened);
        assertEquals(opened, ClickActivity.finished);
        assertTrue(stack.getActivities().isEmpty());
    }

    @Test
    public void promptDialogShowsOnlyTheButtonsItWasGiven() {
        Activity activity = Robolectric.buildActivity(ClickActivity.class).setup().get();
        // A one-element array lets the anonymous listener write the button value back to the test.
        final int[] which = {0};
        new PromptDialog.Builder(activity).setTitle("提示").setMessage("内容")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        which[0] = w;
                        dialog.dismiss();
                    }
                }).create().show();
        // The cast holds only if create builds a PromptDialog, which this test also asserts by
        // running.
        PromptDialog dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        Button confirm = dialog.findViewById(ResourceIds.Ids.prompt_dialog_confirm_btn);
        // No negative button was set, so the cancel button must be hidden.
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.Ids.prompt_dialog_cancel_btn).getVisibility());
        // The dialog must be non-cancelable even though the test never set that.
        assertFalse(shadowOf(dialog).isCancelable());
        confirm.performClick();
        // The listener must receive BUTTON_POSITIVE as which, following the usual DialogInterface
        // convention.
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        // The listener's own dismiss call must have closed the dialog.
        assertFalse(dialog.isShowing());
    }
}
