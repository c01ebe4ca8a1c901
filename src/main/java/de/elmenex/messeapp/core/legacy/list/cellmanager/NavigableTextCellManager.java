/*
 * Shows stands by description and, on click, opens the hall plan focused on that stand.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.pages.PageItem;
import app.pages.PageManager2;

import app.res.AppHolder;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import venue.Stand;

public class NavigableTextCellManager implements CellManager2<Stand> {


    private PageManager2 navigator;

    public NavigableTextCellManager(PageManager2 navigator) {
        this.navigator = navigator;
    }


    @Override
    public int getLayoutId() {
        return MainResourceIds.cell_stand;
    }

    @Override
    public void bind(@NonNull View a_view, @NonNull Stand a_) {
        final TextView labelView = (TextView) a_view.findViewById(ResourceIdsPrimary.text_label);
        labelView.setText(a_.getDescription());
    }

    public void onItemClick(@NonNull View view, @NonNull Stand a_) {

        final PageItem pageItem;
        // The new hall plan finds the stand by realm id alone. The old one opens on the stand's
        // hall code with the stand id added, so it needs a stand that has a hall.
        if (AppHolder.getService().getTableAdapter().useNewHallPlan()) {
            pageItem = navigator.getResources().withStandId(a_.getRealmId()).build();
        }else{
            pageItem = navigator.getPreferences().withId(a_.getHall().getCode()).withStandId(a_.getRealmId()).build();
        }

        pageItem.displayPageWithDefaultActivity();
    }
}
