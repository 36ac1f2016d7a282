/*
 * Returning true marks the long press as handled, so the view's default long-press action is
 * skipped.
 */
package app.net.common;

import android.view.View;

/**
 * Consumes long presses, so no selection or paste menu opens.
 */
public class LongClickBlocker implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
