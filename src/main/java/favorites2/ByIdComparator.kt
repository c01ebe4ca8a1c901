/*
 * Orders Realm models by id; each model must implement Identifiable, or the cast throws
 * ClassCastException.
 */
package favorites2

import app.data.Identifiable
import io.realm.RealmModel

class ByIdComparator : Comparator<RealmModel> {
    override fun compare(o1: RealmModel, o2: RealmModel): Int {
        return compareValues((o1 as Identifiable).getId(), (o2 as Identifiable).getId())
    }

}
