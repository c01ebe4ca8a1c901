/*
 * Declares a component with one method that receives a HallPlanFragment for injection.
 */
package app.solrarix.provider;

public interface HallPlanFragmentComponent {
    void inject(HallPlanFragment fragment);
}
