package app.fragment3;

/**
 * Component interface that injects the members of a {@link PermissionCoordinatorFragment}.
 */
public interface SheetInjector
{
    /**
     * Called from BaseSheetFragment.inject, which casts the fragment to this type.
     */
    void inject(PermissionCoordinatorFragment fragment);
}
