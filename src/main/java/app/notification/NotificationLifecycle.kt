/*
 * Declares a paired setup and teardown, init and release, with no arguments or results.
 */
package app.notification

interface NotificationLifecycle {

    fun init()

    fun release()

}
