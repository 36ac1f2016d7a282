/*
 * DismissRunnable calls this after the window has already removed itself, so hideTip runs on a
 * window that is down.
 */
package app.fcm.session;

import app.fcm.floatwindow.FloatWindow;

/**
 * Once the tip window has gone by itself, the manager lets go of it.
 */
public class RefreshedTipListener implements FloatWindow.DismissListener {
    public final FcmManager manager;

    public RefreshedTipListener(FcmManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss() {
        manager.hideTip();
    }
}
