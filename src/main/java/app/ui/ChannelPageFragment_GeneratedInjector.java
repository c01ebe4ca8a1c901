package app.ui;

/**
 * Member injection for ChannelPageFragment, which HiltDialogFragmentBase asks the fragment
 * component for.
 */
public interface ChannelPageFragment_GeneratedInjector {
    void inject(ChannelPageFragment channelPageFragment);
}
