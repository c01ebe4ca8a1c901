/*
 * Page item for a timeline day. It holds the filter params set by its builder, turns them into
 * arguments for a new TimelineFragment, supplies tracking names, and handles the timeline menu by
 * opening the filter input page with the same params. params must be set before createFragment,
 * getTracking or the menu are used.
 */
package timeline;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.catalog4.FilterKey;
import app.pages.PageItem;
import app.pages.PageManager2;
import app.res.DimenResourceIds;
import app.res.ResourceIdsPrimary;
import app.ui.ActionModeCallback;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.OptionalCompat;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import io.reactivex.Observable;

public class TimelineScreen extends PageItem implements ActionModeCallback {
	
	private Map<FilterKey, String[]> params;
	private PageManager2 navigator;

	@Inject
	TimelineScreen(PageManager2 navigator) {
		this.navigator = navigator;
	}

	private String dayTrackingName() {
		return AnalyticsTracker.ContentType.EVENT_DATE_TIMELINE.toString();
	}

	private String categoryTrackingName() {
		// The page kind depends only on whether a category filter is present.
		if (!params.containsKey(FilterKey.CATEGORY_IDS)) {
			return AnalyticsTracker.PageKind.EVENT_DATE_TIMELINE.toString();
		} else {
			return AnalyticsTracker.PageKind.EVENT_DATE_TIMELINE_BY_CATEGORIES.toString();
		}
	}

	private String eventTrackingName() {
		return AnalyticsTracker.ScreenType.EVENT_DATE_TIMELINE.toString();
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {
		return new TrackingParams(categoryTrackingName(), eventTrackingName(), dayTrackingName(), null, null, null);
	}

	void setParams(final Map<FilterKey, String[]> params) {
		this.params = params;
	}

	@Override
	protected Fragment createFragment() {
		final Bundle args = new Bundle();

		// Only the first day that parses is used; at least one DAYS value must parse, or get(0)
		// fails.
		args.putLong("DATE", parseDays().get(0).getTime());

		// At most one filter reaches the fragment, checked in this order: event category, then
		// event, then category, each taking only its first id.
		if (params.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
			args.putString("EVENT_CAT_ID", params.get(FilterKey.EVENT_CATEGORY_IDS)[0]);
		} else if (params.containsKey(FilterKey.EVENT_IDS)) {
			args.putString("EVENT_ID", params.get(FilterKey.EVENT_IDS)[0]);
		} else if (params.containsKey(FilterKey.CATEGORY_IDS)) {
			args.putString("CAT_ID", params.get(FilterKey.CATEGORY_IDS)[0]);
		}

		final TimelineFragment fragment = new TimelineFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreateActionMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(DimenResourceIds.timeline_menu, menu);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIdsPrimary.timeline_menu_item) {
			// Opens the filter input page prefilled with the current params and consumes the item.
			navigator.getInputHandler().withFilters(params).build().show();
			return true;
		}

		return false;
	}

	/**
	 * Parses each DAYS string with the app's date format, logs and drops any that fail, and
	 * returns the rest in order; the stream is synchronous, so blockingGet returns straight away.
	 */
	private List<Date> parseDays() {
		return (List) Observable.fromArray(params.get(FilterKey.DAYS))
				.map(day -> {
					try {
						return OptionalCompat.of(AppUtils.getDateFormat().parse(day));
					} catch (final ParseException e) {
						Log.e("Timeline", "invalid date '" + day + "'. ignoring...");
						return OptionalCompat.empty();
					}
				})
				.filter(OptionalCompat::isPresent)
				.map(OptionalCompat::get)
				.toList()
				.blockingGet();
	}

}
