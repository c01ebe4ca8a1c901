/*
 * Attaches CoreMainBaseActivity to the view-change notifier and copies the "pagelink" and
 * "selectedDrawerPosition" extras into its fields. onCreate installs this instance's notifier,
 * registers through init_, runs the base onCreate, restores the old notifier, then sets
 * activity_core_main, which calls onViewChanged and then onViewsReady. setIntent reads the extras
 * again so a new intent updates both fields.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CoreMainActivity_ extends CoreMainBaseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each overload notifies after the base call, so onViewsReady sees the inflated content.
     */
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
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Keys absent from the bundle leave their field untouched. getSerializable is cast to Integer,
     * so a value stored under "selectedDrawerPosition" as another type throws ClassCastException,
     * while a stored null leaves the field null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("pagelink")) {
                pageLink = extras_.getString("pagelink");
            }
            if (extras_.containsKey("selectedDrawerPosition")) {
                selectedDrawerPosition = ((Integer) extras_.getSerializable("selectedDrawerPosition"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on viewChangedNotifier_; restoring the
        // previous notifier afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(MainResourceIds.activity_core_main);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }
}
