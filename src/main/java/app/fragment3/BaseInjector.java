package app.fragment3;

/**
 * Component interface that injects the members of a {@link PermissionHandlingFragment}.
 */
public interface BaseInjector
{
    /**
     * Called from BaseHiltFragment.inject, which casts the fragment to this type.
     */
    void inject(PermissionHandlingFragment fragment);
}
