package t7;

import app.support.b_2;

import javax.annotation.Nonnull;

public final class a_2 {
    @Nonnull
    public static <T> T a(Object componentHolder, Class<T> componentClass) {
        // A d8.a_2 is returned as is. A b_2 is unwrapped through generatedComponent() and checked
        // again. Anything else throws IllegalStateException.
        if (componentHolder instanceof d8.a_2) {
            return componentClass.cast(componentHolder);
        }

        if (componentHolder instanceof b_2) {
            return a(((b_2) componentHolder).generatedComponent(), componentClass);
        }

        throw new IllegalStateException(String.format(
                "Given component holder %s does not implement %s or %s",
                componentHolder.getClass(),
                d8.a_2.class,
                b_2.class
        ));
    }
}
