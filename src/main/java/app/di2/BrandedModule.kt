package app.di2

import app.res.StringProvider
import util.orNull
import java.util.Optional
import javax.inject.Singleton

abstract class BrandedModule {
    companion object BrandedInstanceProvider {
        @Singleton
        fun provideBrandedInstance(brandedInstance: Optional<StringProvider>): StringProvider? {
            return brandedInstance.orNull()
        }
    }
}
