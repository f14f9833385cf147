/*
 * Wraps CountDownTimer behind setters: set the total time, the interval and the listener, then
 * call start, which builds a timer from the values set so far and forwards each tick and the
 * finish to the listener.
 */
package cn.melrirex.android.coshop.utils;

import android.os.CountDownTimer;

/**
 * 倒计时. Its callbacks run on the thread that calls start, which must have a Looper.
 */
public class DownTimer {

    private long totalTime;
    private long intervalTime;
    private TimeListener listener;
    private CountDownTimer timer;

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerLiener(TimeListener listener) {
        this.listener = listener;
    }

    /**
     * The fields are read only here, so setters called after start take effect from the next start
     * on; the listener must be set first, as both callbacks call it directly.
     */
    public void start() {
        timer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onInterval(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }

    /**
     * Does nothing before start; after it, stops the timer and calls onFinish itself, so the
     * listener sees a finish even when the countdown is cut short.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            listener.onFinish();
        }
    }

    public interface TimeListener {
        /** @param remainTime the time left, in ms */
        void onInterval(long remainTime);

        void onFinish();
    }
}
