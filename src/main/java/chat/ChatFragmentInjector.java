package chat;

import app.chat.ChatFragment;

/**
 * Member injection for ChatFragment, one of the fragment interfaces the generated component implements.
 */
public interface ChatFragmentInjector {
    void injectChatFragment(ChatFragment chatFragment);
}
