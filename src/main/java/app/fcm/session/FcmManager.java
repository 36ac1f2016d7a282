/*
 * Central controller for the Fcm mode. It saves the open flag, shows floating tips with the
 * remaining time and a mode badge, shows or closes the end page, and starts the shared
 * CountdownTimer, whose ticks call back into it. The main shared state is currentActivity, which
 * LifecycleCallbacks points at the last resumed host activity and which serves as the Context for
 * prefs and windows; isBack is the other. openFcm wires these together.
 */
package app.fcm.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.fcm.callback.EventCallback;
import app.fcm.common.Logger;
import app.fcm.common.TaskRunner;
import app.fcm.floatwindow.DismissRunnable;
import app.fcm.floatwindow.FloatWindow;
import app.net.util.NetUtils;
import app.sdk.callback.SdkCallback;
import com.m3839.fcm.sdk.internal.ui.HykbFcmEndActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FcmManager implements CountdownTimer.CountdownListener {

    /**
     * Needed as a Context by nearly every method, so it must be set before openFcm or showTip.
     */
    public Activity currentActivity;
    public EventCallback callback;
    public boolean isBack;
    public List<Integer> alertSeconds = new ArrayList<>();
    /**
     * Built once per manager, so the same object can be unregistered and registered again.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);
    public TimerHelper timerHelper;
    public FloatWindow tipFloat;
    public FloatWindow fcmFloat;

    /**
     * Makes this manager the listener of the shared CountdownTimer. FcmManagerHolder builds the
     * instance on first access, and that access is what hooks up the timer.
     */
    public FcmManager() {
        CountdownTimer.getInstance().listener = this;
        alertSeconds.add(15 * 60);
        alertSeconds.add(10 * 60);
        alertSeconds.add(5 * 60);
    }

    /**
     * Does nothing unless the mode is saved as open and the clock is inside the play period. An
     * existing tip window is reused with the new text. Otherwise a window with a 3000 ms duration
     * is built once and kept in tipFloat.
     */
    public void showTip(String msg) {
        boolean isInPlayPeriod = PlayTimeHelper.PlayTimeHolder.instance.isInPlayPeriod();
        if (!isFcmOpen() || !isInPlayPeriod) {
            return;
        }

        if (tipFloat != null) {
            tipFloat.setText(NetUtils.getIdentifierId(currentActivity, "tv_tip"), msg);
            tipFloat.listener = new RefreshedTipListener(this);
            tipFloat.show();
        } else {
            FloatWindow tipWindow = new FloatWindow(currentActivity);
            tipWindow.duration = 3000;
            if (tipWindow.showing && tipWindow.duration != 0) {
                FloatWindow.handler.removeCallbacksAndMessages(tipWindow);
                tipWindow.postDelayed(new DismissRunnable(tipWindow, tipWindow.listener), tipWindow.duration);
            }
            tipWindow.listener = new CreatedTipListener(this);
            tipWindow = tipWindow.setLayout(NetUtils.getLayoutId(currentActivity, "hykb_float_count_down"));
            int screenWidth;
            // Display.getSize exists from API 13 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = ((WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                screenWidth = screenSize.x;
            } else {
                // 低于13版本，手机屏幕的宽度显示
                DisplayMetrics dm = currentActivity.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
            }
            // The offsets are minus half the screen width and minus a quarter of the screen
            // height. On a 1080 by 2340 screen that gives x = -540 and y = -585.
            tipWindow.layoutParams.x = (-screenWidth / 2);
            if (tipWindow.showing) {
                tipWindow.update();
            }

            tipWindow.layoutParams.y = (-NetUtils.getScreenHeight(currentActivity) / 4);
            if (tipWindow.showing) {
                tipWindow.update();
            }

            tipFloat = tipWindow.setText(NetUtils.getIdentifierId(currentActivity, "tv_tip"), msg)
                    .setOnClickListener(NetUtils.getIdentifierId(currentActivity, "iv_close"), new CloseTipClickListener(this))
                    .show();
        }
    }

    /**
     * The argument is in seconds; 600 shows as 10 minutes.
     */
    public void showRemainingMinutes(Integer remainingSeconds) {
        // Integer division truncates, so 599 seconds shows 9.
        showTip(String.format("今日剩余游戏时长：%s分钟", remainingSeconds / 60L));
    }

    /**
     * Also pauses the timer, which reloads remainingSeconds and stops the tick from reposting.
     */
    public void setBack(boolean back) {
        Logger.info("FcmSdk", "isBack = " + back);
        isBack = back;
        CountdownTimer.getInstance().setPaused(true);
    }

    public final TimerHelper getTimerHelper() {
        if (timerHelper == null) {
            timerHelper = new TimerHelper();
        }
        return timerHelper;
    }

    /**
     * callback is cast to SdkCallback, so it must be one; when callback is null the event is
     * dropped.
     */
    public void sendEvent(int code, String message) {
        if (callback != null) {
            ((SdkCallback) callback).onEvent(code, message);
        }
    }

    public String getDateText() {
        return getTimerHelper().dateText;
    }

    /**
     * The key is today's yyyy-MM-dd string placed in front of the open key. A day with nothing
     * saved under that key reads false.
     */
    public boolean isFcmOpenToday() {
        String today = PlayTimeHelper.PlayTimeHolder.instance.getToday();
        return PrefsStore.PrefsHolder.instance.isFcmOpenFor(currentActivity, today);
    }

    /**
     * Reads false when the flag was never saved.
     */
    public boolean isFcmOpen() {
        return PrefsStore.PrefsHolder.instance.isFcmOpenSaved(currentActivity, false);
    }

    public int getStartHour() {
        PlayTimeHelper playTimeHelper = PlayTimeHelper.PlayTimeHolder.instance;
        //始终使用默认开始时间
        TextUtils.isEmpty(getTimerHelper().startTime);
        // parseHour returns the hour field, so this gives 20 and getEndHour gives 21.
        return playTimeHelper.parseHour("20:00:00");
    }

    public int getEndHour() {
        PlayTimeHelper playTimeHelper = PlayTimeHelper.PlayTimeHolder.instance;
        //始终使用默认结束时间
        TextUtils.isEmpty(getTimerHelper().endTime);
        return playTimeHelper.parseHour("21:00:00");
    }

    public void hideTip() {
        if (tipFloat != null) {
            tipFloat.dismiss();
            // Setting the field to null makes the next showTip build a fresh window.
            tipFloat = null;
        }
    }

    public void hideFcmTip() {
        if (fcmFloat != null) {
            fcmFloat.dismiss();
            // Setting the field to null makes the next showFcmTip build a fresh badge.
            fcmFloat = null;
        }
    }

    /**
     * Finishes every end-page activity held by ActivityStack, then shows the badge. showFcmTip
     * still checks the open flag and the play period itself.
     */
    public void closeEndActivities() {
        ActivityStack activityStack = ActivityStack.getInstance();
        Stack<Activity> activities = activityStack.stack;
        if (activities != null) {
            // A copy, since finishActivity removes from the stack.
            for (Activity activity : new ArrayList<>(activities)) {
                if (activity.getClass().equals(HykbFcmEndActivity.class))
                    activityStack.finishActivity(activity);
            }
        }
        showFcmTip();
    }

    /**
     * CountdownTask calls this on every tick outside an allowed period. If an end page is already
     * on ActivityStack, nothing happens; otherwise NightModeRunnable is posted 200 ms later.
     */
    public void onNightMode() {
        Logger.info("FcmSdk", "onNightMode ");
        Activity targetActivity = null;
        Stack<Activity> activities = ActivityStack.getInstance().stack;
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(HykbFcmEndActivity.class)) {
                    targetActivity = activity;
                    break;
                }
            }
        }
        if (targetActivity == null) {
            TaskRunner.handler.postDelayed(new NightModeRunnable(this), 200);
        }
    }

    /**
     * Above one hour, whole hours show as an integer and other values are rounded HALF_UP to one
     * decimal: 7200 s gives 2, 5400 s gives 1.5, and 4000 s gives 1.1. At one hour or less,
     * minutes are truncated with a minimum of 1: 3600 s gives 60 and 59 s gives 1.
     */
    public void showRemainingTime() {
        long remainingSeconds = PlayTimeHelper.PlayTimeHolder.instance.getRemainingSeconds();
        String timeStr;
        if (remainingSeconds > 60 * 60) {
            if (remainingSeconds % 3600 == 0) {
                timeStr = String.format("今日剩余游戏时长：%s小时", remainingSeconds / 3600);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                timeStr = String.format("今日剩余游戏时长：%s小时", decimalFormat.format(remainingSeconds * 1f / 3600f));
            }
        } else {
            timeStr = String.format("今日剩余游戏时长：%s分钟", remainingSeconds >= 60 ? remainingSeconds / 60 : 1);
        }
        showTip(timeStr);
    }

    /**
     * Acts only when the mode is open and the clock is in the play period. A showing badge is
     * updated, and a hidden one gets its title and is shown again. Otherwise a badge is built near
     * the top of the screen. Failing conditions leave an existing badge as it is; hideFcmTip
     * removes it.
     */
    public void showFcmTip() {
        boolean isInPlayPeriod = PlayTimeHelper.PlayTimeHolder.instance.isInPlayPeriod();
        boolean canPlay = isFcmOpen() && isInPlayPeriod;
        if (canPlay) {
            if (fcmFloat != null && fcmFloat.showing) {
                fcmFloat.update();
                Logger.debug("showTipFloat", "++++++++++++update = ");

            } else {
                if (fcmFloat != null) {
                    fcmFloat.setText(NetUtils.getIdentifierId(currentActivity, "tv_title"), "青少年模式");
                    fcmFloat.show();
                    Logger.debug("showTipFloat", "++++++++++++show = ");
                } else {
                    FloatWindow fcmWindow = new FloatWindow(currentActivity);
                    // Worked example: with a 2340 px screen and 18 dp converted to 54 px, y is
                    // -2286.
                    fcmWindow.layoutParams.y = -NetUtils.getScreenHeight(currentActivity) + NetUtils.dp2px(currentActivity, 18f);
                    if (fcmWindow.showing) {
                        fcmWindow.update();
                    }
                    fcmFloat = fcmWindow.setLayout(NetUtils.getLayoutId(currentActivity, "hykb_float_fcm"))
                            .setText(NetUtils.getIdentifierId(currentActivity, "tv_title"), "青少年模式")
                            .setOnClickListener(NetUtils.getIdentifierId(currentActivity, "ll_fcm"), new FcmTipClickListener(this))
                            .show();
                }
            }
        } else {
            Logger.debug("showTipFloat", "canPlay = " + isInPlayPeriod + "; hadFcmOpen = " + isFcmOpen());
        }
    }

    /**
     * Order matters: callbacks are registered, the open flag is saved (showTip needs it), then the
     * tip or end page is shown, then the timer starts and event 1002 is sent.
     */
    public void openFcm() {
        if (currentActivity != null) {
            // Once only: openFcm runs again on each new day.
            unregisterLifecycle();
            currentActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        PrefsStore.PrefsHolder.instance.setFcmOpen(currentActivity, true);
        boolean isInPlayPeriod = PlayTimeHelper.PlayTimeHolder.instance.isInPlayPeriod();
        boolean isRestDay = PlayTimeHelper.PlayTimeHolder.instance.isRestDay();
        // On an allowed day inside the period, the tip shows whole minutes with a minimum of 1, so
        // 1830 s shows 30 and 45 s shows 1. At any other time the end page opens instead.
        if (isInPlayPeriod && isRestDay) {
            long remainingSeconds = PlayTimeHelper.PlayTimeHolder.instance.getRemainingSeconds();
            String timeStr = String.format("今日剩余游戏时长：%s分钟", remainingSeconds < 60 ? 1 : remainingSeconds / 60);
            showTip(timeStr);
        } else {
            showEndPage();
        }

        // 30 becomes limitSeconds, which CountdownTask only tests for being above zero.
        CountdownTimer.getInstance().start(30);
        sendEvent(1002, "open fcm");
    }

    /**
     * The end page with the rule text, for openFcm and NightModeRunnable.
     */
    public void showEndPage() {
        String desc = "根据青少年模式规则，仅周五、周六、周日及法定节假日20:00-21:00可以进入游戏，其余时间无法进入游戏。今日无法继续使用，或由监护人关闭青少年模式后继续使用，合理安排使用时间。";
        // Started from currentActivity, so that field must be non-null here.
        HykbFcmEndActivity.start(currentActivity, "continue_fcm", "青少年模式提醒", desc, "立即关闭", "");
    }

    /**
     * Application ignores a callback object that was never registered, so openFcm can call this on
     * its first run.
     */
    public final void unregisterLifecycle() {
        if (currentActivity != null) {
            currentActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Class initialization creates the instance once, on first access to FcmManagerHolder.
     */
    public static class FcmManagerHolder {
        public static final FcmManager instance = new FcmManager();
    }
}
