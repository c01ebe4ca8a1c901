/*
 * Concrete dashboard activity linking AndroidAnnotations view notifications to the dashboard:
 * every setContentView overload notifies listeners after setting content, and onViewChanged calls
 * onViewsReady(). onCreate sets the layout resource held in StyleIds.styleId.
 */
package de.elmenex.abenteuerallrad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BrandingDashboardActivity_ extends BrandingBaseDashboard
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier as current before registering makes
        // registerOnViewChangedListener add this activity to its own notifier; the previous one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore, so this call's notify reaches onViewChanged and thus
        // onViewsReady().
        setContentView(StyleIds.styleId);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }
}
