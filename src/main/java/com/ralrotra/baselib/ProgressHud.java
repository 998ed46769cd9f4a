/*
 * Loading dialog with an optional message and a spinner image. The static show builds it from
 * style and layout resources, sets the visibility of the message and the spinner, applies the
 * cancel options, centers it over a light dim, and shows it. Whenever window focus changes, Glide
 * loads an animated drawable into the spinner and starts it once it is ready. setMessage can set
 * or replace the text after the dialog is created.
 */
package com.ralrotra.baselib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class ProgressHud extends Dialog {

    public ProgressHud(Context context) {
        super(context);
    }

    public ProgressHud(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether focus is gained or lost, and reloads the drawable
        // each time; the resource must decode as a GIF because onResourceReady casts it to
        // GifDrawable.
        ImageView imageView = (ImageView) findViewById(ResourceIds.Ids.spinnerImageView);
        Glide.with(getContext()).load(ResourceIds.Drawables.jiazai)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets the target handle the outcome as
                        // usual, so a ready drawable is still set on the ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        ((GifDrawable) resource).start();
                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(imageView));
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the view as it was, keeping any earlier text and
        // visibility.
        if (message != null && message.length() > 0) {
            findViewById(ResourceIds.Ids.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(ResourceIds.Ids.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

/**
 * 创建并显示进度框
 *
 * @param context
 * @param message
 * @param cancelable
 * @return
 */
public static ProgressHud show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
        DialogInterface.OnCancelListener cancelListener, boolean showSpinner) {
    ProgressHud dialog = new ProgressHud(context, ResourceIds.Styles.ProgressHUD);

    dialog.setTitle("");

    // The layout must be set before any findViewById call, which returns null until a content view
    // exists.
    dialog.setContentView(ResourceIds.Layouts.progress_hud);

    // An empty message hides the view with GONE, so it takes no space; setMessage can make it
    // visible again later.
    if (message == null || message.length() == 0) {
        dialog.findViewById(ResourceIds.Ids.message).setVisibility(View.GONE);
    } else {
        TextView txt = (TextView) dialog.findViewById(ResourceIds.Ids.message);
        txt.setText(message);
    }

    ImageView imageView = (ImageView) dialog.findViewById(ResourceIds.Ids.spinnerImageView);

    if (!showSpinner) {
        imageView.setVisibility(View.GONE);
    } else {
        imageView.setVisibility(View.VISIBLE);
    }

    dialog.setCancelable(cancelable);

    dialog.setOnCancelListener(cancelListener);

    dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

    // dimAmount runs from 0 (no dimming) to 1 (fully dark); 0.2 darkens the screen behind only
    // lightly.
    lp.dimAmount = 0.2f;

    dialog.getWindow().setAttributes(lp);

    // Touches outside never cancel it; the back key cancels only when cancelable is true, which
    // then calls cancelListener.
    dialog.setCanceledOnTouchOutside(false);

    dialog.show();

    return dialog;
}
}
