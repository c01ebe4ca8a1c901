/*
 * Shows one day of a Timeline as a scrollable grid: a time header, category labels down the side,
 * marker bands between sections, and entry boxes placed by start minute and duration. onCreate
 * builds the Timeline from the arguments, onCreateView reads dimensions and wires the scroll
 * views, and rebuildLayout, run from onResume and the mode toggle, lays everything out. Entry
 * views are made lazily: the scroll listeners turn scroll offsets into a visible row range and
 * minute range, drop views outside it and add entries inside it. Clicking an entry remembers it
 * and the scroll position, so onResume reloads only that entry.
 */
package timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ColorValueIds;
import app.res.DrawableResourceIds;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;

import app.solrarix.RouteService;
import app.ui.ActionModeCallback;

import de.elmenex.messeapp.core.legacy.tools.DateUtils2;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matchrequest.BaseGateFragment;

import timeline.Timeline.TimelineCategory;
import timeline.Timeline.TimelineEntry;

/**
 * Acts as the click listener for both the mode toggle and every entry view; onClick tells them
 * apart by comparing the view with toggleButton.
 */
public class TimelineFragment extends BaseGateFragment implements View.OnClickListener {

	// configuration
	private final boolean showHeader = true;
	/**
	 * Minutes covered by one header column; also the divisor in pixelsPerMinute and in the scroll
	 * listeners' pixel-to-minute conversion.
	 */
	private int minutesPerColumn = 15;
	/**
	 * True makes the scroll math use columnWidth and rowHeight; false uses the compact sizes and
	 * swaps which scroll axis yields rows and which yields minutes. toggleButton flips it.
	 */
	private boolean verticalMode = true;
	/**
	 * Minutes added before and after the visible time window, both when fetching entries and when
	 * dropping them, so entries just off screen stay ready.
	 */
	private int visibleMargin = 15;
	/**
	 * Extra rows fetched beyond each end of the visible row range.
	 */
	private int prefetchColumns = 1;

	// the timeline
	private Timeline timeline;

	// interface elements
	private Button toggleButton;
	/**
	 * Vertical scroller of the grid; its scrollY is saved, restored and read by the vertical
	 * listener.
	 */
	private ScrollView bodyScroll;
	private ScrollView sideScroll;
	private HorizontalScrollView headerScroll;
	/**
	 * Horizontal scroller of the grid; its scrollX is saved, restored and read by the horizontal
	 * listener, and it is scrolled to the now line.
	 */
	private HorizontalScrollView gridScroll;
	private LayoutInflater inflater;
	private ActionModeCallback optionsHandler;

	// sizes
	private int columnWidth;
	private int columnWidthCompact;
	private int rowHeight;
	private int rowHeightCompact;
	private int gap;
	private int headerHeight;
	private int labelWidth;
	private int sectionHeight;

	// calculated values
	private double pixelsPerMinute;
	/**
	 * Visible minute window and row range; the scroll listeners write them, and populateEntries
	 * and removeOffscreenEntries read them.
	 */
	private int visibleStartMinute = 0;
	private int visibleEndMinute = 0;
	private int firstVisibleIndex = 0;
	private int lastVisibleIndex = 0;
	
	// listeners
	private VerticalScrollListener verticalListener = new VerticalScrollListener();
	private HorizontalScrollListener horizontalListener = new HorizontalScrollListener();

	// mapping
	private Map<View, TimelineEntry> viewEntries = new HashMap<View, TimelineEntry>();

	// marker
	private int markerCount = 0;
	/**
	 * Grid-side lines of the marker bands, kept so updateNowMarker can bring them above the now
	 * line.
	 */
	private View startMarker;
	private View endMarker;
	private View middleMarker;

	// information about pending navigation
	private TimelineEntry pendingEntry;
	/**
	 * Scroll offsets to restore on the next rebuild; -1 means nothing is saved, and onResume
	 * resets both to -1 after rebuilding.
	 */
	private int savedScrollX = -1;
	private int savedScrollY = -1;
	
	// The page's members (BaseFragment's) come through the fragment component's injector on attach.
	{
		setInjectDependencies(true);
	}

	@Override
	protected void inject() {
		((TimelineFragmentInjector) new dagger.hilt.android.internal.managers.FragmentComponentManager(this).generatedComponent()).injectTimelineFragment(this);
	}

	// initial settings
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Lets onOptionsItemSelected receive the page's menu items.
		setHasOptionsMenu(true);

		// The arguments Bundle is required; TimelineScreen.createFragment sets DATE and at most
		// one of EVENT_CAT_ID, EVENT_ID and CAT_ID, so the others read as null.
		final Bundle args = getArguments();
		
		final Date date = new Date(args.getLong("DATE"));
		final String eventCatId = args.getString("EVENT_CAT_ID");
		final String eventId = args.getString("EVENT_ID");
		final String filterCatId = args.getString("CAT_ID");

		// An SQLException is printed and not rethrown, so onCreate still completes.
		try {
			timeline = new Timeline(date, eventCatId, filterCatId, eventId);
		} catch(final SQLException e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);		
	}

	@Override
	public void setArguments(final Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// initial setup
	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Kept so cells, rows, markers and entries can be inflated after this call returns.
		this.inflater = inflater;
		final View v = inflater.inflate(MainResourceIds.fragment_timeline, container, false);

		toggleButton = (Button) v.findViewById(ResourceIdsPrimary.timeline_toggle);

		sideScroll = (ScrollView) v.findViewById(ResourceIdsPrimary.timeline_side_scroll);
		headerScroll = (HorizontalScrollView) v.findViewById(ResourceIdsPrimary.timeline_header_scroll);
		bodyScroll = (ScrollView) v.findViewById(ResourceIdsPrimary.timeline_body_scroll);
		gridScroll = (HorizontalScrollView) v.findViewById(ResourceIdsPrimary.timeline_grid_scroll);
		
		// Each dimension is truncated to whole pixels once here and reused by every layout
		// calculation.
		columnWidth = (int) getResources().getDimension(DrawableResourceIds.timeline_column_width);
		columnWidthCompact = (int) getResources().getDimension(DrawableResourceIds.timeline_column_width_compact);
		rowHeight = (int) getResources().getDimension(DrawableResourceIds.timeline_row_height);
		rowHeightCompact = (int) getResources().getDimension(DrawableResourceIds.timeline_row_height_compact);
		gap = (int) getResources().getDimension(DrawableResourceIds.timeline_gap);
		headerHeight = (int) getResources().getDimension(DrawableResourceIds.timeline_header_height);
		labelWidth = (int) getResources().getDimension(DrawableResourceIds.timeline_label_width);
		sectionHeight = (int) getResources().getDimension(DrawableResourceIds.timeline_section_height);
		
		toggleButton.setOnClickListener(this);
		
		// The listeners go on the tree observer, which fires for scroll changes anywhere in that
		// tree, so each listener rereads its own scroll view's offsets.
		bodyScroll.getViewTreeObserver().addOnScrollChangedListener(verticalListener);		
		gridScroll.getViewTreeObserver().addOnScrollChangedListener(horizontalListener);
		
		bindScrollViews(v);
		
		return v;
	}

	// synchronize scrolling between elements
	private void bindScrollViews(View v) {
		
		// The four scroll views are grouped so they scroll together; the layout must declare each
		// of them as a SyncedScrollView, or the casts fail.
		final ScrollSyncGroup group = new ScrollSyncGroup();
		
		group.register((SyncedScrollView) v.findViewById(ResourceIdsPrimary.timeline_header_scroll));
		group.register((SyncedScrollView) v.findViewById(ResourceIdsPrimary.timeline_body_scroll));
		group.register((SyncedScrollView) v.findViewById(ResourceIdsPrimary.timeline_grid_scroll));
		group.register((SyncedScrollView) v.findViewById(ResourceIdsPrimary.timeline_side_scroll));
		
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Scroll offsets are saved before the handler runs, so if it navigates away the rebuild in
		// onResume can restore them.
		if (optionsHandler != null) {
			savedScrollX = gridScroll.getScrollX();
			savedScrollY = bodyScroll.getScrollY();
			if (optionsHandler.onMenuItemSelected(item)) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	// restore last used settings
	@Override
	public void onResume() {
		super.onResume();

		// After an entry click only that entry is reloaded; otherwise the whole timeline is. The
		// layout is then rebuilt from the result.
		if(pendingEntry == null) {
			timeline.reload();
		} else {
			timeline.reloadEntry(pendingEntry.getId());
			pendingEntry = null;			
		}
		
		rebuildLayout(getView());
		
		// Reset after rebuildLayout because restoreScroll and updateNowMarker have already copied
		// these values into their posted tasks; the next rebuild counts as fresh unless new
		// positions are saved.
		savedScrollX = -1;
		savedScrollY = -1;
	}

	// save scroll positions
	@Override
	public void onPause() {
		super.onPause();
		
		// Saved so the rebuild in onResume lands at the same place.
		savedScrollX = gridScroll.getScrollX();
		savedScrollY = bodyScroll.getScrollY();		
	}

	@Override
	public void onDestroyView() {
		// The view has left the window by now; the listeners sit on the window's observer.
		final ViewTreeObserver observer = requireActivity().getWindow().getDecorView().getViewTreeObserver();
		observer.removeOnScrollChangedListener(verticalListener);
		observer.removeOnScrollChangedListener(horizontalListener);
		super.onDestroyView();
	}
	
	// handle clicks on timeline events
	@Override
	public void onClick(final View view) {
		if (view == toggleButton) {
			// Switching mode changes pixelsPerMinute and the scroll math, so the whole layout is
			// rebuilt.
			verticalMode = !verticalMode;
			rebuildLayout(getView());
		} else {
			
			/* get selected event and opening details page */
			pendingEntry = viewEntries.get(view);
			savedScrollX = gridScroll.getScrollX();
			savedScrollY = bodyScroll.getScrollY();
			RouteService.detailPage()
					.withId(pendingEntry.getId())
					.build()
					.show();
			
			// The view is removed now; the next rebuild recreates it from the reloaded entry.
			removeEntryView(view);
			
		}
	}
	
	// rebuild the whole layout
	private void rebuildLayout(final View v) {
		
		/* initialize/clean up */

		final RelativeLayout cornerFrame = (RelativeLayout) v.findViewById(ResourceIdsPrimary.timeline_corner);
		final RelativeLayout sideFrame = (RelativeLayout) v.findViewById(ResourceIdsPrimary.timeline_side);
		final RelativeLayout gridFrame = (RelativeLayout) v.findViewById(ResourceIdsPrimary.timeline_grid);

		// All three frames are emptied, so each call builds the layout from nothing.
		cornerFrame.removeAllViews();
		sideFrame.removeAllViews();
		gridFrame.removeAllViews();
		
		/* clean up navigation handling */
		
		for(final TimelineEntry entry: viewEntries.values()) {
			// Entries lose their link to a view, since every view was just removed from the
			// frames.
			entry.setView(null);
		}
		viewEntries.clear();

		/* calculate and initialize */
		
		markerCount = 0;
		// One column plus one gap spans minutesPerColumn minutes; e.g. columnWidth 100 and gap 5
		// give 105 / 15 = 7.0 pixels per minute.
		pixelsPerMinute = ((verticalMode ? columnWidth : rowHeightCompact) + gap) / (double)minutesPerColumn;
		// paddingX is the height of one marker band; every row below a band is pushed down by it.
		final int paddingX = (int) getResources().getDimension(DrawableResourceIds.timeline_marker_height);

		/* add marker */
		
		if(timeline.hasSections()) {
			// With sections there is a band at the top and one after the first section's rows;
			// e.g. paddingX 30, three first-section rows, rowHeight 40 and gap 5 put the middle
			// band at 30 + 3 * 45 = 165.
			startMarker = addMarker(sideFrame, gridFrame, 0, StringIds.timeline_marker_start);
			middleMarker = addMarker(sideFrame, gridFrame, paddingX + timeline.getFirstSectionRowCount() * (rowHeight + gap), StringIds.timeline_marker_middle);
		}

		if(timeline.hasExtraSection()) {			
			// The end band sits above the last row, below both section bands when they exist; with
			// the values above it lands at 60 + (rowCount - 1) * 45.
			endMarker = addMarker(sideFrame, gridFrame, paddingX * (timeline.hasSections() ? 2 : 0) + (timeline.getRowCount() - 1) * (rowHeight + gap), StringIds.timeline_marker_end);			
		}

		/* add corner */
		
		final TextView label = (TextView) inflater.inflate(MainResourceIds.timeline_header_cell, null);
		// An empty cell fills the corner above the category labels.
		label.setText("");
		cornerFrame.addView(label, new RelativeLayout.LayoutParams(labelWidth - gap, headerHeight));

		/* add timeline header */
		
		final int posXAddition = (int) getResources().getDimension(DrawableResourceIds.timeline_label_width);

		// One header cell per minutesPerColumn step, shifted right by the label width; start 480
		// and end 540 give cells 08:00, 08:15, 08:30 and 08:45 at x = labelWidth + index *
		// (columnWidth + gap).
		int index = 0;

		for(int minutes = timeline.getStartMinute(); minutes < timeline.getEndMinute(); minutes += minutesPerColumn) {

			final TextView tv = (TextView) inflater.inflate(MainResourceIds.timeline_header_cell, null);
			tv.setText(formatMinutes(minutes));

			final int width = columnWidth;
			final int height = headerHeight;
			final int posX = (columnWidth + gap) * index;
			final int posY = 0;

			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.leftMargin = posX + posXAddition;
			params.topMargin = posY;
			cornerFrame.addView(tv, params);

			index++;
		}

		/* add side categories listing */
		
		index = 0;
		// Category labels are stacked one per row in the timeline's order and pushed down by the
		// marker bands above them.
		for(final TimelineCategory cat: timeline.getCategories()) {

			final View view = inflater.inflate(MainResourceIds.timeline_category_row, null);
			final View labelView = view.findViewById(ResourceIdsPrimary.timeline_category_label);

			final TextView textLabel = (TextView) labelView.findViewById(ResourceIdsPrimary.timeline_category_label);

			textLabel.setText(cat.getName());

			/* offset for the marker rows above */
			
			int offset = 0;

			// First-section rows sit below one band; other rows sit below two when sections exist,
			// else below none; an extra-section row adds one more band.
			offset += (cat.isInFirstSection() ? 1 : (timeline.hasSections() ? 2 : 0)) * paddingX;

			if(cat.isInExtraSection()) {
				offset += paddingX;
			}
				
			final int width = labelWidth;
			final int height = rowHeight + gap;
			final int posX = 0;
			final int posY = (rowHeight + gap) * index + offset;

			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.leftMargin = posX;
			params.topMargin = posY;
			sideFrame.addView(view, params);
			
			index++;
		}
		
		/* add invisible view that stretches the grid to its full size */
		
		final int posX = (int) (timeline.getDuration() * pixelsPerMinute);
		// Full grid size: the timeline's duration in pixels across, and all rows plus every marker
		// band down.
		final int posY = timeline.getRowCount() * (rowHeight + gap) + (paddingX * markerCount);
		
		// A hidden 50 by 50 view, with its bottom-right corner at that size, stretches the grid
		// frame to its full extent, so the scroll ranges cover the whole day before any entry is
		// added.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		params.leftMargin = posX - 50;
		params.topMargin = posY - 50;		
		LinearLayout view = (LinearLayout) inflater.inflate(MainResourceIds.timeline_entry, null);
		view.setVisibility(View.INVISIBLE);
		gridFrame.addView(view, params);

		/* scroll to saved position */
		restoreScroll(v);
		
		/* populate entries */
		final View fv = v;
		// Posted after restoreScroll's task, so it runs after layout and after any saved offsets
		// are applied; the listeners compute the visible ranges from those offsets before entries
		// are populated.
		v.post(new Runnable() {
			@Override
			public void run() {
				verticalListener.onScrollChanged();
				horizontalListener.onScrollChanged();
				populateEntries(fv);	
			}
		});
		
		/* add now marker */
		
		updateNowMarker(v, gridFrame);
		
	}

	/**
	 * Inflates one entry box, sizes it from the entry's duration and start minute, links view and
	 * entry both ways and registers the view for clicks.
	 */
	private void addEntryView(final RelativeLayout gridFrame, final TimelineEntry entry, final int row, final int offset) {

		final View view = (LinearLayout) inflater.inflate(MainResourceIds.timeline_entry, null);

		final View background = view.findViewById(ResourceIdsPrimary.timeline_entry_background);
		final TextView name = (TextView) view.findViewById(ResourceIdsPrimary.timeline_entry_name);
		final TextView external = (TextView) view.findViewById(ResourceIdsPrimary.timeline_entry_subtitle);
		final ImageView exceptionIcon = (ImageView) view.findViewById(ResourceIdsPrimary.timeline_entry_icon);

		name.setText(entry.getName());

		// The subtitle line is hidden when the subtitle is null or empty.
		if(entry.getSubtitle() != null && !entry.getSubtitle().isEmpty()) {
			external.setText(entry.getSubtitle());
		} else {
			external.setVisibility(View.GONE);
		}

		if(entry.isHighlighted()) {
			exceptionIcon.setVisibility(View.VISIBLE);
			background.setBackgroundColor(getResources().getColor(ColorValueIds.timeline_entry_highlight));
		} else {
			exceptionIcon.setVisibility(View.GONE);			
		}
		
		// E.g. at 7.0 pixels per minute, a 30-minute entry starting 45 minutes after the timeline
		// start is 210 pixels wide at x = 315.
		final int width = (int) (entry.getDuration() * pixelsPerMinute);
		final int height = rowHeight;
		final int posX = (int) ((entry.getStartMinute() - timeline.getStartMinute()) * pixelsPerMinute);
		// offset adds the marker bands above this row, as computed by populateEntries.
		final int posY = row * (gap + rowHeight) + offset;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = posX;
		params.topMargin = posY;		
		view.setOnClickListener(TimelineFragment.this);
		viewEntries.put(view, entry);
		
		entry.setView(view);
		// Inserted at index 0 so it draws beneath the markers and now line added earlier.
		gridFrame.addView(view, 0, params);

	}

	/**
	 * populates the timeline with entries
	 */
	private void populateEntries(final View v) {
		
		// Fetches entries for the visible rows widened by prefetchColumns and the visible minutes
		// widened by visibleMargin; e.g. rows 2 to 12 and minutes 510 to 600 become rows 1 to 13
		// and minutes 495 to 615. Each map key is used as the row index.
		final Map<Integer, List<TimelineEntry>> map = timeline.getEntries(
				firstVisibleIndex - prefetchColumns, 
				lastVisibleIndex + prefetchColumns,
				visibleStartMinute - visibleMargin, 
				visibleEndMinute + visibleMargin);

		final RelativeLayout gridFrame = (RelativeLayout) v.findViewById(ResourceIdsPrimary.timeline_grid);
		final int paddingX = (int) getResources().getDimension(DrawableResourceIds.timeline_marker_height);

		for(final Map.Entry<Integer, List<TimelineEntry>> item : map.entrySet()) {
			
			final int row = item.getKey();

			for(final TimelineEntry entry : item.getValue()) {

				int offset = 0;

				/* offset for the marker rows above */

				if(timeline.hasSections()) {
					// Uses the same band offsets as the category labels, so each entry lines up
					// with its row label.
					offset = (row < timeline.getFirstSectionRowCount() ? 1 : 2) * paddingX;
				}

				if(entry.isInExtraSection()) {
					offset += paddingX;
				}

				addEntryView(gridFrame, entry, row, offset);

			}

		}

	}

	/**
	 * Adds one marker band: a labelled cell in the side frame and an empty full-width cell in the
	 * grid at the same offset, counts it in markerCount and returns the grid cell.
	 */
	private View addMarker(final RelativeLayout sideFrame, final RelativeLayout gridFrame, final int offset, final int text) {
		
		final int paddingTop = (int) getResources().getDimension(DrawableResourceIds.timeline_marker_height);

		final TextView label = (TextView) inflater.inflate(MainResourceIds.timeline_marker, null);
		label.setText(getResources().getText(text));

		final int width = labelWidth;
		// The band is one gap shorter than paddingX, which leaves a gap before the next row.
		final int height = paddingTop - gap;
		final int posX = 0;
		final int posY = offset;

		final RelativeLayout.LayoutParams firstParams = new RelativeLayout.LayoutParams(width, height);
		firstParams.leftMargin = posX;
		firstParams.topMargin = posY;
		
		sideFrame.addView(label, firstParams);

		final TextView line = (TextView) inflater.inflate(MainResourceIds.timeline_marker, null);
		line.setText("");

		final int width2 = (int) (timeline.getDuration() * pixelsPerMinute);
		final int height2 = paddingTop - gap;
		final int posX2 = 0;
		final int posY2 = offset;

		final RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(width2, height2);
		secondParams.leftMargin = posX2;
		secondParams.topMargin = posY2;
		gridFrame.addView(line, secondParams);

		markerCount++;
		
		return line;
		
	}
	
	/**
	 * Draws the current-time line only when today is the timeline's date and the current minute
	 * lies strictly between the timeline's start and end minutes.
	 */
	private void updateNowMarker(final View v, final RelativeLayout gridFrame) {
		
		final Calendar now = Calendar.getInstance();
		final Calendar day = Calendar.getInstance();

		day.setTime(timeline.getDate());

		// Minutes since midnight; e.g. 14:05 gives 845.
		final int minutes = now.get(Calendar.MINUTE) + now.get(Calendar.HOUR_OF_DAY) * 60;
		
		if (now.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR) 
				|| now.get(Calendar.YEAR) != day.get(Calendar.YEAR)
				|| minutes <= timeline.getStartMinute() 
				|| minutes >= timeline.getEndMinute()) {
			return;
		}
		
		final int paddingTop = (int) getResources().getDimension(DrawableResourceIds.timeline_marker_height);
		// Copied now because onResume resets savedScrollX to -1 right after rebuildLayout, before
		// this task runs.
		final int scrollX = savedScrollX;

		v.post(new Runnable() {

			@Override
			public void run() {
			
				final int minutes = now.get(Calendar.MINUTE) + now.get(Calendar.HOUR_OF_DAY) * 60;

				final int width = (int) getResources().getDimension(DrawableResourceIds.timeline_now_line_width);
				// At least the viewport height, so the line reaches the bottom even when there are
				// few rows.
				final int height = Math.max(
						timeline.getRowCount() * (rowHeight + gap) + paddingTop * markerCount,
						bodyScroll.getHeight());		
				// Centres the line on the time: its left edge sits half its width earlier.
				final int posX = (int) ((minutes - timeline.getStartMinute()) * pixelsPerMinute) - width / 2;

				// With no saved position, the grid and header scroll so the line is centred in the
				// viewport.
				if(scrollX == -1) {
					gridScroll.smoothScrollTo(posX - gridScroll.getWidth() / 2, 0);
					headerScroll.smoothScrollTo(posX - gridScroll.getWidth() / 2, 0);					
				}
				
				final RelativeLayout.LayoutParams nowParams = new RelativeLayout.LayoutParams(width, height);
				nowParams.leftMargin = posX;
				nowParams.topMargin = 0;

				final View nowView = (RelativeLayout) inflater.inflate(MainResourceIds.timeline_now_line, null);
				gridFrame.addView(nowView, nowParams);

				// The marker lines were added before the now line, so they are brought back on top
				// of it.
				if(startMarker != null) {
					startMarker.bringToFront();
				}

				if(middleMarker != null) {
					middleMarker.bringToFront();					
				}

				if(endMarker != null) {
					endMarker.bringToFront();
				}
				
			}
			
		});

	}

	/**
	 * Formats minutes since midnight as HH:MM; e.g. 545 gives 09:05. Hours do not wrap, so 1500
	 * gives 25:00.
	 */
	private String formatMinutes(final int minutes) {
		final int hours = minutes / 60;
        final int rMinutes = minutes % 60;
		return (hours < 10 ? "0" : "") + hours + ":" + (rMinutes < 10 ? "0" : "") + rMinutes;
	}

	/**
	 * removes an entry view from the timeline again
	 * @param entry Entry view
	 */
	private void removeEntryView(final View entry) {
		
		// The entry loses its view link and the mapping is dropped, so clicks and offscreen checks
		// no longer see this view.
		final TimelineEntry data = viewEntries.get(entry);
		
		if(data != null) {
			data.setView(null);
		}
		
		((ViewManager)entry.getParent()).removeView(entry);
		viewEntries.remove(entry);
		
	}

	/**
	 * removes an entry that left the visible area
	 */
	private void removeOffscreenEntries() {
		
		// Views are collected first because removeEntryView changes viewEntries, which would break
		// the iteration.
		final Set<View> remove = new HashSet<>();
		final Set<String> ids = timeline.getRowIds(firstVisibleIndex - prefetchColumns, lastVisibleIndex + prefetchColumns);
		
		for(final Map.Entry<View, TimelineEntry> entry: viewEntries.entrySet()) {
			
			final View v = entry.getKey();
			final TimelineEntry e = entry.getValue();
			
			// An entry is dropped when it ends before or starts after the widened minute window,
			// or when its row id is not among the ids of the widened row range.
			if(e.getEndMinute() < visibleStartMinute - visibleMargin || e.getStartMinute() > visibleEndMinute + visibleMargin || !ids.contains(e.getRowId())) {
				remove.add(v);
			}
			
		}
		
		for(final View v: remove) {			
			removeEntryView(v);
		}

	}
	
	private void restoreScroll(final View v) {

		// Only positive offsets are restored, since 0 needs no scroll and -1 means nothing was
		// saved; only the grid and body scroll views are set here.
		final int x = savedScrollX;
		final int y = savedScrollY;
		
		if(x > 0 || y > 0) {
		
			v.post(new Runnable() {
				
				@Override
				public void run() {
					
					if(x > 0) {
						gridScroll.setScrollX(x);
					}
					
					if(y > 0) {
						bodyScroll.setScrollY(y);
					}
					
				}

			});
			
		}
		
	}

	/**
	 * Maps the body's vertical scroll window to row indices in vertical mode or to minutes in
	 * compact mode, then refreshes the entries.
	 */
	private class VerticalScrollListener implements ViewTreeObserver.OnScrollChangedListener {

		@Override
		public void onScrollChanged() {

			final int start = bodyScroll.getScrollY();
			final int end = bodyScroll.getScrollY() + bodyScroll.getHeight();
			
			if (verticalMode) {
				// E.g. scrollY 90, height 450, rowHeight 40 and gap 5 give rows 90 / 45 = 2 to 540
				// / 45 = 12.
				firstVisibleIndex = start / (rowHeight + gap);
				lastVisibleIndex = end / (rowHeight + gap);
			} else {
				// E.g. scrollY 90, rowHeightCompact 25 and gap 5 give 90 * 15 / 30 = 45 minutes
				// past the timeline start.
				visibleStartMinute = ((start * minutesPerColumn) / (rowHeightCompact + gap)) + timeline.getStartMinute();
				visibleEndMinute = ((end * minutesPerColumn) / (rowHeightCompact + gap)) + timeline.getStartMinute();
			}

			removeOffscreenEntries();
			
			// Entries are added only while the fragment has a view.
			if(getView() != null) {
				populateEntries(getView());				
			}

		}
	}

	/**
	 * Maps the grid's horizontal scroll window to minutes in vertical mode or to row indices in
	 * compact mode, then refreshes the entries.
	 */
	private class HorizontalScrollListener implements ViewTreeObserver.OnScrollChangedListener {

		@Override
		public void onScrollChanged() {

			final int start = gridScroll.getScrollX();
			final int end = gridScroll.getScrollX() + gridScroll.getWidth();
			
			if (verticalMode) {
				// E.g. scrollX 210, columnWidth 100, gap 5 and start minute 480 give 210 * 15 /
				// 105 + 480 = 510.
				visibleStartMinute = ((start * minutesPerColumn) / (columnWidth + gap)) + timeline.getStartMinute();
				visibleEndMinute = ((end * minutesPerColumn) / (columnWidth + gap)) + timeline.getStartMinute();
			} else {
				firstVisibleIndex = start / (columnWidthCompact + gap);
				lastVisibleIndex = end / (columnWidthCompact + gap);
			}

			removeOffscreenEntries();
			
			if(getView() != null) {
				populateEntries(getView());				
			}

		}
	}

	// title
	@Override
	protected CharSequence getPageTitle() {
		// The page title is the timeline's date.
		return DateUtils2.formatDate(timeline.getDate(), false);
	}

}
