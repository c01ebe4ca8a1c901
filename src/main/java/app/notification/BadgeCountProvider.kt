package app.notification

import kotlinx.coroutines.flow.Flow

interface BadgeCountProvider {

    /**
     * The invoke operator lets callers write provider() to get the Flow<Int>.
     */
    operator fun invoke(): Flow<Int>
}
