package app.extensions

import io.realm.d1_2
import io.realm.g1_2

internal class RealmCloseCallback(
    private val realmList: g1_2<d1_2>,
    private val listener: ResumeChangeListener
) : (Throwable?) -> Unit {
    fun onError(e: Throwable?) {
        realmList.A(listener)
    }

    /**
     * The throwable is ignored. Every call runs onError with the same listener.
     */
    override fun invoke(p1: Throwable?) = onError(p1)
}
