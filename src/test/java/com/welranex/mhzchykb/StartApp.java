/*
 * Each pass of the loop first drains the application's queue of started intents and builds and
 * sets up each activity with its own intent. It then compares the text of the two FcmManager float
 * windows with what was last printed, and prints only when it changes. The loop runs seconds + 1
 * passes, from 0 through the limit inclusive.
 */
package com.welranex.mhzchykb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fcm.floatwindow.FloatWindow;
import app.fcm.session.FcmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here (start.sh runs it, not the test run): launches the launcher activity in
 * Robolectric, starts each activity that the app asks for, runs the main looper in step with the
 * clock for -Dseconds (10 unless given), and prints the app's log and the text of each float
 * window and page that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard out.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The float windows are read straight from the FcmManager singleton held by
        // FcmManagerHolder.
        FcmManager manager = FcmManager.FcmManagerHolder.instance;
        String shown = "";
        for (int second = 0; second <= Integer.getInteger("seconds", 10); second++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // asSubclass throws if the started component is not an Activity.
                Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Activities that these pages start are queued too and are picked up by the same
                // while loop.
                Activity activity = Robolectric.buildActivity(page, intent).setup().get();
                System.out.println("== page " + page.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
            }
            String now = floatText("tip", manager.tipFloat) + floatText("badge", manager.fcmFloat);
            if (!now.equals(shown)) {
                System.out.println("== floats:" + (now.isEmpty() ? " none" : now));
                shown = now;
            }
            // The real sleep gives worker threads, such as network requests, real time to run.
            // idleFor then advances Robolectric's clock by the same second and runs the
            // main-thread tasks that have come due.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static String floatText(String name, FloatWindow window) {
        // A window that is absent or hidden adds nothing, so " none" is printed when neither
        // window shows.
        return window != null && window.showing ? " [" + name + ": " + texts(window.view) + "]" : "";
    }

    /**
     * Walks the tree depth-first. A TextView, EditText included, counts as a leaf and adds its
     * text and a space, and any other view that is not a ViewGroup adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            builder.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return builder.toString();
    }
}
