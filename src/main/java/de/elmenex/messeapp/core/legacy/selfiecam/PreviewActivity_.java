/*
 * Binds the preview layout's views into ShareActivity's fields. onCreate installs this notifier,
 * registers the activity as its listener, runs the base onCreate, restores the previous notifier
 * and sets the preview layout. Each setContentView then triggers onViewChanged, which assigns the
 * views and calls onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreviewActivity_
    extends PreviewActivityBase
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; notifying it after each setContentView runs
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while viewNotifier is current; the previous notifier is
        // restored once the base onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the base onCreate means whatever that sets up is in place
        // before onViewsReady wires the buttons.
        setContentView(app.res.MainResourceIds.activityPreview);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the layout's view type or a ClassCastException is thrown.
        pictureView = ((ImageView) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.pictureView));
        progressView = ((ProgressBar) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.progressView));
        instagramButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.instagramButton));
        twitterButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.twitterButton));
        facebookButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.facebookButton));
        shareButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.shareButton));
        doneButton = ((Button) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.buttonDone));
        // Runs last, so ShareActivity.onViewsReady can use every field assigned above.
        onViewsReady();
    }

}
