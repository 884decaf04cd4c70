/*
 * The constructor disables the button at once. start() must then be called to run the ticks, and
 * onFinish restores the saved text and enables the button again.
 */
package com.fensatia.gamesdk.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/** Keeps the get-code button disabled and shows the seconds left. */
public class CodeCountDownUtils extends CountDownTimer {

    private final Button mButton;
    private final CharSequence mText;

    public CodeCountDownUtils(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mText = button.getText();
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds, rounded down: 59999 ms shows 59s.
        mButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
