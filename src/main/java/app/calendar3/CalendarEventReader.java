/*
 * Reads the Android calendar content provider through a ContentResolver taken once, at
 * construction, from the tracked activity's context. findEventTitle looks up one event's title by
 * id, and getMaxEventId asks the provider for the largest event id; each closes its cursor before
 * returning.
 */
package app.calendar3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import app.runtime.ActivityTracker;

import javax.inject.Inject;

public class CalendarEventReader {
	private static final String[] eventProjection = new String[] {
			CalendarContract.Calendars._ID,
			CalendarContract.Calendars.NAME,
			CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
			CalendarContract.Calendars.VISIBLE
	};

	private static final Uri calendarsUri =
			Uri.parse("content://com.android.calendar/calendars");


	private static final Uri eventsUri =
			Uri.parse("content://com.android.calendar/events");

	private ContentResolver contentResolver;

	@Inject
	CalendarEventReader(ActivityTracker activityTracker){
		// The resolver is captured only here, so the tracker must already hold a context when this
		// reader is built.
		Context context = activityTracker.getContext();
		this.contentResolver = context.getContentResolver();
	}

	public EventTitle findEventTitle(long eventId) {
		// The id is bound as a selection argument, so eventId 42 runs the query "_id = ?" with
		// "42" in place of the mark.
		Cursor cursor =
				contentResolver.query(eventsUri, new String[]{CalendarContract.Events.TITLE},
						CalendarContract.Events._ID + " = ?", new String[]{"" + eventId},
						CalendarContract.Events._ID);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				EventTitle eventTitle = new EventTitle();
				eventTitle.title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
				cursor.close();
				return eventTitle;
			}
			cursor.close();
		}

		// Null covers both a missing cursor and no row matching the id.
		return null;
	}

	public long getMaxEventId(){
		Cursor cursor =
			contentResolver.query(eventsUri, new String[]{"MAX(" + CalendarContract.Events._ID + ") as max_id"},
				null, null,
					CalendarContract.Events._ID);

		cursor.moveToFirst();
		long max_id = cursor.getLong(cursor.getColumnIndex("max_id"));
		cursor.close();
		return max_id;
	}
}
