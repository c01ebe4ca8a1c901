/*
 * Injection entry point that HiltComponentFragment casts its generated component to.
 */
package app.solrarix.options;

public abstract interface FragmentInjector
{
    public abstract void inject(HallPlanOptionsFragment paramHallPlanOptionsFragment);
}
