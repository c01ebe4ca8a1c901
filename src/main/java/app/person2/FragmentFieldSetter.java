/*
 * Static helper that writes an AssistedFactory into PersonDetailPageFragment's
 * mergedPersonPageViewModelFactory field.
 */
package app.person2;

public final class FragmentFieldSetter {
  public static void setField(PersonDetailPageFragment instance,
      MergedPersonDetailPageViewModel.AssistedFactory field) {
    instance.mergedPersonPageViewModelFactory = field;
  }
}
