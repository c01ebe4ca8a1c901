/*
 * Its callable form detaches the listener from the results on any invocation, whatever the
 * Throwable argument, even null.
 */
package app.extensions

import io.realm.RealmModel
import io.realm.RealmResults

internal class RealmCloseCallback<T : RealmModel>(
    private val realmList: RealmResults<T>,
    private val listener: ResumeChangeListener<T>
) : (Throwable?) -> Unit {
    fun onError(e: Throwable?) {
        realmList.removeChangeListener(listener)
    }

    override fun invoke(p1: Throwable?) = onError(p1)
}
