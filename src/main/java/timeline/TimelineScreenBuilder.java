/*
 * Collects filter params for a TimelineScreen and hands the map to the screen that build obtains
 * from the provider.
 */
package timeline;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import app.catalog4.FilterKey;
import app.pages.PageItemBuilder;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import io.reactivex.Observable;

public class TimelineScreenBuilder extends PageItemBuilder<TimelineScreenBuilder, TimelineScreen> {

	private Map<FilterKey, String[]> params = new HashMap<>();

	@Inject
	TimelineScreenBuilder(Provider<TimelineScreen> pageItemProvider) {
		super(pageItemProvider);
	}

	@NonNull
	@Override
	public TimelineScreen build() {
		TimelineScreen timelineScreen = super.build();
		timelineScreen.setParams(params);
		return timelineScreen;
	}

	public TimelineScreenBuilder withDays(String... days) {
		String[] cleanedDays = AppUtils.removeNullsArray(String.class, days);
		// Nulls are removed first; an empty result leaves DAYS unchanged.
		if (cleanedDays != null && cleanedDays.length > 0) {
			params.put(FilterKey.DAYS, cleanedDays);
		}
		return this;
	}

	public TimelineScreenBuilder withDates(Date... dates) {
		Date[] cleanedDates = AppUtils.removeNullsArray(Date.class, dates);
		if (cleanedDates == null || cleanedDates.length == 0) {
			return this;
		}

		// Dates are formatted with the same date format TimelineScreen parses them with, then
		// stored through withDays.
		List<String> dateStrings = Observable.fromArray(cleanedDates)
				.map(AppUtils.getDateFormat()::format)
				.toList()
				.blockingGet();

		return withDays(dateStrings.toArray(new String[dateStrings.size()]));
	}

	/**
	 * Replaces the whole map, so days set earlier are lost; later with-calls write into the given
	 * map.
	 */
	public TimelineScreenBuilder withParams(Map<FilterKey, String[]> params) {
		this.params = params;
		return this;
	}
}
