package timeline;

/**
 * Member injection for TimelineFragment, one of the fragment interfaces the generated component implements.
 */
public interface TimelineFragmentInjector {
    void injectTimelineFragment(TimelineFragment timelineFragment);
}
