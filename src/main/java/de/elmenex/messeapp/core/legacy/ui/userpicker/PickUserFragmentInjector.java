package de.elmenex.messeapp.core.legacy.ui.userpicker;

/**
 * Listed by the generated fragment component: the user picker's member injection, which its Hilt
 * bases cast to as PickUserFragmentComponent and UserPickerFragmentComponent.
 */
public interface PickUserFragmentInjector extends PickUserFragmentComponent, UserPickerFragmentComponent {
}
