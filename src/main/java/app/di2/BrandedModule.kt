/*
 * Exposes the optional branded StringProvider as a nullable value: a present Optional gives the
 * instance and an empty one gives null.
 */
package app.di2

import app.res.StringProvider
import kotlin.jvm.optionals.getOrNull
import java.util.Optional
import javax.inject.Singleton

abstract class BrandedModule {
    companion object BrandedInstanceProvider {
        @Singleton
        fun provideBrandedInstance(brandedInstance: Optional<StringProvider>): StringProvider? {
            return brandedInstance.getOrNull()
        }
    }
}
