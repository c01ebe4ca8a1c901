package ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Shared image loader that hands image requests to a loader delegate.
 */
public class ImageLoader {

    // When true, URIs of any scheme are accepted, not only http and https
    private boolean allowAllSchemes = false;

    /**
     * Interface for image loader implementations
     */
    public interface LoaderDelegate {
        /**
         * Creates a placeholder to display while the actual image is loaded
         *
         * @return The placeholder drawable
         */
        Drawable createPlaceholder(Context context, String placeholderKey);

        /**
         * Called when the actual image should be loaded
         *
         * @param view        ImageView
         * @param imageUri    Image url
         * @param placeholder Placeholder drawable
         */
        void setImage(ImageView view, Uri imageUri, Drawable placeholder, String placeholderKey);

        /**
         * Called to cancel an image load request.
         *
         * @param view ImageView
         */
        void cancelImage(ImageView view);

    }

    /**
     * Default shared instance
     */
    private static ImageLoader instance;

    /**
     * Returns the shared instance, creating it on first use
     */
    public static ImageLoader getInstance() {
        // The instance is created on first call and reused afterwards. This check has no locking.
        if (instance == null) {
            instance = new ImageLoader(new DrawerLoaderDelegate());
        }

        return instance;
    }

    /**
     * The default delegate: the drawer library's own loader, under this class's method names.
     */
    private static final class DrawerLoaderDelegate extends com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader
            implements LoaderDelegate {
        @Override
        public Drawable createPlaceholder(Context context, String placeholderKey) {
            return placeholder(context, placeholderKey);
        }

        @Override
        public void setImage(ImageView view, Uri imageUri, Drawable placeholder, String placeholderKey) {
            set(view, imageUri, placeholder, placeholderKey);
        }

        @Override
        public void cancelImage(ImageView view) {
            cancel(view);
        }
    }

    // type of the image asset to be load
    public enum ProfileImageType {
        PROFILE, PROFILE_DRAWER_ITEM, ACCOUNT_HEADER
    }

    /**
     * The loader delegate for the current implementation
     */
    private LoaderDelegate loaderDelegate;

    /**
     * Creates a new ImageLoader instance
     */
    private ImageLoader(LoaderDelegate delegate) {
        // A null delegate is allowed; every call then does nothing.
        loaderDelegate = delegate;
    }

    /**
     * Cancels an image loader request
     *
     * @param view The ImageView
     */
    public void cancelRequest(ImageView view) {
        // Does nothing when no delegate is set.
        if (loaderDelegate != null) {
            loaderDelegate.cancelImage(view);
        }
    }

    /**
     * Returns the loader delegate
     *
     * @return The current loader delegate
     */
    public LoaderDelegate getLoaderDelegate() {
        return loaderDelegate;
    }

    /**
     * Loads the an image from an image URL
     *
     * @param view           The ImageView
     * @param imageUri       The image URL
     * @param placeholderKey The key for the placeholder
     * @return True when the scheme is accepted, false otherwise
     */
    public boolean loadImage(ImageView view, Uri imageUri, String placeholderKey) {

        // imageUri must not be null. A URI with no scheme matches neither string, so it is
        // rejected unless all schemes are allowed.
        if (!allowAllSchemes &&
                !"http".equals(imageUri.getScheme()) &&
                !"https".equals(imageUri.getScheme())) {
            return false;
        } else {

            if (loaderDelegate != null) {
                // The placeholder is created before setImage so the delegate receives it with the
                // request.
                Drawable placeholder = loaderDelegate.createPlaceholder(view.getContext(), placeholderKey);
                loaderDelegate.setImage(view, imageUri, placeholder, placeholderKey);
            }

            // Returns true for an accepted scheme even when no delegate exists and nothing is
            // loaded.
            return true;
        }
    }
}
