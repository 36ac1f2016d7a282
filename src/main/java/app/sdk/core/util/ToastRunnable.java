/*
 * Carries a context and text so a short toast can be posted. The toast is built and shown on
 * whichever thread runs it, so post it to a looper thread such as ThreadHelper's.
 */
package app.sdk.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastRunnable implements Runnable {
    public final Context context;
    public final String text;

    public ToastRunnable(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
