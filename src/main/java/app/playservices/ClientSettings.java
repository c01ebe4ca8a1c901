/*
 * Holds connection settings for a client: account, requested scopes, scope groups keyed in a map,
 * flags, a view, two names and options. Only version can change after construction. The
 * constructor derives allScopes as the union of the direct scopes and every group's scopes.
 * ClientSettingsBuilder fills only some fields and passes no map, zero flags and no view.
 */
package app.playservices;

import android.accounts.Account;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import app.signin.ClientOptions;

public final class ClientSettings {
    @Nullable
    private final Account account;
    private final Set scopes;
    /**
     * Union of scopes and all ScopeGroup scopes, computed once in the constructor.
     */
    private final Set allScopes;
    private final Map scopeMap;
    @Nullable
    private final View view;
    private final int flags;
    private final String clientName;
    private final String hostName;
    private final ClientOptions clientOptions;
    private Integer version;

    /**
     * packageName is stored as clientName and signInOption as hostName.
     */
    public ClientSettings(@Nullable Account account, @NonNull Set scopes,
        @NonNull Map scopeCollectionMap, int flags, @Nullable View view,
        @NonNull String packageName, @NonNull String signInOption,
        @Nullable ClientOptions clientOpts, boolean useSignIn) {
        this.account = account;
        // A null set becomes the empty set. Otherwise an unmodifiable view is kept, so later
        // changes to the caller's set show through it.
        this.scopes = scopes == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(scopes);
        Map map = scopeCollectionMap;
        // A null map becomes empty, so the loop below adds nothing.
        if (scopeCollectionMap == null) map = Collections.EMPTY_MAP;

        this.scopeMap = map;
        this.view = view;
        this.flags = flags;
        this.clientName = packageName;
        this.hostName = signInOption;
        // Missing options fall back to ClientOptions.DEFAULT.
        if (clientOpts == null) clientOpts = ClientOptions.DEFAULT;

        this.clientOptions = clientOpts;
        // The HashSet collapses duplicates; for example scopes {a} and one group {a, b} give {a,
        // b}.
        HashSet<Scope> hashSet = new HashSet<>(this.scopes);
        // Every map value must be a ScopeGroup, because any other value fails the cast inside this
        // loop.
        for (ScopeGroup collection: (Collection<ScopeGroup>) this.scopeMap.values())
            hashSet.addAll(collection.scopes);

        this.allScopes = Collections.unmodifiableSet(hashSet);
    }

    @androidx.annotation.Nullable
    public Account getAccount() { return this.account; }

    @NonNull
    public Account getAccountOrDefault() {
        Account current = this.account;
        if (current != null) return current;

        // Without an account, each call returns a new placeholder Account of type com.google.
        return new Account("<<default account>>", "com.google");
    }

    @NonNull
    public Set<Scope> getAllScopes() {
        return this.allScopes;
    }

    @NonNull
    public String getClientName() {
        return this.clientName;
    }

    @NonNull
    public Set<Scope> getScopes() {
        return this.scopes;
    }

    @NonNull
    public final ClientOptions getClientOptions() {
        return this.clientOptions;
    }

    @androidx.annotation.Nullable
    public final Integer getVersion() {
        return this.version;
    }

    @androidx.annotation.Nullable
    public final String getHostName() {
        return this.hostName;
    }

    /**
     * The only field that can change after construction.
     */
    public final void setVersion(@NonNull Integer version) {
        this.version = version;
    }

    public static final class ClientSettingsBuilder {
        @Nullable
        private Account account;
        private ArraySet scopes;
        private String clientName;
        private String hostName;
        private ClientOptions clientOptions;

        public ClientSettingsBuilder() {
            this.clientOptions = ClientOptions.DEFAULT;
        }

        @NonNull
        public ClientSettings build() {
            // Scopes that were never added stay null here, and the constructor turns them into the
            // empty set.
            return new ClientSettings(this.account, this.scopes, null, 0, null,
                this.clientName, this.hostName, this.clientOptions, false);
        }

        @NonNull
        public ClientSettingsBuilder setClientName(@NonNull String clientName) {
            this.clientName = clientName;
            return this;
        }

        @NonNull
        public final ClientSettingsBuilder addScopes(@NonNull Collection scopes) {
            // The set is created on first use; scopes repeated across calls are kept once.
            if(this.scopes == null)
                this.scopes = new ArraySet();

            this.scopes.addAll(scopes);
            return this;
        }

        @NonNull
        public final ClientSettingsBuilder setAccount(@Nullable Account account) {
            this.account = account;
            return this;
        }

        @NonNull
        public final ClientSettingsBuilder setHostName(@NonNull String hostName) {
            this.hostName = hostName;
            return this;
        }
    }
}
