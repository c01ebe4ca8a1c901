/*
 * Component contract that fills a DataUpdateService's injected fields.
 */
package de.elmenex.messeapp.core.legacy.update;

public interface ServiceInjector {
	void inject(DataUpdateService service);
}
