/*
 * Static provider that builds a ViewModelFactoryBuilder, forwarding the view model key map and the
 * ViewModelComponentBuilder unchanged to its constructor.
 */
package app.hilt.viewmodel;

import java.util.Map;

public final class FactoryBuilderModule  implements e8.e {
    public static HiltViewModelFactories.ViewModelFactoryBuilder provideFactoryBuilder(Map<Class<?>, Boolean> viewModelKeys,
                                                                dagger.hilt.android.internal.builders.ViewModelComponentBuilder builder) {
        return new HiltViewModelFactories.ViewModelFactoryBuilder(viewModelKeys, builder);
    }
}
