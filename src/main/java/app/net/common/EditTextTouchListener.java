/*
 * On every finger lift the cursor goes after the last character, or to position 0 for empty text.
 * Returning false passes the event on to the EditText's own handling.
 */
package app.net.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Drops any selection the touch made and keeps the cursor at the end; typing still works.
 */
public class EditTextTouchListener implements View.OnTouchListener {
    public final EditText editText;

    public EditTextTouchListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            editText.setSelection(editText.getText().length());
        }
        return false;
    }
}
