/*
 * Provides one shared KotlinBuiltIns instance that has its own lock-based storage manager and
 * accepts every platform-dependent declaration.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

private class FallbackBuiltIns private constructor()
    : KotlinBuiltIns(LockBasedStorageManager("FallbackBuiltIns")) {

    /**
     * Runs during construction, before INSTANCE is assigned.
     */
    init {
        f(true)
    }

    override fun M() = kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter.All.INSTANCE

    companion object {
        val INSTANCE: KotlinBuiltIns = FallbackBuiltIns()
    }
}
