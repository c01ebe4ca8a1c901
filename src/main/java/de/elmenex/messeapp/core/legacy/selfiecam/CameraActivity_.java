/*
 * Binds the camera layout's views into the fields the camera activity inherits. onCreate
 * temporarily installs this activity's notifier and registers the activity as its listener, runs
 * the base onCreate, restores the previous notifier and then sets the camera layout. Every
 * setContentView overload calls notifyViewChanged after the content is in place. That triggers
 * onViewChanged, which looks up each view by id, assigns it to its field and finally calls
 * onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraActivity_
    extends CameraActivityBase
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; its notifyViewChanged is what makes
     * onViewChanged run after each content change.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call lets the lookups in onViewChanged see the newly set
        // hierarchy; the other two overloads keep the same order.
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
        // The static register adds this listener to whichever notifier is current, which is why
        // onCreate installs viewNotifier before calling it; the Bundle is not used.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup hook used by onViewChanged; it goes through the activity's findViewById, so an id
        // absent from the current content yields null.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration has to happen while viewNotifier is current, and restoring the previous
        // notifier afterwards leaves the global notifier as it was before this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate has finished, so its setup is in place
        // before onViewChanged and onViewsReady run.
        setContentView(app.res.MainResourceIds.activityCamera);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type declared in the layout or a ClassCastException is
        // thrown; cameraControls, galleryImageControls and the two spacers are taken as plain
        // Views.
        cameraView = ((FrameLayout) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.cameraView));
        galleryImageView = ((ImageView) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.galleryImageView));
        overlayView = ((ImageView) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.overlayView));
        cameraControls = hasViews.internalFindViewById(app.res.ResourceIdsPrimary.cameraControls);
        galleryImageControls = hasViews.internalFindViewById(app.res.ResourceIdsPrimary.galleryImageControls);
        takePictureButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.takePictureButton));
        pickFromGallery1Button = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.pickFromGallery1Button));
        pickFromGallery2Button = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.pickFromGallery2Button));
        flashModeButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.flashModeButton));
        switchCameraButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.switchCameraButton));
        cameraModeButton = ((ImageButton) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.cameraModeButton));
        createImageButton = ((Button) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.buttonDone));
        overlayGalleryScroller = ((HorizontalScrollView) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.overlayGalleryScroller));
        overlayGallery = ((LinearLayout) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.overlayGallery));
        overlayGallerySpacerLeft = hasViews.internalFindViewById(app.res.ResourceIdsPrimary.overlayGallerySpacerLeft);
        overlayGallerySpacerRight = hasViews.internalFindViewById(app.res.ResourceIdsPrimary.overlayGallerySpacerRight);
        cameraContainer = ((RelativeLayout) hasViews.internalFindViewById(app.res.ResourceIdsPrimary.cameraContainer));
        // Runs last, so subclass setup in onViewsReady finds every field above assigned (null for
        // any id missing from the layout).
        onViewsReady();
    }

}
