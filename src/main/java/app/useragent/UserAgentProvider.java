/*
 * Produces a user-agent string from library versions. The set injected by the component container
 * is formatted once at construction, and versions held by the shared store are appended on each
 * request.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

public class UserAgentProvider implements UserAgentPublisher {
    private final String userAgent;
    private final UserAgentStore store;

    public static Component<UserAgentPublisher> provider() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> new UserAgentProvider(container.setOf(LibraryVersion.class), UserAgentStore.getInstance()))
                .build();
    }

    UserAgentProvider(Set<LibraryVersion> libraries, UserAgentStore store) {
        this.userAgent = formatLibraries(libraries);
        this.store = store;
    }

    /**
     * Joins entries as name/version separated by single spaces with no trailing space, in the
     * set's iteration order. For example, {a 1.0, b 2.0} gives "a/1.0 b/2.0", and an empty set
     * gives an empty string.
     */
    private static String formatLibraries(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = libraries.iterator();
        while (it.hasNext()) {
            LibraryVersion lib = it.next();
            sb.append(lib.getLibraryName()).append('/').append(lib.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // The store is read on every call, so versions it gains after construction still appear.
        return this.store.getLibraries().isEmpty() ? this.userAgent
                : this.userAgent + ' ' + formatLibraries(this.store.getLibraries());
    }
}
