/*
 * Click handler for the tip window's close control. It asks the manager to hide the tip at once.
 */
package app.fcm.session;

import android.view.View;

public class CloseTipClickListener implements View.OnClickListener {
    public final FcmManager manager;

    public CloseTipClickListener(FcmManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.hideTip();
    }
}
