/*
 * Builds container components that each contribute a LibraryVersion to the set of all registered
 * versions. The version is either fixed or computed from the Android Context.
 */
package app.useragent;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponents {

    public interface VersionResolver<T> {
        String resolve(T t);
    }

    public static Component<?> componentFor(String str, String str2) {
        return Component.intoSet(LibraryVersion.create(str, str2), LibraryVersion.class);
    }

    public static Component<?> contextComponent(String str, VersionResolver<Context> versionResolver) {
        // The version is resolved only when the container runs the factory, after it supplies the
        // required Context.
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(container -> LibraryVersion.create(str, versionResolver.resolve(container.get(Context.class)))).build();
    }
}
