package start

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric lacks:
 * a calendar without events. It answers the two queries the app makes of it: an event's title by its id
 * (no row) and the highest event id (MAX(_id) as max_id: 0). The calendar app is the host's part: AppHost
 * records the insert intent that the app hands it.
 */
class DeviceCalendar : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        if (projection?.firstOrNull()?.startsWith("MAX(") == true) {
            MatrixCursor(arrayOf("max_id")).apply { addRow(arrayOf<Any?>(0L)) }
        } else {
            MatrixCursor(arrayOf("title"))
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
