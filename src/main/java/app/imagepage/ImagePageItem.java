/*
 * Defines an image page whose settings live in the page's arguments bundle under the keys
 * imageResId, imageUrl and backgroundColor. ImagePageItemBuilder writes them through the
 * package-private setters after building. createFragment supplies an ImageFragment. getTracking
 * reports the image page kind together with the stored url.
 */
package app.imagepage;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.ImageFragment;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class ImagePageItem extends PageItem {

    /**
     * Package-private and injectable; ImagePageItemFactory calls it directly to make each item.
     */
    @Inject ImagePageItem() {
    }

    private String imageCategoryName() {
        return AnalyticsTracker.ContentType.IMAGE.toString();
    }

    private String imageAction() {
        return AnalyticsTracker.PageKind.IMAGE.toString();
    }

    private String imageLabel() {
        return AnalyticsTracker.ScreenType.IMAGE.toString();
    }

    @Override protected Fragment createFragment() {
        return new ImageFragment();
    }

    @NonNull
    @Override public TrackingParams getTracking() {
        // The url is read back from the arguments, so it reflects whatever setImageUrl stored,
        // including any files-path prefix.
        return new TrackingParams(imageAction(),
                                  imageLabel(),
                                  imageCategoryName(),
                                  null,
                                  getArguments().getString("imageUrl"),
                                  null);
    }

    void setBackgroundColor(int backgroundColor) {
        getArguments().putInt("backgroundColor", backgroundColor);
    }

    void setImageResId(int resId) {
        getArguments().putInt("imageResId", resId);
    }

    void setImageUrl(String url) {
        // A url that AppUtils.isValidUrl rejects is taken as a name under AppUtils.getFilesPath()
        // and gets that path as a prefix, so photo.png is stored as the files path followed by
        // photo.png.
        if (AppUtils.isValidUrl(url)) {
            getArguments().putString("imageUrl", url);
        } else {
            getArguments().putString("imageUrl", AppUtils.getFilesPath() + url);
        }
    }

}
