/*
 * Shows the x_people_detail_page layout in a fragment that gets Hilt injection from
 * ComponentFragmentBaseThree.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res.MainResourceIds;

public class LayoutFragment extends ComponentFragmentBaseThree {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass, if any, is discarded, and a new view is inflated
        // from the layout below.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(MainResourceIds.x_people_detail_page, container, false);
    }
}
