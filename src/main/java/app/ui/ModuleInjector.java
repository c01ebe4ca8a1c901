/*
 * Declares the injection entry point for TopicDetailFragment instances.
 */
package app.ui;

public interface ModuleInjector {
	void injectTopicDetailFragment(TopicDetailFragment instance);
}
