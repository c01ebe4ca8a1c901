/*
 * Injection entry point that fills a MultimediaGalleryFragment's dependencies.
 */
package multimedia.gallery;

public interface FragmentInjector {
	void inject(MultimediaGalleryFragment string);
}
