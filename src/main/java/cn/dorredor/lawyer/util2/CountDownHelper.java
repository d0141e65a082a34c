/*
 * Wraps Android's CountDownTimer behind chained setters: they store the total time, tick interval
 * and listeners, and createTimer copies them into a private CountDownTimer subclass that forwards
 * ticks and finish to those listeners. start builds the timer only on first use, so setters called
 * afterwards take effect only after an explicit createTimer. cancel stops the timer but keeps it,
 * so a later start reuses the same settings.
 */
package cn.dorredor.lawyer.util2;

import android.os.CountDownTimer;

/**
 * 倒计时工具类
 *
 */
public class CountDownHelper {

    /**
     * Zero or negative means "not set"; createTimer then replaces it with a derived value, which
     * is kept for later calls.
     */
    private long interval;

    private static final long TICK_INTERVAL_MILLIS = 1000;

    private long millisInFuture = 0;

    private FinishListener finishListener;

    private TickListener tickListener;

    private CountDownForwarder timer;


    /**
     * 创造对象.
     *
     * @return the count down helper
     */
    public static CountDownHelper create() {
        return new CountDownHelper();
    }

    /**
     * 结束定时任务
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 创造一个计数器
     */
    public void createTimer() {
        // The old timer is cancelled before it is replaced, so two timers never run for the same
        // helper.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // With no interval, the period is padded past the total length, e.g. 5000 ms total gives
        // 6000 ms, so no full period fits inside the countdown.
        if (interval <= 0) {
            interval = millisInFuture + TICK_INTERVAL_MILLIS;
        }
        timer = new CountDownForwarder(millisInFuture, interval);
        timer.setTickListener(tickListener);
        timer.setFinishListener(finishListener);
    }

    private static class CountDownForwarder extends CountDownTimer {

        private TickListener tickListener;

        private FinishListener finishListener;

        public CountDownForwarder(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        void setFinishListener(FinishListener finishListener) {
            this.finishListener = finishListener;
        }


        void setTickListener(TickListener tickListener) {
            this.tickListener = tickListener;
        }

        @Override
        public void onFinish() {
            // Listeners are null-checked, so a timer created without them runs silently.
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tickListener != null) {
                tickListener.onTick2(millisUntilFinished);
            }
        }

    }

    /**
     * 时间分隔间隔
     *
     * @param interval 时间间隔（毫秒）
     */
    public CountDownHelper setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * 添加结束事件
     *
     * @param finishListener 事件
     */
    public CountDownHelper setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    /**
     * 倒计时总时长
     *
     * @param millisInFuture 毫秒数
     */
    public CountDownHelper setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    /**
     * 设置每次tick的事件
     *
     * @param tickListener 设置事件的接口
     */
    public CountDownHelper setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
        return this;
    }

    /**
     * 开始定时任务
     */
    public void start() {
        if (timer == null) {
            createTimer();
        }
        // CountDownTimer.start measures from the current time, so starting again after cancel runs
        // the full duration again.
        timer.start();
    }

    public interface TickListener {
        /**
         * tick时执行的调用
         *
         * @param millisUntilFinished 毫秒
         */
        public void onTick2(long millisUntilFinished);
    }


    public interface FinishListener {
        /**
         * finish时执行的调用
         */
        public void onFinish();
    }

}
