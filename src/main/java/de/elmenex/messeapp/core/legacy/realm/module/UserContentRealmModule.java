/*
 * Realm library module whose schema holds only SyncRecord and ScheduleEntry, apart from
 * DefaultRealmModule's classes.
 */
package de.elmenex.messeapp.core.legacy.realm.module;

import io.realm.annotations.RealmModule;

import app.sync3.ScheduleEntry;
import app.sync3.SyncRecord;

@RealmModule(
        classes = {
                SyncRecord.class,
                ScheduleEntry.class
        },
        library = true
)
public class UserContentRealmModule {
}
