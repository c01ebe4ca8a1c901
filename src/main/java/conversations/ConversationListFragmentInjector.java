package conversations;

/**
 * Member injection for ConversationListFragment, one of the fragment interfaces the generated component implements.
 */
public interface ConversationListFragmentInjector {
    void injectConversationListFragment(ConversationListFragment conversationListFragment);
}
