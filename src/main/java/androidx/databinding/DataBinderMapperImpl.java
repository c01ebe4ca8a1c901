package androidx.databinding;

/**
 * The app's top data-binding mapper, which DataBindingUtil creates by this name (the data-binding
 * compiler writes it for each app). It hands on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new de.elmenex.messeapp.core.legacy.DataBinderMapperImpl());
    }
}
