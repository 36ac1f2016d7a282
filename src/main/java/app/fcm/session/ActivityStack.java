/*
 * Holds one lazily created, process-wide Stack of activities and finishes them one at a time, all
 * at once, or all except those of one kept class.
 */
package app.fcm.session;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public volatile static ActivityStack instance = null;
    public Stack<Activity> stack = new Stack<Activity>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void finishActivity(Activity activity) {
        // An activity that is not on the stack is left running.
        if (activity != null && stack.contains(activity)) {
            stack.remove(activity);
            activity.finish();
        }
    }

    public void finishAll() {
        for (Activity activity : stack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        stack.clear();
    }

    /**
     * Pops every entry and pushes back only the last matching one it popped, the one nearest the
     * bottom. Any other instance of keptClass is dropped from the stack without being finished. An
     * exception ends the loop quietly.
     */
    public void finishAllExcept(Class keptClass){
        try {
            Activity preserveActivity = null;
            while (stack.size() > 0) {
                Activity activity = stack.pop();
                if (activity.getClass().equals(keptClass)) {
                    preserveActivity = activity;
                } else {
                    activity.finish();
                }
            }
            if (preserveActivity != null) {
                stack.add(preserveActivity);
            }
        }catch (Exception e){

        }
    }
}
