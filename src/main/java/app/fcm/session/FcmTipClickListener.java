/*
 * Click handler for the badge window. A tap makes the manager show the remaining play time as a
 * tip.
 */
package app.fcm.session;

import android.view.View;

public class FcmTipClickListener implements View.OnClickListener {
    public final FcmManager manager;

    public FcmTipClickListener(FcmManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.showRemainingTime();
    }
}
