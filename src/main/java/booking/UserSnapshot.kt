/*
 * Holds an optional user name and email that Appointment links to.
 */
package booking

import io.realm.RealmObject

open class UserSnapshot : RealmObject() {
    var userName: String? = null
    var userEmail: String? = null
}
