/*
 * Two-button prompt dialog put together by a fluent Builder. The setters only store the title, the
 * message, the button labels and their listeners. create inflates the prompt layout, fills in the
 * views, hides each button whose label is null, and returns a new dialog that has not been shown.
 * showConfirmDialog in both base classes uses it with a confirm button only.
 */
package com.ralrotra.baselib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotra.baselib.custom.CenterTextView;

public class PromptDialog extends Dialog {

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Supplies string resources and the layout inflater for create.
         */
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            // getText returns a CharSequence, so the resource must be plain text; a styled string
            // does not cast to String and throws ClassCastException.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int msgRes) {
            this.message = (String) context.getText(msgRes);
            return this;
        }

        /**
         * The label and listener are stored as a pair; a later call to either overload replaces
         * both.
         */
        public Builder setPositiveButton(int okRes, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(okRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String ok, DialogInterface.OnClickListener listener) {
            this.positiveText = ok;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancelRes, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(cancelRes);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel, DialogInterface.OnClickListener listener) {
            this.negativeText = cancel;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and builds a new dialog, so one Builder can produce
         * several dialogs.
         */
        public PromptDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PromptDialog dialog = new PromptDialog(context, ResourceIds.Styles.PromptDialog);
            View layout = inflater.inflate(ResourceIds.Layouts.prompt_dialog_layout, null);
            // Attaches the layout full width and wrap-content height before its children are
            // filled in.
            dialog.addContentView(layout,new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            /**
             * set the confirm button
             */
            if (positiveText != null) {
                ((Button) layout.findViewById(ResourceIds.Ids.prompt_dialog_confirm_btn)).setText(positiveText);
                // With a label but no listener, the button shows its text but clicking it does
                // nothing and the dialog stays open.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(ResourceIds.Ids.prompt_dialog_confirm_btn)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener receives the dialog and BUTTON_POSITIVE; the dialog is
                            // not dismissed automatically, so the listener must dismiss it.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(ResourceIds.Ids.prompt_dialog_confirm_btn).setVisibility(View.GONE);
            }
            /**
             * set the cancel button
             */
            if (negativeText != null) {
                ((Button) layout.findViewById(ResourceIds.Ids.prompt_dialog_cancel_btn)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(ResourceIds.Ids.prompt_dialog_cancel_btn)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // With no negative label the cancel button is hidden and the back key can no
                // longer cancel; for example, a confirm-only dialog from showConfirmDialog closes
                // only through its confirm button.
                layout.findViewById(ResourceIds.Ids.prompt_dialog_cancel_btn).setVisibility(View.GONE);
                dialog.setCancelable(false);
            }
            /*
            * set the title
            */
            if (title != null) {
                ((TextView) layout.findViewById(ResourceIds.Ids.prompt_dialog_title)).setText(title);
            }
            /**
             * set the content message
             */
            if (message != null) {
                ((CenterTextView) layout.findViewById(ResourceIds.Ids.prompt_dialog_message)).setText(message);
            }
            dialog.setContentView(layout);
            // Touches outside the dialog never close it, whatever the cancelable setting.
            dialog.setCanceledOnTouchOutside(false);
            // Returned unshown; the caller must call show().
            return dialog;
        }
    }
}
