/*
 * Abstract integer bit mask with two singleton variants. FullMask holds every kind bit except the
 * singleton and non-singleton classifier bits, and EmptyMask holds no bits. toString prints the
 * concrete class's simple name, so instances show as FullMask or EmptyMask.
 */
package app.flags2;

import org.jetbrains.annotations.NotNull;

public abstract class BitMask {
    public abstract int getMask();

    @Override
    public String toString() { return this.getClass().getSimpleName(); }

    public static final class FullMask extends BitMask {
        @NotNull
        public static final FullMask INSTANCE = new FullMask();
        /**
         * Computed once in the static block from KindFilter's masks. For example, allKinds 0b1111
         * with classifier masks 0b0001 and 0b0010 gives 0b1100.
         */
        private static final int mask;

        static {
            KindFilter.Companion companion = KindFilter.Companion;
            int allKinds = companion.getAllKindsMask();
            int nonSingletons = companion.getNonSingletonClassifiersMask();
            // all kinds except both classifier masks
            mask = ~(companion.getSingletonClassifiersMask() | nonSingletons) & allKinds;
        }

        private FullMask() {

        }

        @Override public int getMask() { return mask; }
    }

    public static final class EmptyMask extends BitMask {
        @NotNull
        public static final EmptyMask INSTANCE = new EmptyMask();

        private EmptyMask() {}

        /**
         * Zero, so a bitwise AND against this mask never matches any kind.
         */
        @Override public int getMask() { return 0; }
    }
}
