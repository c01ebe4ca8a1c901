package app.extensions

import io.realm.RealmModel
import io.realm.RealmResults
import io.realm.RealmChangeListener
import kotlinx.coroutines.CancellableContinuation

/**
 * Removes itself on the first change and resumes the continuation with the changed results.
 */
internal class ResumeChangeListener<T : RealmModel>(
    private val continuation: CancellableContinuation<RealmResults<T>>,
) : RealmChangeListener<RealmResults<T>> {
    /**
     * A continuation may be resumed only once, so the listener is dropped before resuming.
     */
    override fun onChange(ro: RealmResults<T>) {
        ro.removeChangeListener(this)
        continuation.resumeWith(Result.success(ro))
    }
}
