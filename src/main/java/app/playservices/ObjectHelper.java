/*
 * Helpers for equals, hashCode and toString. equal treats two nulls as equal and otherwise calls
 * the first argument's equals. hash delegates to Arrays.hashCode over the varargs. ToStringHelper
 * collects name=value strings and renders them as SimpleName{a=1, b=2}.
 */
package app.playservices;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectHelper {
    public static boolean equal(@Nullable Object first, @Nullable Object second) {
        // The identity check covers both-null and same-object cases; a null first argument with a
        // non-null second gives false.
        return first == second || (first != null && first.equals(second));
    }

    public static int hash(@NonNull Object... values) {
        // Order-sensitive, so calls that must agree need the same argument order.
        return Arrays.hashCode(values);
    }

    @NonNull
    public static ToStringHelper toStringHelper(@NonNull Object target) {
        return new ToStringHelper(target);
    }

    public static final class ToStringHelper {
        private final List entries;
        private final Object target;

        ToStringHelper(Object target) {
            Preconditions.checkNotNull(target);
            this.target = target;
            this.entries = new ArrayList();
        }

        @NonNull
        public ToStringHelper add(@NonNull String name, @Nullable Object value) {
            List entries = this.entries;
            Preconditions.checkNotNull(name);
            String key = String.valueOf(name);
            // A null value is rendered as the text null.
            String text = String.valueOf(value);
            // The builder is sized exactly for key, '=' and text.
            entries.add((new StringBuilder(key.length() + 1 + text.length())).append(key).append("=").append(text)
                .toString());
            return this;
        }

        @Override
        @NonNull
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(this.target.getClass().getSimpleName());
            builder.append('{');
            int size = this.entries.size();

            for (int i = 0; i < size; ++i) {
                builder.append((String) this.entries.get(i));
                // Separators go only between entries. Zero entries give Name{}, and a target of
                // class Point with x=1, y=2 gives Point{x=1, y=2}.
                if (i < size - 1) {
                    builder.append(", ");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }
}
