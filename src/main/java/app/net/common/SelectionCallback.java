/*
 * Every method declines or does nothing. Because onCreateActionMode returns false, the action mode
 * is aborted before any menu appears, so the prepare and item callbacks only decline as a
 * fallback.
 */
package app.net.common;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Refuses the text selection action mode, so no copy, cut or paste menu shows.
 */
public class SelectionCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
