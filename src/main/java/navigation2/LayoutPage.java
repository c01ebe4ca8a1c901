/*
 * Page that shows a NaviFragment for the layout resource id stored in its arguments under
 * layoutResId, and reports empty tracking parameters.
 */
package navigation2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.NaviFragment;

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

@Deprecated
public class LayoutPage extends PageItem {

    @Inject
    LayoutPage() {
    }

    @Override
    @NonNull
    public TrackingParams getTracking() {
        return new TrackingParams();
    }

    @Override
    protected Fragment createFragment() {
        return new NaviFragment();
    }

    void setLayoutResId(int layoutResId) {
        getArguments().putInt("layoutResId", layoutResId);
    }
}
