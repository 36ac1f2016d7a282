/*
 * ActivityStack holds each end page from its onCreate to its onDestroy, so the loop sees exactly
 * the pages now alive. It returns at the first one and asks the manager for a page only when none
 * is present, so a second page is never stacked on a live one.
 */
package app.fcm.session;

import android.app.Activity;

import com.m3839.fcm.sdk.internal.ui.HykbFcmEndActivity;

/**
 * Posted by onNightMode; opens the end page unless one came up in the meantime, such as the one
 * that openFcm started just before.
 */
public class NightModeRunnable implements Runnable {
    public final FcmManager manager;

    public NightModeRunnable(FcmManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (Activity activity : ActivityStack.getInstance().stack) {
            if (activity instanceof HykbFcmEndActivity) {
                return;
            }
        }
        manager.showEndPage();
    }
}
