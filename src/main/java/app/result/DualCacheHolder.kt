package app.result

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton, das zwei [RefreshTrigger]-Slots hält — einen primären und einen
 * sekundären.
 */
@Singleton
class DualCacheHolder @Inject constructor() {
    /**
     * Both slots are created once per singleton and never reassigned.
     */
    val primary: RefreshTrigger = RefreshTrigger()
    val secondary: RefreshTrigger = RefreshTrigger()
}
