/*
 * Process-wide singleton holding a set of library versions that the user-agent provider appends to
 * its string.
 */
package app.useragent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UserAgentStore {
    private static volatile UserAgentStore instance;
    private final Set<LibraryVersion> libraries = new HashSet();

    UserAgentStore() {
    }

    public static UserAgentStore getInstance() {
        // Double-checked locking: the volatile field plus the second check inside the lock ensure
        // that only one instance is created, even when several threads make the first call at
        // once.
        UserAgentStore inst = instance;
        if (inst == null) {
            synchronized (UserAgentStore.class) {
                inst = instance;
                if (inst == null) {
                    inst = new UserAgentStore();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    Set<LibraryVersion> getLibraries() {
        Set<LibraryVersion> unmodifiableSet;
        synchronized (this.libraries) {
            // Returns a read-only view rather than a copy, so it reflects later changes to the
            // underlying set.
            unmodifiableSet = Collections.unmodifiableSet(this.libraries);
        }
        return unmodifiableSet;
    }
}
