package app.extensions

import io.realm.d1_2
import io.realm.g1_2
import io.realm.u0_2
import kotlinx.coroutines.CancellableContinuation

/**
 * Removes itself on the first change and resumes the continuation with the changed results.
 */
internal class ResumeChangeListener(
    private val continuation: CancellableContinuation<g1_2<d1_2>>,
) : u0_2<g1_2<d1_2>> {
    /**
     * A continuation may be resumed only once, so the listener is dropped before resuming.
     */
    override fun a(ro: g1_2<d1_2>) {
        ro.A(this)
        continuation.resumeWith(Result.success(ro))
    }
}
