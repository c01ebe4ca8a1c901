/*
 * Resolves a component of the requested class from a holder that is either the component itself or
 * a manager wrapping one, possibly several layers deep.
 */
package t7;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import javax.annotation.Nonnull;

public final class a_2 {
    @Nonnull
    public static <T> T a(Object componentHolder, Class<T> componentClass) {
        // A GeneratedComponent is returned as is. A GeneratedComponentManager is unwrapped through generatedComponent() and checked
        // again. Anything else throws IllegalStateException.
        if (componentHolder instanceof GeneratedComponent) {
            // Class.cast throws ClassCastException when the component is not of componentClass.
            return componentClass.cast(componentHolder);
        }

        if (componentHolder instanceof GeneratedComponentManager) {
            // The recursion unwraps nested managers until it reaches a component or some other
            // type.
            return a(((GeneratedComponentManager<?>) componentHolder).generatedComponent(), componentClass);
        }

        // A null holder fails both instanceof checks and then throws NullPointerException at
        // getClass().
        throw new IllegalStateException(String.format(
                "Given component holder %s does not implement %s or %s",
                componentHolder.getClass(),
                GeneratedComponent.class,
                GeneratedComponentManager.class
        ));
    }
}
