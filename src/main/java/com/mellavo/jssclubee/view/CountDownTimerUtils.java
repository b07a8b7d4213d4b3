/*
 * Countdown that disables a TextView and shows the whole seconds left on each tick, then restores
 * the fixed label and re-enables the view.
 */
package com.mellavo.jssclubee.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数，结束后恢复。
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    /**
     * @param textView          倒计时显示在这个按钮上
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 间隔（毫秒）
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Integer division truncates: 59999 ms left shows "59 秒".
        mTextView.setText(millisUntilFinished / 1000 + " 秒");
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setEnabled(true);
    }
}
