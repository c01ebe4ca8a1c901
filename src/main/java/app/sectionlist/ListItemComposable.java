/*
 * Function object that captures the arguments for one section list's content and, when called with
 * a composer and change flags, passes them all to SectionListContentKt.sectionListContentEntry.
 * The nine captured values are fixed at construction, so every call renders from the same label,
 * items, options, list state, provider and index range.
 */
package app.sectionlist;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;

import app.items.ItemProvider;
import app.meeting.sections.ComposeSectionListArgs;
import app.meeting.sections.SectionListOptions;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ListItemComposable implements Function2 {

    public final String $label;
    public final List $items;
    public final ComposeSectionListArgs $config;
    public final SectionListOptions $options;
    public final boolean $enabled;
    public final LazyListState $listState;
    public final ItemProvider $provider;
    /**
     * Start and end indexes are passed through unchecked.
     */
    public final int $startIndex;
    public final int $endIndex;

    public ListItemComposable(
            String $label,
            List $items,
            ComposeSectionListArgs $config,
            SectionListOptions $options,
            boolean $enabled,
            LazyListState $listState,
            ItemProvider $provider,
            int $startIndex,
            int $endIndex
    ) {
        this.$label = $label;
        this.$items = $items;
        this.$config = $config;
        this.$options = $options;
        this.$enabled = $enabled;
        this.$listState = $listState;
        this.$provider = $provider;
        this.$startIndex = $startIndex;
        this.$endIndex = $endIndex;
    }

    /**
     * Function2 hands over untyped arguments; composer must be a Composer and changed an Integer
     * or the casts throw ClassCastException, and the callee's result is returned as is.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return SectionListContentKt.sectionListContentEntry(
                this.$label,
                this.$items,
                this.$config,
                this.$options,
                this.$enabled,
                this.$listState,
                this.$provider,
                this.$startIndex,
                this.$endIndex,
                (Composer) composer,
                (Integer) changed
        );
    }
}
