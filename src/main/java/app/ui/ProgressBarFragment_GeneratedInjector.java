package app.ui;

/**
 * Member injection for ProgressBarFragment, which HiltBaseFragment asks the fragment component
 * for.
 */
public interface ProgressBarFragment_GeneratedInjector {
    void inject(ProgressBarFragment progressBarFragment);
}
