/*
 * Holds one user's busy interval as a start and end Amplify DateTime pair.
 */
package de.elmenex.messeapp.core.data.appsync.meeting.model

import com.amplifyframework.core.model.temporal.Temporal

data class AmplifyUserBusyTimes(val userId: String, val start: Temporal.DateTime, val end: Temporal.DateTime)
