package chat;

/**
 * Member injection for the chat's message list (chat.messages.MessageListFragment), one of the fragment interfaces
 * the generated component implements.
 */
public interface ChatListFragmentInjector {
    void injectMessageListFragment(chat.messages.MessageListFragment messageListFragment);
}
