/*
 * Chat screen that takes a conversation or opponent id from its arguments, embeds a message list
 * page and lets the user type and send a message. Typed text goes to ChatViewModel as a
 * ChatAction.CreateMessage event. The view model's ChatState comes back through LiveData and
 * decides whether the input is dimmed and whether failed text is put back. While the screen is
 * resumed, its conversation id is kept in preferences under "activeConversationId".
 */
package app.chat

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import app.R
import app.databinding.FragmentChatBinding
import app.di3.CoroutineLogging
import app.extensions.isNotNullOrBlank
import androidx.core.view.updatePadding
import app.listing2.PageItemEmbedder
import chat.ChatAction
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The coroutine scope is created per fragment instance and is cancelled in onDestroy, so work
 * launched on it does not outlive the fragment.
 */
open class ChatFragment : GmHallPlanEvent(), CoroutineScope by CoroutineLogging.createLoggingScope("ChatFragment") {

    private lateinit var viewBinding: FragmentChatBinding

    private var conversationId: String? = null
    private var opponentId: String? = null
    private val viewModel: ChatViewModel by viewModels()

    override fun onCreate(savedInstancestate: Bundle?) {
        super.onCreate(savedInstancestate)
        setHasOptionsMenu(true)
        // When only opponentId is given, conversationId stays null, and onResume then writes null
        // for the active conversation.
        conversationId = arguments?.getString("conversationId")
        opponentId = arguments?.getString("opponentId")

        // either is fine
        if (conversationId == null && opponentId == null) {
            Log.e("ChatFragment", "either conversationId or opponentId must be set")
            closeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = FragmentChatBinding.inflate(inflater, container, false)

        viewBinding.sendButton.setOnClickListener(::onSendClick)
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root, ::onApplyInsets)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeState()

        val embedder = PageItemEmbedder(requireActivity(), childFragmentManager)
        // The page is tagged with this fragment's tag; the fragment must be added with a tag, or
        // the non-null assertion throws.
        val page = pageManager.pageStorage.build().also { it.parentChatFragmentTag = tag!! }
        embedder.embedPage(page, R.id.message_list_container)

        val onValueChanged = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                updateCharCounter()
                updateSendButton()
            }

            override fun afterTextChanged(s: Editable?) {}

            fun updateCharCounter() {
                // Shows the current length against the same 200 limit the input filter enforces,
                // so typing "hello" shows "5 / 200".
                viewBinding.charCounter.text = String.format(
                    "%d / %d",
                    viewBinding.messageInput.length(),
                    200
                )
            }

            fun updateSendButton() {
                viewBinding.sendButton.run {
                    // isBlank also treats whitespace-only text like "   " as empty, so the button
                    // stays disabled for it.
                    if (viewBinding.messageInput.text.isBlank()) {
                        isEnabled = false
                        background.alpha = 100
                    } else {
                        isEnabled = true
                        background.alpha = 255
                    }
                }
            }
        }

        // The watcher fires only on changes, so this call sets "0 / 200" and the disabled button
        // before anything is typed.
        onValueChanged.run {
            updateCharCounter()
            updateSendButton()
        }

        viewBinding.messageInput.run {
            addTextChangedListener(onValueChanged)
            // maximum message length
            filters = arrayOf(InputFilter.LengthFilter(200))
            requestFocus()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.chat_menu_item -> true
        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The id is removed again in onPause, so the key is present only while this chat is in the
        // foreground.
        AppUtils.getPreferences().edit().putString("activeConversationId", conversationId).apply()
    }

    override fun onPause() {
        super.onPause()
        AppUtils.getPreferences().edit().remove("activeConversationId").apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    private fun onApplyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarSizes = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val navSizes = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
        val keyboardSizes = insets.getInsets(WindowInsetsCompat.Type.ime())

        // The larger of the system bar and gesture bottom insets is used, for example 48 when bars
        // report 48 and gestures 32.
        val barsBottom = systemBarSizes.bottom.coerceAtLeast(navSizes.bottom)
        // Only the message bar follows the keyboard: with barsBottom 48 and an IME bottom of 800
        // it gets 800, while the root keeps 48.
        viewBinding.messageBar.updatePadding(bottom = barsBottom.coerceAtLeast(keyboardSizes.bottom))
        viewBinding.root.updatePadding(bottom = barsBottom)

        // Insets are returned without being consumed, so child views still receive them.
        return insets
    }

    private fun onSendClick(view: View) {
        // Guards against clicks that reach the listener while the button is disabled by the
        // watcher or by dimSendButton.
        if (!view.isEnabled) return

        val message = viewBinding.messageInput.text.toString()
        if (!message.isNotNullOrBlank()) return

        // The input is cleared before the event is sent. If the send fails, renderState restores
        // the text from lastTriedMessageContent.
        viewBinding.messageInput.text.clear()

        viewModel.onEvent(ChatAction.CreateMessage(content = message))
    }

    private fun observeState() {
        viewModel.getUiState.observe(viewLifecycleOwner) { state -> renderState(state) }
    }

    private fun renderState(state: ChatState) {
        state.showQueued(requireContext())

        // While a send is in progress, the input and counter are dimmed and sending is blocked, so
        // a second message cannot start.
        if (state.isSendingMessage) {
            dimSendButton()
        } else {
            enableSendButton()
        }
        // The failure flag is read through consume; only a true value puts the last tried text
        // back into the input.
        state.isFailedSendingMessage?.consume { _, value ->
            if (value) {
                applyPendingText(state)
            }
        }
    }

    private fun applyPendingText(state: ChatState) {
        viewBinding.messageInput.setText(state.lastTriedMessageContent)
    }

    private fun dimSendButton() {
        viewBinding.apply {
            charCounter.alpha = 0.4f
            messageInput.alpha = 0.4f
            sendButton.isEnabled = false
            sendButton.background.alpha = 100
        }
    }

    private fun enableSendButton() {
        viewBinding.apply {
            messageInput.alpha = 1.0f
            charCounter.alpha = 1.0f
            sendButton.isEnabled = true
            sendButton.background.alpha = 255
        }
    }

    companion object
}
