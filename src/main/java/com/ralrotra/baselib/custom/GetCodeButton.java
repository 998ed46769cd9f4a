/*
 * Runs a CountDownTimer on the button itself: one call disables the button, rewrites its label
 * every second, and enables it again when the timer ends.
 */
package com.ralrotra.baselib.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that asks for a verification code: once a code is sent it counts down 60 s, disabled,
 * and then offers "重新获取".
 */
public class GetCodeButton extends Button {

    public GetCodeButton(Context context) {
        super(context);
    }

    public GetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call starts its own timer; nothing here cancels one.
     */
    public void setStartCountDown() {
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is integer division, so 45 500 ms left shows "(45s)".
                setText("(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                setText("重新获取");
                setEnabled(true);
            }
        }.start();
    }
}
