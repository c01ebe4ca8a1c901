/*
 * Attaches LoadingScreenBase to the view-change notifier and finds its progress text and animation
 * view. onCreate installs this instance's notifier, registers through init_, runs the base
 * onCreate, restores the previous notifier, then sets activity_loading_screen. Each setContentView
 * overload notifies, and onViewChanged fills textProgress and animationView before calling
 * onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingScreenActivity_ extends LoadingScreenBase implements HasViews, OnViewChangedListener {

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
        // The swap makes the registration in init_ attach to viewChangedNotifier_ rather than to a
        // notifier left by outer code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(MainResourceIds.activity_loading_screen);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups happen before onViewsReady so the base class can use the views there; a
        // view under either id of another type throws ClassCastException, and a missing id gives
        // null.
        textProgress = ((TextView) hasViews.internalFindViewById(ResourceIdsPrimary.text_progress));
        animationView = ((LottieAnimationView) hasViews.internalFindViewById(ResourceIdsPrimary.animation_view));
        onViewsReady();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
