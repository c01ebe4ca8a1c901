package app.hilt.viewmodel;

/**
 * Marker component type. All its members come from the extended interface.
 */
public interface ViewModelFactoryComponent extends z7.c.c_2 {

}
