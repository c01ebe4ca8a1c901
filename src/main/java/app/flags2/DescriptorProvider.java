/*
 * Contract for listing descriptors filtered by kind and name, and for finding a classifier by name
 * at a location. The nested bridge fills in default arguments from a bit mask, then delegates to
 * the instance.
 */
package app.flags2;

import java.util.Collection;

import app.descriptors.Classifier;
import app.descriptors.Descriptor;
import app.functions.Function1;
import app.geo.Locatable;
import app.names.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorProvider {
    @NotNull
    Collection<Descriptor> getContributedDescriptors(@NotNull KindFilter kindFilter,
        @NotNull Function1<? super Name, Boolean> nameFilter);

    @Nullable
    Classifier findClassifier(@NotNull Name name, @NotNull Locatable location);

    final class DefaultArgumentBridge {
        /**
         * Bit 1 of mask selects KindFilter.DEFAULT and bit 2 selects Scope's default name filter.
         * Mask 3 replaces both arguments, and mask 0 passes both through unchanged.
         */
        public static Collection getContributedDescriptorsWithDefaults(
            DescriptorProvider instance,
            KindFilter kindFilter,
            Function1 nameFilter,
            // each set bit marks an argument the caller left out
            int mask,
            Object marker
        ) {
            // Any non-null marker is rejected before defaults are applied, so no delegation
            // happens.
            if (marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not "
                    + "supported in this target, function: getContributedDescriptors");

            if ((mask & 1) != 0) kindFilter = KindFilter.DEFAULT;
            if ((mask & 2) != 0) nameFilter = Scope.Companion.getDefaultNameFilter();

            return instance.getContributedDescriptors(kindFilter, nameFilter);
        }
    }
}
