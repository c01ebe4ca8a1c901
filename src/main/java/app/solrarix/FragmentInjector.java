/*
 * Single-method interface that injects dependencies into a GMHallPlanFragment.
 */
package app.solrarix;

public interface FragmentInjector {
   void inject(GMHallPlanFragment fragment);
}
