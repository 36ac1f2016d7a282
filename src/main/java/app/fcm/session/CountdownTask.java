/*
 * One tick of the countdown. Each run checks whether the app is in the background, applies the
 * allowed-day and play-period rule, spots a change of date, counts down the remaining seconds and
 * fires alert tips. It then reposts itself one second later while the timer is not paused. All its
 * state lives in the CountdownTimer passed in, and the listener is cast to FcmManager wherever it
 * is called.
 */
package app.fcm.session;

import app.fcm.common.Logger;
import app.net.util.NetUtils;

public class CountdownTask implements Runnable {
    public final CountdownTimer owner;

    public CountdownTask(CountdownTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // setBack pauses the timer, so this tick still finishes but the repost at the end is
        // skipped until setPaused(false).
        if (NetUtils.isAppInBackground(owner.appContext)) {
            ((FcmManager) owner.listener).setBack(true);
        }

        // A limitSeconds of zero or below stops the loop: the pending tick is removed and paused
        // is set, so nothing reposts.
        if (owner.limitSeconds > 0) {
            boolean isInPlayPeriod = PlayTimeHelper.PlayTimeHolder.instance.isInPlayPeriod();
            boolean isRestDay = PlayTimeHelper.PlayTimeHolder.instance.isRestDay();
            if (isInPlayPeriod && isRestDay) {
                //可以游戏，关闭结束页
                if (owner.listener != null) {
                    ((FcmManager) owner.listener).closeEndActivities();
                }
            } else {
                //不在允许游戏的时间段
                if (owner.listener != null) {
                    ((FcmManager) owner.listener).onNightMode();
                }
            }

            String today = PlayTimeHelper.PlayTimeHolder.instance.getToday();
            // lastDate is updated before openFcm, so the new-day handling runs once per date. If
            // there is no listener, lastDate stays old and this check repeats every tick.
            if (!today.equals(owner.lastDate)) {
                //这里是第二天了，重新开启青少年模式
                if (owner.listener != null) {
                    Logger.info("FcmSdk", "onNewDay = " + owner.lastDate);
                    owner.lastDate = today;
                    ((FcmManager) owner.listener).openFcm();
                }

            }

            // A value of -1 is left unchanged.
            if (owner.remainingSeconds != -1) {
                owner.remainingSeconds = owner.remainingSeconds - 1;
            }

            // An alert fires only on the exact tick where the count equals a threshold; for
            // example, 600 shows a 10 minute tip. setPaused reloads the count from the clock, so
            // if the count jumps past a threshold, that alert is skipped.
            for (int i = 0; i < owner.alertSeconds.size(); i++) {
                Integer alertSecond = owner.alertSeconds.get(i);
                if (alertSecond == owner.remainingSeconds && owner.listener != null) {
                    Logger.info("FcmSdk", "倒计时 -->"+owner.remainingSeconds);
                    ((FcmManager) owner.listener).showRemainingMinutes(alertSecond);
                    break;
                }
            }

            Logger.info("FcmSdk", "currentSecond = " + owner.currentSecond + ",remainingTime = " + owner.remainingSeconds);
            // After a pause the loop stays stopped until setPaused(false) or a first start posts
            // tickTask again.
            if (!owner.paused) {
                owner.handler.postDelayed(this, 1000);
            }
        } else {
            owner.handler.removeCallbacks(owner.tickTask);
            owner.paused = true;
        }
    }
}
