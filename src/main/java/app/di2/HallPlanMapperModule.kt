/*
 * Provides two singleton mappers, NotificationTemplateToRelatedIdsMapper and SelectorMapper, each
 * chosen by taking a branded instance from its Optional and falling back to the injected core
 * instance.
 */
package app.di2

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import solrarix.mapper.NotificationTemplateToRelatedIdsMapper
import solrarix.mapper.SelectorMapper
import java.util.Optional
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class HallPlanMapperModule {

    companion object {
        /**
         * provideBrandedSelector returns the core mapper only when the Optional holds no branded
         * mapper.
         */
        @Provides
        @Singleton
        fun provideBrandedSelector(
            brandedInstance: Optional<NotificationTemplateToRelatedIdsMapper>,
            coreInstance: NotificationTemplateToRelatedIdsMapper
        ): NotificationTemplateToRelatedIdsMapper = brandedInstance.orElse(coreInstance)

        /**
         * Applies the same branded-over-core rule to SelectorMapper, and the result is kept for
         * the component's lifetime.
         */
        @Provides
        @Singleton
        fun provideLocalSelectorMapper(
            brandedInstance: Optional<SelectorMapper>,
            coreInstance: SelectorMapper
        ): SelectorMapper = brandedInstance.orElse(coreInstance) ?: throw NotImplementedError("LocalSelectorToSelectorMapper is not implemented")
    }

}
