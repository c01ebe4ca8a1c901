/*
 * Resolves three optionally branded services. ObservableParticipations and ObservableStatus each
 * fall back to their core instance when no branded one is present, so both always resolve to a
 * value. The nested module gives PermissionResultListener no fallback and returns null when it is
 * absent. Each choice is made independently, so one service can be branded while another stays
 * core.
 */
package app.di2

import app.fragment3.PermissionResultListener
import app.meeting.flow.ObservableParticipations
import app.meeting.flow.ObservableStatus
import kotlin.jvm.optionals.getOrNull
import java.util.Optional
import javax.inject.Singleton

abstract class BrandedServicesModule {
    companion object BrandedServiceProvider {
        @Singleton
        fun provideBrandedService(
            brandedInstance: Optional<ObservableParticipations>,
            coreInstance: ObservableParticipations,
        ): ObservableParticipations {
            return brandedInstance.orElse(coreInstance)
        }

        @Singleton
        fun provideBrandedSecondaryService(
            brandedInstance: Optional<ObservableStatus>,
            coreInstance: ObservableStatus,
        ): ObservableStatus {
            return brandedInstance.orElse(coreInstance)
        }
    }

    abstract class BrandedNullableModule {

        companion object BrandedNullableProvider {
            @Singleton
            fun provideBrandedNullable(brandedInstance: Optional<PermissionResultListener>): PermissionResultListener? {
                return brandedInstance.getOrNull()
            }
        }
    }
}
