/*
 * Background job that reads four strings from its work input and hands them to an injected sender.
 * A success ends the work, while a failure or a null result asks WorkManager to run it again
 * later. Injection happens in the initializer, so the sender is set before doWork runs.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.res.AppHolder
import notification3.NotificationSender
import javax.inject.Inject

/**
 * Creates a notification instance from the template data in the input; retries on failure.
 */
class CreateNotificationInstanceWorker(context: Context, private val params: WorkerParameters) : CoroutineWorker(context, params) {

    @Inject
    lateinit var createNotificationInstance: NotificationSender

    init {
        // Fills the lateinit field at construction; without it, the first access in doWork would
        // throw.
        AppHolder.service.inject(this)
    }

    override suspend fun doWork(): Result {
        // A missing key fails the work without retry, because the input data of a work request
        // stays the same on every run.
        val templateId = params.inputData.getString("createInstanceTemplateIdKey") ?: return Result.failure()
        val notificationClientId = params.inputData.getString("createInstanceNotificationClientIdKey") ?: return Result.failure()
        val templateText = params.inputData.getString("createInstanceTemplateTextKey") ?: return Result.failure()
        val templateCreatedAt = params.inputData.getString("createInstanceTemplateCreatedAtKey") ?: return Result.failure()
        // A null result is handled like a failure and retried.
        return when (createNotificationInstance.sendNotification(templateId, notificationClientId, templateText, templateCreatedAt)) {
            is app.geofence.Result.Success -> Result.success()
            is app.geofence.Result.Failure, null -> Result.retry()
        }
    }
}
