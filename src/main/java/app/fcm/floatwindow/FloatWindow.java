/*
 * Wraps one inflated view shown over an activity. setLayout must come first, because setText,
 * setOnClickListener and show all use view. Every timed runnable goes through one static
 * main-looper handler with the window itself as token, so dismiss and a repeated show cancel only
 * this window's pending work. The showing flag guards addView, updateViewLayout and
 * removeViewImmediate, so a second show or dismiss never adds or removes the view twice.
 */
package app.fcm.floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small window over an activity, added through its WindowManager as an application window, so
 * no overlay permission is needed. x and y in layoutParams are offsets from the screen's centre.
 */
public class FloatWindow {
    /**
     * Shared by every window. The per-window token is what keeps their callbacks apart.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public final Activity activity;
    public View view;
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    // Milliseconds until the window goes by itself; 0 keeps it up.
    public int duration;
    /**
     * Set after addView and cleared after removal. update and dismiss touch the WindowManager only
     * while it is true.
     */
    public boolean showing;
    public DismissListener listener;

    public FloatWindow(Activity activity) {
        this.activity = activity;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public FloatWindow setLayout(int layoutId) {
        // Inflated with no parent, so the root's own layout attributes are not applied and
        // layoutParams alone sizes the window.
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        return this;
    }

    public FloatWindow setText(int viewId, String text) {
        ((TextView) view.findViewById(viewId)).setText(text);
        return this;
    }

    public FloatWindow setOnClickListener(int viewId, View.OnClickListener clickListener) {
        view.findViewById(viewId).setOnClickListener(clickListener);
        return this;
    }

    public FloatWindow show() {
        if (!showing) {
            activity.getWindowManager().addView(view, layoutParams);
            showing = true;
        }
        // A nonzero duration restarts the countdown on every show. With a duration of 5000,
        // showing again at 2 s moves the end from 5 s to 7 s, because the earlier DismissRunnable
        // is removed first.
        if (duration != 0) {
            handler.removeCallbacksAndMessages(this);
            postDelayed(new DismissRunnable(this, listener), duration);
        }
        return this;
    }

    public void update() {
        if (showing) {
            activity.getWindowManager().updateViewLayout(view, layoutParams);
        }
    }

    public void dismiss() {
        // Cancelling first means an early dismiss leaves no later DismissRunnable that could call
        // the listener.
        handler.removeCallbacksAndMessages(this);
        if (showing) {
            // Removes at once, so the view is gone before showing is cleared and a following show
            // can add it again.
            activity.getWindowManager().removeViewImmediate(view);
            showing = false;
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // The token is what lets removeCallbacksAndMessages(this) find the runnable. The time is
        // on the uptime clock that Handler uses.
        handler.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }

    public interface DismissListener {

        void onDismiss();
    }
}
