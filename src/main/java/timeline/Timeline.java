package timeline;

import android.view.View;

import app.catalog.Category;
import app.catalog.SubCategory;
import app.catalog4.FilterKey;
import app.event4.CachedAccount;
import app.event4.EventDateRepository;
import app.listing2.ListUtils;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.DateUtils2;

import io.realm.RealmQuery;
import io.realm.exceptions.RealmException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A day's sessions (event dates) as a time grid for TimelineFragment: one row per category the
 * sessions are bound to, each session placed in the rows of its categories by its start and end
 * minute of the day. Sessions bound to none of the categories share one extra row at the end.
 * The sessions are read with the list pages' filters (ListUtils): the day, and at most one of the
 * event category, the event or the category. With a category filter the rows of that category and
 * its descendants form a first section above the others.
 */
public class Timeline {

	private static final int MINUTES_PER_DAY = 24 * 60;

	/** Row id of the extra row. */
	private static final String EXTRA_ROW_ID = "";

	private final Date date;
	private final String filterCatId;
	private final Map<FilterKey, String[]> filters = new HashMap<>();

	/** The rows, the extra row last, and the entries of each row by the same index. */
	private final List<TimelineCategory> categories = new ArrayList<>();
	private final List<List<TimelineEntry>> rows = new ArrayList<>();

	private int firstSectionRowCount;
	private int startMinute;
	private int endMinute;

	public Timeline(final Date date, final String eventCatId, final String filterCatId, final String eventId) throws SQLException {
		this.date = DateUtils2.truncateToDay(date);
		this.filterCatId = filterCatId;

		filters.put(FilterKey.DAYS, new String[] { AppUtils.getDateFormat().format(date) });
		if (eventCatId != null) {
			filters.put(FilterKey.EVENT_CATEGORY_IDS, new String[] { eventCatId });
		}
		if (eventId != null) {
			filters.put(FilterKey.EVENT_IDS, new String[] { eventId });
		}
		if (filterCatId != null) {
			filters.put(FilterKey.CATEGORY_IDS, new String[] { filterCatId });
		}

		try {
			reload();
		} catch (final RealmException e) {
			throw new SQLException("could not read the event dates of " + date, e);
		}
	}

	/** Reads the day's sessions again and rebuilds rows, entries and the time range. */
	public void reload() {
		final Map<String, TimelineCategory> rowsById = new LinkedHashMap<>();
		final List<TimelineEntry> entries = new ArrayList<>();

		try (EventDateRepository repository = EventDateRepository.builder().build()) {
			for (final CachedAccount eventDate : query(repository).sort("startDateTime").findAll()) {
				final Set<String> rowIds = new HashSet<>();

				if (eventDate.getCategoryBindings() != null) {
					for (final SubCategory binding : eventDate.getCategoryBindings()) {
						final Category category = binding.getCategory();

						if (category == null || !rowIds.add(category.getRealmId())) {
							continue;
						}

						if (!rowsById.containsKey(category.getRealmId())) {
							final boolean firstSection = filterCatId != null
									&& (filterCatId.equals(category.getCategoryId()) || category.isDescendantOf(filterCatId));

							rowsById.put(category.getRealmId(), new TimelineCategory(category.getRealmId(), category.getName(),
									category.getOrderKey(), firstSection, false));
						}

						entries.add(new TimelineEntry(eventDate, category.getRealmId()));
					}
				}

				if (rowIds.isEmpty()) {
					entries.add(new TimelineEntry(eventDate, EXTRA_ROW_ID));
				}
			}
		}

		categories.clear();
		categories.addAll(rowsById.values());
		categories.sort(Comparator.comparing((TimelineCategory cat) -> !cat.firstSection)
				.thenComparing(cat -> cat.orderKey, Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparing(cat -> cat.name, Comparator.nullsLast(Comparator.naturalOrder())));

		firstSectionRowCount = 0;
		for (final TimelineCategory cat : categories) {
			if (cat.firstSection) {
				firstSectionRowCount++;
			}
		}

		for (final TimelineEntry entry : entries) {
			if (entry.isInExtraSection()) {
				categories.add(new TimelineCategory(EXTRA_ROW_ID, "", null, false, true));
				break;
			}
		}

		final Map<String, Integer> rowIndexes = new HashMap<>();
		rows.clear();
		for (final TimelineCategory cat : categories) {
			rowIndexes.put(cat.id, rows.size());
			rows.add(new ArrayList<>());
		}
		for (final TimelineEntry entry : entries) {
			rows.get(rowIndexes.get(entry.rowId)).add(entry);
		}

		updateRange();
	}

	/** Reads the one session again (after its detail page); its entries are dropped if it is gone. */
	public void reloadEntry(final String id) {
		try (EventDateRepository repository = EventDateRepository.builder().build()) {
			final CachedAccount eventDate = query(repository).equalTo("realmId", id).findFirst();

			for (final List<TimelineEntry> row : rows) {
				final Iterator<TimelineEntry> iterator = row.iterator();

				while (iterator.hasNext()) {
					final TimelineEntry entry = iterator.next();

					if (!entry.id.equals(id)) {
						continue;
					}

					if (eventDate == null) {
						iterator.remove();
					} else {
						entry.read(eventDate);
					}
				}
			}
		}

		updateRange();
	}

	private RealmQuery<CachedAccount> query(final EventDateRepository repository) {
		final RealmQuery<CachedAccount> query = repository.getRealm().where(CachedAccount.class);

		ListUtils.applyFilters(query, filters);

		return query;
	}

	/**
	 * The range runs from the full hour before the first start to the full hour after the last end
	 * of the timed sessions (of all sessions if there are only all-day ones); all-day sessions span
	 * it.
	 */
	private void updateRange() {
		int first = MINUTES_PER_DAY;
		int last = 0;
		boolean timed = false;

		for (final List<TimelineEntry> row : rows) {
			for (final TimelineEntry entry : row) {
				timed |= !entry.allDay;
			}
		}

		for (final List<TimelineEntry> row : rows) {
			for (final TimelineEntry entry : row) {
				if (timed && entry.allDay) {
					continue;
				}
				first = Math.min(first, entry.startMinute);
				last = Math.max(last, entry.endMinute);
			}
		}

		if (first > last) {
			startMinute = 0;
			endMinute = 0;
		} else {
			startMinute = first / 60 * 60;
			endMinute = Math.min(MINUTES_PER_DAY, (last + 59) / 60 * 60);
		}

		for (final List<TimelineEntry> row : rows) {
			for (final TimelineEntry entry : row) {
				if (timed && entry.allDay) {
					entry.startMinute = startMinute;
					entry.endMinute = endMinute;
				}
			}
		}
	}

	/**
	 * The entries of the rows firstRow to lastRow that overlap the minutes startMinute to endMinute
	 * and have no view yet, by row index.
	 */
	public Map<Integer, List<TimelineEntry>> getEntries(final int firstRow, final int lastRow, final int startMinute, final int endMinute) {
		final Map<Integer, List<TimelineEntry>> result = new HashMap<>();

		for (int row = Math.max(0, firstRow); row <= Math.min(lastRow, rows.size() - 1); row++) {
			final List<TimelineEntry> list = new ArrayList<>();

			for (final TimelineEntry entry : rows.get(row)) {
				if (entry.view == null && entry.endMinute >= startMinute && entry.startMinute <= endMinute) {
					list.add(entry);
				}
			}

			if (!list.isEmpty()) {
				result.put(row, list);
			}
		}

		return result;
	}

	/** The ids of the rows firstRow to lastRow. */
	public Set<String> getRowIds(final int firstRow, final int lastRow) {
		final Set<String> ids = new HashSet<>();

		for (int row = Math.max(0, firstRow); row <= Math.min(lastRow, categories.size() - 1); row++) {
			ids.add(categories.get(row).id);
		}

		return ids;
	}

	public List<TimelineCategory> getCategories() {
		return categories;
	}

	public Date getDate() {
		return date;
	}

	public int getRowCount() {
		return categories.size();
	}

	public boolean hasSections() {
		return firstSectionRowCount > 0;
	}

	public int getFirstSectionRowCount() {
		return firstSectionRowCount;
	}

	public boolean hasExtraSection() {
		return !categories.isEmpty() && categories.get(categories.size() - 1).extraSection;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public int getDuration() {
		return endMinute - startMinute;
	}

	/** Minute of the given day at which the time falls, 0 before the day and 24 * 60 after it. */
	private static int minuteOfDay(final Date day, final Date time) {
		if (time == null) {
			return 0;
		}

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		final Date timeDay = DateUtils2.truncateToDay(time);

		if (timeDay.before(day)) {
			return 0;
		} else if (timeDay.after(day)) {
			return MINUTES_PER_DAY;
		}

		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	/** A row: a category of the day's sessions, or the extra row of the sessions without one. */
	public static class TimelineCategory {

		private final String id;
		private final String name;
		private final String orderKey;
		private final boolean firstSection;
		private final boolean extraSection;

		TimelineCategory(final String id, final String name, final String orderKey, final boolean firstSection, final boolean extraSection) {
			this.id = id;
			this.name = name;
			this.orderKey = orderKey;
			this.firstSection = firstSection;
			this.extraSection = extraSection;
		}

		public String getName() {
			return name;
		}

		public boolean isInFirstSection() {
			return firstSection;
		}

		public boolean isInExtraSection() {
			return extraSection;
		}
	}

	/** A session in one row, with the view that shows it while it is on the grid. */
	public class TimelineEntry {

		private final String id;
		private final String rowId;
		private String name;
		private String subtitle;
		private boolean highlighted;
		private boolean allDay;
		private int startMinute;
		private int endMinute;
		private View view;

		TimelineEntry(final CachedAccount eventDate, final String rowId) {
			this.id = eventDate.getId();
			this.rowId = rowId;
			read(eventDate);
		}

		/** Takes the session's values; highlighted are the sessions the lists show as highlights. */
		private void read(final CachedAccount eventDate) {
			name = eventDate.getName();
			// l0() reads the event date's subtitle
			subtitle = eventDate.l0();
			highlighted = eventDate.getHighlightOrder() != null;
			allDay = eventDate.isFulltime();
			startMinute = minuteOfDay(date, eventDate.getStartDateTime());
			endMinute = Math.max(startMinute, minuteOfDay(date, eventDate.getEndDateTime()));
		}

		public String getId() {
			return id;
		}

		public String getRowId() {
			return rowId;
		}

		public String getName() {
			return name;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public boolean isHighlighted() {
			return highlighted;
		}

		public int getStartMinute() {
			return startMinute;
		}

		public int getEndMinute() {
			return endMinute;
		}

		public int getDuration() {
			return endMinute - startMinute;
		}

		public boolean isInExtraSection() {
			return EXTRA_ROW_ID.equals(rowId);
		}

		public void setView(final View view) {
			this.view = view;
		}
	}
}
