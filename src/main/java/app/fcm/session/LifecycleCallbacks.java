/*
 * Application-wide activity lifecycle hooks. They pause the countdown when the whole app goes to
 * the background, resume it on return, and keep FcmManager's currentActivity on the last resumed
 * host activity. FcmManager.openFcm registers them. The created, paused, save-state and destroyed
 * callbacks only log.
 */
package app.fcm.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.fcm.common.Logger;
import app.net.util.NetUtils;
import com.m3839.fcm.sdk.internal.ui.HykbContactActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmEndActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmNewModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbNightModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final FcmManager manager;

    public LifecycleCallbacks(FcmManager manager) {
        this.manager = manager;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("FcmSdk","onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info("FcmSdk","onActivityStarted");
        // isBack is set when the app goes to the background. The next start resumes the timer
        // unless today's per-day flag is set, and clears isBack so later starts do nothing.
        if (manager.isBack) {
            //判断是否需要继续计时
            if (!FcmManager.FcmManagerHolder.instance.isFcmOpenToday()) {
                CountdownTimer.getInstance().setPaused(false);
            }
            manager.isBack = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info("FcmSdk","onActivityResumed");
        // The SDK's own screens are skipped before the equals check runs. currentActivity must be
        // non-null whenever another activity resumes.
        if (HykbContactActivity.class.equals(activity.getClass())
                || HykbFcmModeActivity.class.equals(activity.getClass())
                || HykbNightModeActivity.class.equals(activity.getClass())
                || HykbFcmEndActivity.class.equals(activity.getClass())
                || HykbPasswordActivity.class.equals(activity.getClass())
                || HykbFcmNewModeActivity.class.equals(activity.getClass())
                || FcmManager.FcmManagerHolder.instance.currentActivity.equals(activity)
                ) {
            Logger.info("FcmSdk", "onActivityResumed2");
        } else {
            FcmManager.FcmManagerHolder.instance.currentActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.info("FcmSdk","onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("FcmSdk","onActivityStopped");

        // A stop counts only when it leaves the whole app in the background, not when one activity
        // replaces another.
        if (NetUtils.isAppInBackground(activity)) {
            manager.isBack = true;
            CountdownTimer.getInstance().setPaused(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.info("FcmSdk","onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("FcmSdk","onActivityDestroyed");
    }
}
