package app.pages;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builder for tracked actions.
 */
public class TrackedActionBuilder extends PageItemBuilder<TrackedActionBuilder, TrackedAction>
{
    // ----- instance data

    private String actionKind, actionParams[];

    // ----- public methods

    @Inject
    TrackedActionBuilder(Provider<TrackedAction> trackedActionProvider)
    {
        super(trackedActionProvider);
    }

    // ----- super class methods

    /**
     * Build the tracked action instance.
     *
     * @throws IllegalArgumentException when mandatory parameters are not set
     * @return a tracked action instance
     */
    @NonNull
    @Override
    public TrackedAction build()
    {
        // Both checks run before super.build() is called; an empty kind or an empty params array
        // still passes.
        if (actionKind == null)
            throw new IllegalArgumentException("action kind must be set");
        if (actionParams == null)
            throw new IllegalArgumentException("action params must be set");
        TrackedAction result = super.build();
        result.setActionKind(actionKind);
        result.setActionParams(actionParams);
        return result;
    }
}
