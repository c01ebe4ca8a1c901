/*
 * Attaches FullscreenBaseActivity to the view-change notifier and finds its fullscreenContent
 * view. onCreate installs this instance's notifier so init_ can register the activity, runs the
 * base onCreate, restores the previous notifier, then sets activity_fullscreen. Each
 * setContentView overload then notifies, and onViewChanged looks up fullscreenContent before
 * calling onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullscreenActivity_ extends FullscreenBaseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the notifier current at that moment, so the swap has to
        // happen before init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(MainResourceIds.activity_fullscreen);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is filled before onViewsReady runs so the base class can use it there; if the
        // layout has no view with this id, findViewById returns null.
        fullscreenContent = ((View) hasViews.internalFindViewById(ResourceIdsPrimary.fullscreen_content));
        onViewsReady();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
