/*
 * Navigation page with an action menu whose export item calls exportFavoritesCsv on the injected
 * FavoriteManager.
 */
package navigation2;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.res.DimenResourceIds;
import app.res.ResourceIdsPrimary;
import app.ui.ActionModeCallback;
import favorites2.FavoriteManager;

import javax.inject.Inject;

public class MenuPage extends NavigationPage implements ActionModeCallback {
    private FavoriteManager navigator;

    @Inject
    protected MenuPage(FavoriteManager navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onCreateActionMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(DimenResourceIds.export_menu, menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Only the export item returns true and counts as handled; any other item returns false.
        if (item.getItemId() == ResourceIdsPrimary.action_export) {
            navigator.exportFavoritesCsv();
            return true;
        }
        return false;
    }
}
