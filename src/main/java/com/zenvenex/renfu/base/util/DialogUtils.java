/*
 * Builds the app's dialogs. The confirm and warning prompts go through one private helper and
 * differ only in title and message. Both get a cancel button that only dismisses. The option
 * picker uses a plain AlertDialog list instead and reports the tapped entry's index and text.
 */
package com.zenvenex.renfu.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrotra.baselib.PromptDialog;

/**
 * The app's prompts: a confirm prompt, a two-line warning, and a list to pick one option from.
 */
public class DialogUtils {

    public static void showConfirmDialog(Context context, String message, String okText, DialogInterface.OnClickListener okListener) {
        showPrompt(context, "提示", message, okText, okListener);
    }

    public static void showWarningDialog(Context context, String firstLine, String secondLine, String okText, DialogInterface.OnClickListener okListener) {
        // The lines are joined with a newline, so "a" and "b" show as a above b in one message.
        showPrompt(context, "温馨提示", firstLine + "\n" + secondLine, okText, okListener);
    }

    /**
     * okListener handles the confirm button, and any dismissing is up to it; the cancel button
     * always just dismisses.
     */
    private static void showPrompt(Context context, String title, String message, String okText, DialogInterface.OnClickListener okListener) {
        new PromptDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public static void showOptionPicker(Activity activity, final String[] options, String title, final OnOptionPickListener listener) {
        // A setItems dialog closes itself when a row is tapped, so no dismiss call is needed here.
        new AlertDialog.Builder(activity).setTitle(title).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index into options, so options[which] is the text on
                // that row. listener must not be null, or the tap throws.
                listener.onOptionPicked(which, options[which]);
            }
        }).show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String text);
    }
}
