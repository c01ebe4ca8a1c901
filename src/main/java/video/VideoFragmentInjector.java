package video;

/**
 * Member injection for VideoFragment, one of the fragment interfaces the generated component implements.
 */
public interface VideoFragmentInjector {
    void injectVideoFragment(VideoFragment videoFragment);
}
