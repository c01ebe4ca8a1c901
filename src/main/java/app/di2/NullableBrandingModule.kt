/*
 * Exposes the optional branded QrContentValidator as a nullable singleton, so consumers receive
 * null rather than an error when none is bound.
 */
package app.di2

import app.qrscan.QrContentValidator
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Optional
import javax.inject.Singleton
import kotlin.jvm.optionals.getOrNull

@Module
@InstallIn(SingletonComponent::class)
abstract class NullableBrandingModule {

    companion object {
        @Provides
        @Singleton
        fun provideOptionalAppInstance(brandedInstance: Optional<QrContentValidator>) : QrContentValidator? = brandedInstance.getOrNull()
    }
}
