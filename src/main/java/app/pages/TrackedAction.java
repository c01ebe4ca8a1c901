/*
 * Page item whose display step sends one tracking event instead of showing a fragment.
 * TrackedActionBuilder fills in the action kind and its parameters after construction.
 */
package app.pages;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;
import app.res.AppHolder;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Page item that only sends a tracking event and shows no fragment.
 *
 * @see TrackedActionBuilder
 */
public class TrackedAction extends PageItem
{
    // ----- instance data

    private String actionKind, actionParams[];

    // ----- public methods

    @Inject
    TrackedAction()
    {
        super();
    }

    @Override
    protected void showOnScreen(Class<? extends BaseActivity> type)
    {
        // Arrays.asList needs a non-null array; the builder refuses to build while the params are
        // unset.
        AppHolder.getService().getTracking().track(null, actionKind, Arrays.asList(actionParams));
    }

    @Override
    protected Fragment createFragment()
    {
        // No fragment is created, because showOnScreen only tracks.
        return null;
    }

    @Override
    @NonNull
    public TrackingParams getTracking()
    {
        // Returns a new empty TrackingParams on each call.
        return new TrackingParams();
    }

    // ----- setters used by the builder

    public void setActionKind(String actionKind)
    {
        this.actionKind = actionKind;
    }

    public void setActionParams(String... actionParams)
    {
        this.actionParams = actionParams;
    }
}
