/*
 * Picks, for the id mapper and the selector mapper, the branded instance when its Optional holds
 * one and the core instance otherwise.
 */
package app.di2

import core.refs.IdMapper
import solrarix.mapper.SelectorMapper
import java.util.Optional

abstract class RefsModule {
    companion object providers {
        /**
         * The branded binding wins when present.
         */
        fun provideIdMapper(brandedInstance: Optional<IdMapper>, coreInstance: IdMapper): IdMapper =
            brandedInstance.orElse(coreInstance)

        /**
         * Same rule as provideIdMapper: an empty Optional yields coreInstance.
         */
        fun provideSelectorMapper(
            brandedInstance: Optional<SelectorMapper>,
            coreInstance: SelectorMapper,
        ): SelectorMapper = brandedInstance.orElse(coreInstance)
    }
}
