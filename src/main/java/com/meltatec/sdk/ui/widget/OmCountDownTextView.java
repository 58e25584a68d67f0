/*
 * Drives a one-second countdown on a text view after a verification code is sent. start posts a
 * self-rescheduling runnable onto the view's own message queue. Each tick shows the remaining
 * seconds with the number coloured, until it reaches zero and the view becomes clickable again.
 * stopCountDown removes the pending runnable; cancel, start and detaching from the window all call
 * it.
 */
package com.meltatec.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;

import java.util.Locale;

/**
 * @Description 通用（作为验证码输入倒计时显示）
 */
public class OmCountDownTextView extends AppCompatTextView {

    /**
     * Countdown length in seconds, read only when start creates a new task.
     */
    public int duration = 60;
    /**
     * The runnable currently scheduled, or null when none is pending; its reference is needed to
     * remove it from the queue.
     */
    public TimeCountDowTask countDownTask;

    public OmCountDownTextView(Context context) {
        this(context, null);
    }

    public OmCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OmCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetView();
    }

    public final void resetView() {
        setText(StringUtils.getString(R.string.m_phone_login_phone_send_code));
        setTextColor(Color.WHITE);
        setClickable(true);
    }

    public void cancel() {
        stopCountDown();
        resetView();
    }

    public final void stopCountDown() {
        if (countDownTask != null) {
            removeCallbacks(countDownTask);
            countDownTask = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback on detach stops the runnable from reposting itself forever on a
        // view that is off screen.
        stopCountDown();
    }

    public void setTimeDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        // Stopping first prevents two chains of ticks running at once, each decrementing its own
        // counter.
        stopCountDown();
        setClickable(false);
        countDownTask = new TimeCountDowTask(duration);
        post(countDownTask);
    }

    public class TimeCountDowTask implements Runnable {

        public int remaining;

        public TimeCountDowTask(int timeDuration) {
            remaining = timeDuration;
        }

        @Override
        public void run() {
            if (remaining > 0) {
                setText(String.format(Locale.getDefault(), "%d秒后可重新发送", remaining));
                SpannableString spannableString = new SpannableString(getText().toString());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF7341FF"));
                // The span covers only the digits at the start of the text: with 9 remaining it
                // spans index 0 to 1, and with 45 it spans 0 to 2.
                spannableString.setSpan(span, 0, remaining < 10 ? 1 : 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(spannableString);
                remaining--;
                // Rescheduling itself one second later is what keeps the countdown going; a value
                // of 0 ends the chain.
                postDelayed(this, 1000);
            } else {
                setText("重新获取验证码");
                setTextColor(Color.WHITE);
                setClickable(true);
            }
        }
    }

}
