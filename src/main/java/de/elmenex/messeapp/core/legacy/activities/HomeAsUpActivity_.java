/*
 * Attaches HomeAsUpBaseActivity to the view-change notifier and sets activity_home_as_up as its
 * layout. onCreate installs this instance's notifier, registers through init_, runs the base
 * onCreate, then restores the previous notifier before setting content. Each setContentView
 * overload notifies after the base call, which reaches onViewChanged and then onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeAsUpActivity_ extends HomeAsUpBaseActivity implements HasViews, OnViewChangedListener {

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
        // init_ registers with the notifier that is current, so the swap must come before it, and
        // the restore must come after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore, yet it still notifies, because the overloads use the
        // viewChangedNotifier_ field directly.
        setContentView(MainResourceIds.activity_home_as_up);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
