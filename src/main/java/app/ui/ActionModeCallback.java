/*
 * Declares callbacks for action-mode and menu events, each with a default body, so an implementer
 * overrides only the events it handles. The void defaults do nothing and the boolean defaults
 * return false, except onCreateActionMode2, which returns true.
 */
package app.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

public interface ActionModeCallback {
    default void onCreateActionMenu(Menu menu, MenuInflater menuInflater) {}

    default void onPrepareMenu(Menu menu) {}

    default void onFinish() {}

    default boolean onActionItemClicked(ActionMode actionMode, MenuItem item) { return false;}

    default boolean onCreateActionMode2(ActionMode actionMode, Menu menu, MenuInflater menuInflater) {return true;}

    default void onDestroyActionMode(ActionMode actionMode) { }

    default boolean onPrepareActionMode(ActionMode actionMode, Menu menu) { return false; }

    default boolean onMenuItemSelected(MenuItem item) { return false; }
    default void onMenuCreated(Menu menu) {}
}
