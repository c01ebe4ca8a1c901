/*
 * Background job that suspends until the backend callback reports whether the app device is set
 * up, then maps the status: OK succeeds, FAILED asks WorkManager to retry later, and FORBIDDEN
 * fails permanently.
 */
package de.elmenex.messeapp.core.legacy.backend

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.backend.BackendHelper
import app.backend.OperationStatus
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ManageAppDeviceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = when(suspendCoroutine { done -> BackendHelper.ensureAppDevice { done.resume(it) } }) {
        OperationStatus.OK -> Result.success()
        OperationStatus.FAILED -> Result.retry()
        OperationStatus.FORBIDDEN -> Result.failure()
    }
}
