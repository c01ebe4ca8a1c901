/*
 * Empty abstract type joining Hilt's activity-retained component with entry points for building
 * activity components and reaching the retained lifecycle.
 */
package de.elmenex.abenteuerallrad;

public abstract class BaseComponentHolder implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
