/*
 * Shared state for a once-per-second countdown run on a Handler. start loads remainingSeconds and
 * lastDate from PlayTimeHelper and posts the first tick. setPaused reloads the count from the
 * clock and can resume the loop, and reset cancels pending ticks. CountdownTask reads and writes
 * these public fields directly.
 */
package app.fcm.session;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class CountdownTimer {
    public static CountdownTimer instance = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that first builds the timer.
     */
    public Handler handler = new Handler();
    public boolean paused = false;
    public int currentSecond = 0;
    /**
     * Stays -1 until start or setPaused copies the value from PlayTimeHelper.
     */
    public long remainingSeconds = -1;
    public List<Integer> alertSeconds = new ArrayList<>();
    public boolean started = false;
    public Context appContext;
    public int limitSeconds;
    public CountdownListener listener;
    /**
     * Field initializers run in textual order, so the task is built after the fields above. reset
     * and CountdownTask use this same object to cancel pending posts.
     */
    public Runnable tickTask = new CountdownTask(this);
    public String lastDate;

    public static CountdownTimer getInstance() {
        if (instance == null) {
            instance = new CountdownTimer();
        }
        return instance;
    }

    /**
     * alertSeconds are appended, so a second init call duplicates them.
     */
    public void init(Context context, List<Integer> alertSeconds) {
        appContext = context.getApplicationContext();
        if (alertSeconds != null) {
            this.alertSeconds.addAll(alertSeconds);
        }

    }

    /**
     * Every pause or resume reloads remainingSeconds from the wall clock. Passing false posts a
     * tick at once without checking started.
     */
    public void setPaused(boolean paused) {
        remainingSeconds = PlayTimeHelper.PlayTimeHolder.instance.getRemainingSeconds();
        this.paused = paused;
        boolean isInPlayPeriod = PlayTimeHelper.PlayTimeHolder.instance.isInPlayPeriod();
        if (listener != null && isInPlayPeriod) {
            //在可游戏时间段内，关闭结束页
            ((FcmManager) listener).closeEndActivities();
        }
        if (!paused) {
            handler.post(tickTask);
        }
    }

    public void reset() {
        currentSecond = 0;
        handler.removeCallbacks(tickTask);
        started = false;
    }

    /**
     * Values are refreshed on every call. A tick is posted only on the first call after
     * construction or reset, so openFcm running again each new day does not start a second loop.
     */
    public void start(int limitSeconds) {
        remainingSeconds = PlayTimeHelper.PlayTimeHolder.instance.getRemainingSeconds();
        lastDate = PlayTimeHelper.PlayTimeHolder.instance.getToday();
        this.limitSeconds = limitSeconds;
        if (!started) {
            handler.post(tickTask);
            started = true;
            paused = false;
        }
    }

    /**
     * Listeners are cast to FcmManager where they are called.
     */
    public interface CountdownListener {

    }
}
