package app.pageitems;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.ProgressBarFragment;

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

/**
 * Shows a ProgressBarFragment, the non-interactive page held while content is still loading.
 */
public class ProgressBarPageItem extends PageItem {

	@Inject
	ProgressBarPageItem() {}

	@Override
	protected Fragment createFragment() {

		return new ProgressBarFragment();
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {

		return new TrackingParams();
	}
}
