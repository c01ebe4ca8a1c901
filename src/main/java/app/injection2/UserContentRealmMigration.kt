/*
 * Migrates the stored user-content Realm schema step by step. Each step runs only when oldVersion
 * is below its threshold, in ascending order, so a database at version 3 runs the steps for 4
 * through 9 and newVersion is only logged. migrate hands the DynamicRealm schema to helpers that
 * add fields, create or remove object types, and run per-row transform callbacks defined as
 * top-level functions. The version 8 step is the one that moves data between rows, and it also
 * opens a separate typed Realm from realmProvider to query MatchRecord.
 */
package app.injection2

import android.util.Log
import app.content3.MatchRecord
import app.extensions.isNotNullOrBlank
import app.realm.inValues
import io.realm.DynamicRealm
import io.realm.DynamicRealmObject
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmMigration
import io.realm.RealmObjectSchema
import io.realm.RealmSchema
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class UserContentRealmMigration @Inject constructor(
    private val realmProvider: Provider<Realm>
) : RealmMigration {

    companion object

    /**
     * Gives a new type a required String primary key realmId plus dataSources and confirmed.
     * TopicDay and PendingChatMessage both use it.
     */
    private fun addCommonFields(schema: RealmObjectSchema) {
        schema.apply {
            addField("realmId", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
            addField("dataSources", Int::class.javaPrimitiveType!!)
            addField("confirmed", Boolean::class.javaPrimitiveType!!)
        }
    }

    /**
     * This is the version 2 step. The !! throws if UserContent is missing from the schema.
     */
    private fun addViewProgressField(schema: RealmSchema) {
        schema.get("UserContent")!!.apply {
            addField("viewProgressPercent", Int::class.javaPrimitiveType!!)
        }
    }

    private fun migrateTopicDaySchema(schema: RealmSchema) {
        // TopicDay has to exist before the link field below can reference its schema object.
        val topicDaySchema = schema.create("TopicDay").apply {
            addCommonFields(this)
            addField("date", Date::class.java, FieldAttribute.REQUIRED)
            addField("subtitle", String::class.java)
            addField("selectedEntryId", String::class.java)
            addField("selectedExitId", String::class.java)
            addField("isLastViewed", Boolean::class.javaPrimitiveType!!, FieldAttribute.REQUIRED)
        }
        schema["UserContent"]!!.apply {
            addRealmObjectField("scheduledTopicDays", topicDaySchema)
        }
    }

    /**
     * Every existing row gets the current time as its noteTimestamp, read once per row in
     * initNoteTimestamp.
     */
    private fun addNoteTimestampField(schema: RealmSchema) {
        schema["UserContent"]!!
            .addField("noteTimestamp", Long::class.javaPrimitiveType!!)
            .transform(::initNoteTimestamp)
    }

    /**
     * The version 5 step depends on TopicDay from the version 3 step, so that step must run first.
     */
    private fun addTopicDayDefaults(schema: RealmSchema) {
        schema["TopicDay"]!!.apply {
            addField("defaultEntryId", String::class.java)
            addField("defaultExitId", String::class.java)
        }
    }

    /**
     * Created in the version 6 step and removed in the version 7 step, so migrating from below 6
     * adds and then drops it in a single run.
     */
    private fun addPendingChatMessageSchema(schema: RealmSchema) {
        schema.also { versionedSchema ->
            versionedSchema.create("PendingChatMessage").apply {
                addCommonFields(this)
                addField("text", String::class.java, FieldAttribute.REQUIRED)
                addField("timestamp", Date::class.java, FieldAttribute.REQUIRED)
                addField("senderId", String::class.java, FieldAttribute.REQUIRED)
                addField("receiverId", String::class.java, FieldAttribute.REQUIRED)
                addField("failed", Boolean::class.javaPrimitiveType!!)
            }
        }
    }

    private fun removePendingChatMessageSchema(schema: RealmSchema) {
        schema.remove("PendingChatMessage")
    }

    /**
     * Returns without changes when UserContent is absent.
     */
    private fun migrateSeriesOfTopicsNotes(realm: DynamicRealm) {
        val userContentSchema = realm.schema["UserContent"] ?: return

        // Maps person id to the note text and timestamp taken from PERSON rows.
        val map = mutableMapOf<String, Pair<String, Long>>()
        userContentSchema.transform { collectPersonNotes(map, it) }

        // We captured all note texts and timestamps by person id.
        // Now we need to find the matching content ids for each person because user content
        // needs both.
        // Maps content id to person id.
        val personIdsByContentId = realmProvider.get().use { realm ->
            realm.where(MatchRecord::class.java)
                .inValues("person.realmId", map.keys.toTypedArray())
                .findAll()
                .associate { it.requireRealmId() to it.config?.requireRealmId() }
        }
        // Mutable because applyMigratedNotes removes each content id that already has a
        // SERIES_OF_TOPICS_USER row. Ids left over get new rows below, and a value is null when
        // the record has no config.
        val map2 = personIdsByContentId.toMutableMap()

        // We have content ids, remaining notes can now be migrated.
        userContentSchema.transform { applyMigratedNotes(map2, map, it) }

        // Create series of topics user content for all remaining entries.
        for ((majorContentId, personId) in map2) {
            // The primary key is the type string plus the content id. For example, content C1
            // yields SERIES_OF_TOPICS_USER/C1.
            val userContent = realm.createObject(
                    "UserContent",
                    "SERIES_OF_TOPICS_USER/$majorContentId"
            ).apply {
                setBoolean("confirmed", true)
                setString("relatedEntityRealmId", majorContentId)
                setString("typeString", "SERIES_OF_TOPICS_USER")
            }
            // The row is still created, just without notes, when the person id is null or has no
            // collected note.
            val pair2 = map[personId] ?: continue
            userContent.setString("notes", pair2.first)
            userContent.setLong("noteTimestamp", pair2.second)
        }
    }

    /**
     * This is the version 9 step. Timestamps start at migration time, rating starts at 0, and tags
     * stays empty.
     */
    private fun addRatingFields(schema: RealmSchema) {
        val userContentEntity = schema.get("UserContent")!!
        val longType = Long::class.javaPrimitiveType!!

        with(userContentEntity) {
            addField("ratingTimestamp", longType)
            addField("tagTimestamp", longType)
            addField("rating", Int::class.javaPrimitiveType!!)
            addRealmListField("tags", String::class.java)
            transform { initRatingFields(it) }
        }
    }

    /**
     * Order matters because later steps use fields from earlier ones. For example, step 8 writes
     * noteTimestamp, which step 4 added.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        Log.i("UserContentRealmMigration", "Executing migration. Old version: $oldVersion -> new version: $newVersion")
        val schema = realm.schema
        if (oldVersion < 2L) {
            addViewProgressField(schema)
        }
        if (oldVersion < 3L) {
            migrateTopicDaySchema(schema)
        }
        if (oldVersion < 4L) {
            addNoteTimestampField(schema)
        }
        if (oldVersion < 5L) {
            addTopicDayDefaults(schema)
        }
        if (oldVersion < 6L) {
            addPendingChatMessageSchema(schema)
        }
        if (oldVersion < 7L) {
            removePendingChatMessageSchema(schema)
        }
        if (oldVersion < 8L) {
            // Receives the realm instead of the schema because it creates objects.
            migrateSeriesOfTopicsNotes(realm)
        }
        if (oldVersion < 9L) {
            addRatingFields(schema)
        }
    }
}

/**
 * Date() is called twice, so the two timestamps can differ slightly.
 */
private fun initRatingFields(obj: DynamicRealmObject) {
    obj.setLong("ratingTimestamp", Date().time)
    obj.setLong("tagTimestamp", Date().time)
    obj.setInt("rating", 0)
}

private fun initNoteTimestamp(obj: DynamicRealmObject) {
    obj.setLong("noteTimestamp", Date().time)
}

/**
 * Skips non-PERSON rows, null or blank notes and a missing related id. A later row with the same
 * id overwrites the earlier entry.
 */
private fun collectPersonNotes(requirementNotes: MutableMap<String, Pair<String, Long>>, obj: DynamicRealmObject) {
    if (obj.getString("typeString") != "PERSON") return
    val notes = obj.getString("notes") ?: return
    if (notes.isBlank()) return
    val timestamp = obj.getLong("noteTimestamp")
    val requirementId = obj.getString("relatedEntityRealmId") ?: return
    // Remember notes by person id
    requirementNotes[requirementId] = Pair(notes, timestamp)
}

/**
 * Handles only SERIES_OF_TOPICS_USER rows whose related id is a key in contentIds.
 */
private fun applyMigratedNotes(contentIds: MutableMap<String, String?>, requirementNotes: Map<String, Pair<String, Long>>, obj: DynamicRealmObject) {
    if (obj.getString("typeString") != "SERIES_OF_TOPICS_USER") return
    val majorTopicRealmId = obj.getString("relatedEntityRealmId")
    if (!contentIds.containsKey(majorTopicRealmId)) return
    // The entry is removed even when existing notes are kept, so no duplicate row is created for
    // that content id.
    val personId = contentIds.remove(majorTopicRealmId)
    // Rows that already have notes keep them.
    if (obj.getString("notes").isNotNullOrBlank()) return
    // Existing entry without notes, now apply migrated ones.
    val pair2 = personId?.let { requirementNotes[it] } ?: return
    obj.set("notes", pair2.first)
    obj.set("noteTimestamp", pair2.second)
}
