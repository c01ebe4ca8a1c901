package app.extensions

import io.realm.RealmObject
import io.realm.RealmResults

internal class RealmCloseCallback(
    private val realmList: RealmResults<RealmObject>,
    private val listener: ResumeChangeListener
) : (Throwable?) -> Unit {
    fun onError(e: Throwable?) {
        realmList.removeChangeListener(listener)
    }

    /**
     * The throwable is ignored. Every call runs onError with the same listener.
     */
    override fun invoke(p1: Throwable?) = onError(p1)
}
