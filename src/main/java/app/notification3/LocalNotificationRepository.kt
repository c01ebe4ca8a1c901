package app.notification3

import android.util.Log
import app.data.EntityFlag
import app.res.AppHolder
import io.realm.Realm
import java.io.Closeable

/**
 * Reads and writes the stored local notifications. Opens its own realm unless one is handed in,
 * and closes only a realm it opened itself.
 */
class LocalNotificationRepository private constructor() : Closeable {

    lateinit var database: Realm
        private set

    private var ownsRealm = false

    /**
     * The source the notifications come from; local notifications keep no per-source flags, so it
     * is only recorded for the caller.
     */
    var dataSource: EntityFlag? = null
        private set

    fun findByRealmId(realmId: String): LocalNotification? =
        database.where(LocalNotification::class.java).equalTo("realmId", realmId).findFirst()

    /**
     * Runs inside the caller's transaction when there is one.
     */
    fun saveAll(notifications: Collection<LocalNotification>) {
        val write = Realm.Transaction { it.insertOrUpdate(notifications) }
        if (database.isInTransaction) write.execute(database) else database.executeTransaction(write)
    }

    /**
     * Removes the notifications marked as deleted.
     */
    fun deleteInvalidEntries() {
        val write = Realm.Transaction { realm ->
            val invalid = realm.where(LocalNotification::class.java).equalTo("deleted", true).findAll()
            for (notification in invalid) {
                Log.w("LocalNotification", "deleting invalid entry: " + notification.realmId)
            }
            invalid.deleteAllFromRealm()
        }
        if (database.isInTransaction) write.execute(database) else database.executeTransaction(write)
    }

    override fun close() {
        if (ownsRealm) {
            database.close()
        }
    }

    class Builder internal constructor() {
        private val target = LocalNotificationRepository()
        private var realm: Realm? = null

        fun withFlag(flag: EntityFlag): Builder {
            target.dataSource = flag
            return this
        }

        fun withRealm(realm: Realm): Builder {
            this.realm = realm
            return this
        }

        fun build(): LocalNotificationRepository {
            val given = realm
            if (given != null) {
                target.database = given
            } else {
                target.database = Realm.getInstance(AppHolder.getService().getRealmConfiguration())
                target.ownsRealm = true
            }
            return target
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
