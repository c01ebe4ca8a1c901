/*
 * Lazily created singleton holding the current root telemetry configuration. It stays null until
 * the first update.
 */
package app.playservices;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class TelemetryConfigManager {
    /**
     * Shared fallback that is installed whenever a null configuration is passed in.
     */
    private static final RootTelemetryConfiguration defaultConfig = new RootTelemetryConfiguration(0, false, false, 0, 0);
    @Nullable
    private static TelemetryConfigManager instance;
    @Nullable
    private RootTelemetryConfiguration configuration;

    private TelemetryConfigManager() {
    }

    @NonNull
    public static synchronized TelemetryConfigManager getInstance() {
        if (instance == null) instance = new TelemetryConfigManager();

        return instance;
    }

    @Nullable
    public RootTelemetryConfiguration getConfiguration() { return this.configuration; }

    /**
     * For a non-null config, it is replaced only when none is set or the current A() is lower.
     * With a current A() of 3, an incoming 5 replaces it and an incoming 3 is ignored.
     */
    public final synchronized void updateConfiguration(@Nullable RootTelemetryConfiguration config) {
        if (config == null) {
            this.configuration = defaultConfig;

            return;
        }

        if (this.configuration == null || this.configuration.A() < config.A())
            this.configuration = config;
    }
}
