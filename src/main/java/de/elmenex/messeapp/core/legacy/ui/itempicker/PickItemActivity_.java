/*
 * Connects the activity's content view to onViewsReady through an AndroidAnnotations view-change
 * notifier. onCreate registers this activity with its own notifier, runs the superclass creation,
 * then sets the layout. From then on, every setContentView overload notifies, which calls
 * onViewChanged and so onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickItemActivity_ extends PickItemActivityInjectorBase implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so the registration lands on this activity's
        // notifier, and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The notification fired by this call is what triggers onViewsReady, so that method runs
        // with the layout already set.
        setContentView(MainResourceIds.f);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

}
