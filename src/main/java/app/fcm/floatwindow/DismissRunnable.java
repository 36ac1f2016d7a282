/*
 * FloatWindow schedules this for when its duration ends. It removes the window first and then
 * tells the listener, which may be null.
 */
package app.fcm.floatwindow;

public class DismissRunnable implements Runnable {
    public final FloatWindow window;
    public final FloatWindow.DismissListener listener;

    public DismissRunnable(FloatWindow window, FloatWindow.DismissListener listener) {
        this.window = window;
        this.listener = listener;
    }

    @Override
    public void run() {
        window.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
