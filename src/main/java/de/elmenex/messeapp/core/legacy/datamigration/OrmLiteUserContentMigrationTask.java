/*
 * Copies user content from an old SQLite database file into Realm after a full update, for
 * installs whose appcore version is below 29.0.0. Each find method queries one table for rows
 * holding user data, turns each row into a ScheduleEntry and files it under the row's topic in one
 * shared map. The lists are then inserted topic by topic, with that topic made current for the
 * write and the previous one restored after it. A failure in one table only logs, and the other
 * tables still run. Since every exception is caught, the task always reaches onPostExecute and
 * counts as finished.
 */
package de.elmenex.messeapp.core.legacy.datamigration;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.content.UserContentType;

import app.data.SyncMarker;

import app.res.AppHolder;
import app.res.Topic;
import app.res.TopicManager;

import app.rx.RxStream;

import app.sync3.ScheduleEntry;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrmLiteUserContentMigrationTask extends DataMigrationTask {

    private static final String LOGTAG = "OrmLiteMigration";

    /**
     * These column names are shared by the queries below; the remaining ones are declared at the
     * end of the class.
     */
    private static final String TOPIC_FIELD = "topic";
    private static final String FAV_TIMESTAMP_FIELD = "favoriteTimestamp";
    private static final String FAV_DELETED_FIELD = "favoriteDeleted";

    public OrmLiteUserContentMigrationTask(Application application) {
        super(application);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A missing database file means nothing to migrate; returning null still lets
        // onPostExecute mark the task finished.
        File dbFile = application.getDatabasePath("messeORMLite.db");
        if(!dbFile.exists()) {
            Log.i(LOGTAG, "no ormlite db found, nothing to migrate");
            return null;
        }

        // Opened read-only, so the old file is never changed; try-with-resources closes it even
        // when a step throws.
        try(SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // Maps a topic name to the entries found for it; every find method adds to it in turn.
            Map<String, List<ScheduleEntry>> contentsPerTopic = new HashMap<>();

            Log.i(LOGTAG, "migrating events ...");
            // Call order only decides the order of entries within a topic's list.
            findEvents(contentsPerTopic, db);
            Log.i(LOGTAG, "migrating event dates ...");
            findSubevents(contentsPerTopic, db);
            Log.i(LOGTAG, "migrating exhibitors ...");
            findExhibitors(contentsPerTopic, db);
            Log.i(LOGTAG, "migrating news items ...");
            findNewsItems(contentsPerTopic, db);
            Log.i(LOGTAG, "migrating persons ...");
            findPersons(contentsPerTopic, db);
            Log.i(LOGTAG, "migrating products ...");
            findProducts(contentsPerTopic, db);
            Log.i(LOGTAG, "migrating trademarks ...");
            findTrademarks(contentsPerTopic, db);
            Log.i(LOGTAG, "migrating custom entities ...");
            findSpecialFairItems(contentsPerTopic, db);

            for(String topic : contentsPerTopic.keySet()) {
                TopicManager manager = AppHolder.getService().getTopicManager();
                Topic topicItem = manager.getTopic(topic, false);
                // Topics the TopicManager does not return are dropped together with their entries.
                if(topicItem == null) {
                    continue;
                }

                Topic currentlySelectedTopic = manager.getCurrentTopic();
                // The current topic is switched before getRealm and restored in finally, so a
                // failed insert still leaves the previous selection in place.
                manager.setCurrentTopic(topicItem, false);
                try(Realm realm = AppHolder.getService().getRealm()) {
                    // add to realm in transaction block
                    realm.executeTransaction(r -> r.insert(contentsPerTopic.get(topic)));
                } finally {
                    manager.setCurrentTopic(currentlySelectedTopic, false);
                }
            }

            // Sums the list sizes; for example, lists of 3 and 2 entries give 5. Every collected
            // list is counted, including lists of topics skipped above.
            int contentCount = RxStream.fromIterable(contentsPerTopic.values())
                    .reduce(0, (count, value) -> count + value.size())
                    .blockingGet();
            Log.i(LOGTAG, "migration successful, " + contentCount + " user content(s) migrated to realm");
        } catch (Exception e) {
            // Failures outside the per-table catches, such as opening the file or a Realm write,
            // land here. Topics already inserted stay inserted, since each one commits in its own
            // transaction.
            Log.w(LOGTAG, "migration failed", e);
        }
        return null;
    }

    @Override
    public MigrationMode getDataMigrationMode() {
        return MigrationMode.AFTER_FULL_UPDATE;
    }

    @Override
    public String getTargetAppcoreVersion() {
        return "29.0.0";
    }

    private void findEvents(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // Events are read only by a favourite timestamp above 0, and their marker always gets
        // false as the deletion flag.
        try(Cursor cursor = db.rawQuery("SELECT * FROM EventUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("eventId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));

                ScheduleEntry content = createUserContent(UserContentType.EVENT, id);
                content.setTrigger(new SyncMarker(favTimestamp, false));
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate events", e);
        }
    }

    private void findSubevents(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // A row qualifies through a favourite, a non-empty note or a calendar key above 0, so an
        // entry can carry a zero timestamp and only a note.
        try(Cursor cursor = db.rawQuery("SELECT * FROM SubeventUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0 OR (" + NOTES_FIELD + " IS NOT NULL AND " + NOTES_FIELD + " <> '') OR " + CALENDAR_KEY_FIELD + " > 0", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("subeventId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));
                // SQLite keeps booleans as integers; any non-zero value counts as true.
                boolean favDeleted = cursor.getInt(cursor.getColumnIndex(FAV_DELETED_FIELD)) != 0;
                String notes = cursor.getString(cursor.getColumnIndex(NOTES_FIELD));
                long calendarKey = cursor.getLong(cursor.getColumnIndex(CALENDAR_KEY_FIELD));

                ScheduleEntry content = createUserContent(UserContentType.EVENT_DATE, id);
                content.setTrigger(new SyncMarker(favTimestamp, favDeleted));
                content.setNote(notes);
                content.setInterval(calendarKey);
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate event dates", e);
        }
    }

    private void findExhibitors(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // Uses the same filter as event dates plus a non-empty contact key. The contact key is
        // stored as the entry's description, and the calendar key as its interval.
        try(Cursor cursor = db.rawQuery("SELECT * FROM ExhibitorUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0 OR (" + NOTES_FIELD + " IS NOT NULL AND " + NOTES_FIELD + " <> '') OR (" + CONTACT_KEY_FIELD + " IS NOT NULL AND " + CONTACT_KEY_FIELD + " <> '') OR " + CALENDAR_KEY_FIELD + " > 0", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("exhibitorId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));
                boolean favDeleted = cursor.getInt(cursor.getColumnIndex(FAV_DELETED_FIELD)) != 0;
                String notes = cursor.getString(cursor.getColumnIndex(NOTES_FIELD));
                String contactKey = cursor.getString(cursor.getColumnIndex(CONTACT_KEY_FIELD));
                long calendarKey = cursor.getLong(cursor.getColumnIndex(CALENDAR_KEY_FIELD));

                ScheduleEntry content = createUserContent(UserContentType.EXHIBITOR, id);
                content.setTrigger(new SyncMarker(favTimestamp, favDeleted));
                content.setNote(notes);
                content.setDescription(contactKey);
                content.setInterval(calendarKey);
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate exhibitors", e);
        }
    }

    private void findNewsItems(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // News items also qualify when isRead is non-zero, and the read flag is carried over
        // through setEnabled.
        try(Cursor cursor = db.rawQuery("SELECT * FROM NewsItemUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0 OR (" + NOTES_FIELD + " IS NOT NULL AND " + NOTES_FIELD + " <> '') OR " + IS_READ_FIELD + " <> 0", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("newsItemId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));
                boolean favDeleted = cursor.getInt(cursor.getColumnIndex(FAV_DELETED_FIELD)) != 0;
                String notes = cursor.getString(cursor.getColumnIndex(NOTES_FIELD));
                boolean isRead = cursor.getInt(cursor.getColumnIndex(IS_READ_FIELD)) != 0;

                ScheduleEntry content = createUserContent(UserContentType.NEWS_ITEM, id);
                content.setTrigger(new SyncMarker(favTimestamp, favDeleted));
                content.setNote(notes);
                content.setEnabled(isRead);
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate news items", e);
        }
    }

    private void findPersons(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // Persons qualify by favourite or contact key only; no notes are read for them.
        try(Cursor cursor = db.rawQuery("SELECT * FROM PersonUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0 OR (" + CONTACT_KEY_FIELD + " IS NOT NULL AND " + CONTACT_KEY_FIELD + " <> '')", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("personId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));
                boolean favDeleted = cursor.getInt(cursor.getColumnIndex(FAV_DELETED_FIELD)) != 0;
                String contactKey = cursor.getString(cursor.getColumnIndex(CONTACT_KEY_FIELD));

                ScheduleEntry content = createUserContent(UserContentType.PERSON, id);
                content.setTrigger(new SyncMarker(favTimestamp, favDeleted));
                content.setDescription(contactKey);
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate persons", e);
        }
    }

    private void findProducts(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // Products qualify by favourite or a non-empty note only.
        try(Cursor cursor = db.rawQuery("SELECT * FROM ProductUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0 OR (" + NOTES_FIELD + " IS NOT NULL AND " + NOTES_FIELD + " <> '')", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("productId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));
                boolean favDeleted = cursor.getInt(cursor.getColumnIndex(FAV_DELETED_FIELD)) != 0;
                String notes = cursor.getString(cursor.getColumnIndex(NOTES_FIELD));

                ScheduleEntry content = createUserContent(UserContentType.PRODUCT, id);
                content.setTrigger(new SyncMarker(favTimestamp, favDeleted));
                content.setNote(notes);
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate products", e);
        }
    }

    private void findTrademarks(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // Uses the same filter and field mapping as products, against the trademark table.
        try(Cursor cursor = db.rawQuery("SELECT * FROM TrademarkUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0 OR (" + NOTES_FIELD + " IS NOT NULL AND " + NOTES_FIELD + " <> '')", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("trademarkId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));
                boolean favDeleted = cursor.getInt(cursor.getColumnIndex(FAV_DELETED_FIELD)) != 0;
                String notes = cursor.getString(cursor.getColumnIndex(NOTES_FIELD));

                ScheduleEntry content = createUserContent(UserContentType.TRADEMARK, id);
                content.setTrigger(new SyncMarker(favTimestamp, favDeleted));
                content.setNote(notes);
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate trademarks", e);
        }
    }

    private void findSpecialFairItems(Map<String, List<ScheduleEntry>> contentsPerTopic, SQLiteDatabase db) {
        // Like events, custom entities are taken only by favourite timestamp and get a fixed false
        // deletion flag.
        try(Cursor cursor = db.rawQuery("SELECT * FROM SpecialFairItemUserContent WHERE " + FAV_TIMESTAMP_FIELD + " > 0", null)) {
            while(cursor.moveToNext()) {
                String topic = cursor.getString(cursor.getColumnIndex(TOPIC_FIELD));
                String id = untopifyId(cursor.getString(cursor.getColumnIndex("specialFairItemId")));
                long favTimestamp = cursor.getLong(cursor.getColumnIndex(FAV_TIMESTAMP_FIELD));

                ScheduleEntry content = createUserContent(UserContentType.CUSTOM_ENTITY, id);
                content.setTrigger(new SyncMarker(favTimestamp, false));
                add(contentsPerTopic, content, topic);
            }
        } catch(Exception e) {
            Log.w(LOGTAG, "could not migrate custom entities", e);
        }
    }

    /**
     * The local id joins the type's string form, a slash and the entity id; for example, a type
     * printing as EVENT with id 42 gives EVENT/42. The entity id is also set as the title.
     */
    private ScheduleEntry createUserContent(UserContentType type, String entityId) {
        ScheduleEntry result = new ScheduleEntry();
        result.assignLocalId(type + "/" + entityId);
        result.assignType(type);
        result.assignTitle(entityId);
        return result;
    }

    /**
     * Creates the topic's list on first use and then appends to it. A null topic from the cursor
     * becomes a null key, which HashMap accepts.
     */
    private void add(Map<String, List<ScheduleEntry>> contentsPerTopic, ScheduleEntry content, String topic) {
        if(!contentsPerTopic.containsKey(topic)) {
            contentsPerTopic.put(topic, new ArrayList<>());
        }
        contentsPerTopic.get(topic).add(content);
    }

    /**
     * Keeps what follows the first "##", or the whole id when there is none; for example,
     * "topicA##123" gives "123", and "123" stays "123". A null id throws, which ends that table's
     * loop.
     */
    private String untopifyId(String idWithTopicPrefix) {
        int index = idWithTopicPrefix.indexOf("##");
        return index < 0 ? idWithTopicPrefix : idWithTopicPrefix.substring(index + 2);
    }

    /**
     * These compile-time constants are used by the queries above; as static finals they can be
     * declared after their use.
     */
    private static final String NOTES_FIELD = "notes";
    private static final String CALENDAR_KEY_FIELD = "calendarLookupKey";
    private static final String CONTACT_KEY_FIELD = "contactLookupKey";
    private static final String IS_READ_FIELD = "isRead";
}
