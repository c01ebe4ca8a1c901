/*
 * Shows the stored selfie and lets the user share it. onViewsReady wires the click handlers and
 * dims and disables the four share buttons. onStart asks SelfieImageStore to load the image until
 * a load has completed. The bitmap is shown transparent as soon as it arrives; when the file is
 * ready the progress bar hides, and the image and buttons fade in with the buttons enabled. Each
 * share action reads the image file and hands it, a share text and tracking parameters to the
 * injected ShareManager, and onDestroy clears the store.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.res.StringIds;
import app.share.ShareManager;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import java.io.File;

import javax.inject.Inject;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_preview")
public class ShareActivity extends ShareActivityBase {

    private static final String TAG = "s0";

    //views
    @ViewById(resName = "picture_preview")
    ImageView pictureView;

    /**
     * These view fields are assigned in PreviewActivity_.onViewChanged and stay null before it
     * runs, so they are used only from onViewsReady and later callbacks.
     */
    @ViewById(resName = "progressBar")
    ProgressBar progressView;

    @ViewById(resName = "share_instagram")
    ImageButton instagramButton;

    @ViewById(resName = "share_twitter")
    ImageButton twitterButton;

    @ViewById(resName = "share_facebook")
    ImageButton facebookButton;

    @ViewById(resName = "share")
    ImageButton shareButton;

    @ViewById(resName = "button_done")
    Button doneButton;

    /**
     * Set through ShareActivityFieldInjector.injectShareService and used on every share click.
     */
    @Inject
    protected ShareManager shareService;

    /**
     * Set only in onFileReady, so a stop before the file is ready makes the next onStart request
     * the image again.
     */
    private boolean loaded = false;

    @Override
    public boolean usesDrawer() {
        return true;
    }

    private void shareDefault() {
        // Passes a null package and title, unlike the three per-app methods, which each pass a
        // fixed package name and title.
        shareImage(null, null);
    }

    private void shareImage(String packageName, String title) {
        // The file is read from the store at click time; the share buttons become enabled only in
        // onFileReady, after the store reports it ready.
        File file = SelfieImageStore.getImageFile();

        String text = AppUtils.resString2(StringIds.shareText);

        // The tracking record tags the share as selfie-camera image content, and its last three
        // parameters are null.
        TrackingParams tp = new TrackingParams(
                AnalyticsTracker.PageKind.SELFIE_CAMERA.toString(),
                AnalyticsTracker.ScreenType.SELFIE_CAMERA.toString(),
                AnalyticsTracker.ContentType.IMAGE.toString(),
                null, null, null
        );

        shareService.shareImage(packageName, title, file, text, tp);
    }

    public void shareToFacebook() {
        shareImage("com.facebook.katana", AppUtils.resString2(StringIds.shareFacebookText));
    }

    public void shareToInstagram() {
        shareImage("com.instagram.android", AppUtils.resString2(StringIds.shareInstagramText));
    }

    public void shareToTwitter() {
        shareImage("com.twitter.android", AppUtils.resString2(StringIds.shareTwitterText));
    }

    @Override
    protected void onDestroy() {
        // The store is cleared before the base teardown runs.
        SelfieImageStore.clear();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!loaded) {
            SelfieImageStore.loadImage(new SelfieImageStore.ImageCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    pictureView.setVisibility(View.VISIBLE);
                    // The bitmap starts fully transparent and is faded in only in onFileReady,
                    // together with the buttons.
                    pictureView.setAlpha(0);
                    pictureView.setImageBitmap(bitmap);
                }

                @Override
                public void onFileReady(File file) {

                    progressView.setVisibility(View.GONE);

                    instagramButton.animate().alpha(1);
                    instagramButton.setEnabled(true);

                    twitterButton.animate().alpha(1);
                    twitterButton.setEnabled(true);

                    facebookButton.animate().alpha(1);
                    facebookButton.setEnabled(true);

                    shareButton.animate().alpha(1);
                    shareButton.setEnabled(true);

                    pictureView.animate().alpha(1);

                    AppUtils.showToastResource(StringIds.imageLoadedToast);

                    loaded = true;
                }
            });
        }

        Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // The done button stays enabled and always finishes the activity. The four share buttons
        // get listeners now, but they deliver no clicks until onFileReady enables them.
        instagramButton.setOnClickListener((v -> {shareToInstagram();}));
        twitterButton.setOnClickListener((v -> {shareToTwitter();}));
        facebookButton.setOnClickListener((v -> {shareToFacebook();}));
        shareButton.setOnClickListener((v -> {shareDefault();}));
        doneButton.setOnClickListener((v -> {finish();}));

        // An alpha of 0.4 marks a share button as inactive; onFileReady animates it back to 1.
        instagramButton.setAlpha(0.4f);
        instagramButton.setEnabled(false);

        twitterButton.setAlpha(0.4f);
        twitterButton.setEnabled(false);

        facebookButton.setAlpha(0.4f);
        facebookButton.setEnabled(false);

        shareButton.setAlpha(0.4f);
        shareButton.setEnabled(false);
    }

}
