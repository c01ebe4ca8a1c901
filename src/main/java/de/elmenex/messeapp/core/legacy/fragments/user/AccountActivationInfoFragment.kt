/*
 * Shows the account activation info screen: a register button, optional ticket and voucher buttons
 * that open URLs, and a tappable title that goes back. The view binding lives from onCreateView to
 * onDestroyView. onViewCreated wires the clicks and paints a vertical gradient, recolouring the
 * host toolbar when the background is near black, and onDestroyView resets that toolbar colour.
 * onResume hides the register button when the navigation arguments ask for it, and the open
 * methods let subclasses replace what each button does.
 */
package de.elmenex.messeapp.core.legacy.fragments.user

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ui.binding.ListItemBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import app.extensions.setGone
import androidx.core.view.updatePadding
import javax.inject.Inject
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.account.nav.AccountActivationInfoFragmentArgs
import app.account.nav.AccountActivationInfoFragmentBase

open class AccountActivationInfoFragment : AccountActivationInfoFragmentBase() {

    @Inject
    lateinit var settings: AppSettings

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws if it is used
     * outside that window.
     */
    private var binding: ListItemBinding? = null
    private val requireBinding get() = binding!!

    /**
     * Parsed lazily from the fragment arguments and read only for the hideRegisterButton flag.
     */
    val navArgs by navArgs<AccountActivationInfoFragmentArgs>()

    override fun getPageTitleResId(): Int {
        return StringIds.accountActivationTitle
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = ListItemBinding.inflate(inflater, container, false)

        // Pads the root each time insets are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { view, insets -> applySystemBarPadding(view, insets) }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Sets the toolbar back to the plain background colour, replacing the lightened colour
        // that onViewCreated sets for a near-black background.
        hostActivity.toolbar.setBackgroundColor(AppUtils.resColor(ColorValueIds.activationBackground))

        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume; nothing here shows the button again once it is hidden.
        if (navArgs.hideRegisterButton)
            requireBinding.priceText.setGone()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the intro, the toolbar loses its navigation icon.
        if (!settings.isShowIntro)
            hostActivity.toolbar.setNavigationIcon(null)

        with(requireBinding) {
            // Each button appears only when its URL resource is non-blank. The click handlers open
            // that same URL.
            // The binding's buttons: register = priceText, ticket = dateText, voucher = valueText.
            dateText.visibility = if (AppUtils.resString(StringIds.ticketUrl).isNotBlank()) android.view.View.VISIBLE else android.view.View.GONE
            valueText.visibility = if (AppUtils.resString(StringIds.voucherUrl).isNotBlank()) android.view.View.VISIBLE else android.view.View.GONE

            priceText.setOnClickListener(this@AccountActivationInfoFragment::onRegisterClick)
            dateText.setOnClickListener(this@AccountActivationInfoFragment::onTicketClick)
            valueText.setOnClickListener(this@AccountActivationInfoFragment::onVoucherClick)

            titleText.setOnClickListener(this@AccountActivationInfoFragment::onBackClick)

            val backgroundColor = AppUtils.resColor(ColorValueIds.activationBackground)
            // BOTTOM_TOP puts the first colour at the bottom. A near-black colour is lightened by
            // 0.2, and with stops [bg, bg, light] the lower two thirds stay solid while the top
            // third fades; the toolbar takes the light colour so it meets the top edge. Any other
            // colour gets a factor of -0.3 for a darker bottom that fades up into the plain
            // colour.
            val backgroundDrawable =
                if (ViewHelper.isSimilarColor(backgroundColor, Color.BLACK)) {
                    val gradientColor = AppUtils.lightenColor(backgroundColor, 0.2f)

                    hostActivity.toolbar.setBackgroundColor(gradientColor)

                    GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(backgroundColor, backgroundColor, gradientColor))
                } else
                    GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(AppUtils.lightenColor(backgroundColor, -0.3f), backgroundColor))


            container.background = backgroundDrawable
        }
    }

    private fun applySystemBarPadding(optionalView: android.view.View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val systemGestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())

        // Takes the larger bottom inset, e.g. a 0 px bar with a 48 px gesture area pads 48 px, so
        // content clears both.
        optionalView.updatePadding(bottom = systemBarInsets.bottom.coerceAtLeast(systemGestureInsets.bottom))

        // Returned unconsumed so child views still receive the insets.
        return insets
    }

    private fun onRegisterClick(@Suppress("UNUSED_PARAMETER") view: android.view.View) {
        navigateToRegister()
    }

    open fun navigateToRegister() {
        findNavController().navigate(ResourceIdsPrimary.actionToRegister)
    }

    private fun onTicketClick(@Suppress("UNUSED_PARAMETER") view: android.view.View) {
        showTicketInfo()
    }

    open fun showTicketInfo() {
        AppUtils.openUrl(AppUtils.resString(StringIds.ticketUrl))
    }

    private fun onVoucherClick(@Suppress("UNUSED_PARAMETER") view: android.view.View) {
        showVoucherInfo()
    }

    open fun showVoucherInfo() {
        AppUtils.openUrl(AppUtils.resString(StringIds.voucherUrl))
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: android.view.View) {
        navigateBack()
    }

    /**
     * Hands off to the host activity's back handling rather than to the nav controller.
     */
    private fun navigateBack() {
        hostActivity.onBackPressed()
    }
}
