/*
 * Copies the base library's R values into plain static fields grouped by resource kind, so other
 * code can name them through one class. Each nested class mirrors the R inner class of the same
 * kind. Its values are taken when that nested class is first initialized.
 */
package com.ralrotra.baselib;

/**
 * The base library's resource ids, read from the R that aapt makes for this package.
 */
public final class ResourceIds {

    public static final class Ids {
        public static final int message = R.id.message;
        public static final int spinnerImageView = R.id.spinnerImageView;
        public static final int prompt_dialog_title = R.id.prompt_dialog_title;
        public static final int prompt_dialog_message = R.id.prompt_dialog_message;
        public static final int prompt_dialog_cancel_btn = R.id.prompt_dialog_cancel_btn;
        public static final int prompt_dialog_confirm_btn = R.id.prompt_dialog_confirm_btn;
    }

    public static final class Layouts {
        public static final int progress_hud = R.layout.progress_hud;
        public static final int prompt_dialog_layout = R.layout.prompt_dialog_layout;
    }

    public static final class Drawables {
        public static final int jiazai = R.drawable.jiazai;
    }

    public static final class Styles {
        public static final int ProgressHUD = R.style.ProgressHUD;
        public static final int PromptDialog = R.style.PromptDialog;
    }
}
