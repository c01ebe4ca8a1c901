/*
 * Base for fluent builders that configure a page item and then produce it. Each setter stores a
 * value and returns the builder typed as its subclass B. build() takes a P from the provider and
 * copies the stored values onto it. Values that were never set stay null: build() then falls back
 * to defaultTitle() for the title and skips hidden and needsAuthentication, so the page keeps its
 * own values for those.
 */
package app.pages

import androidx.annotation.CallSuper
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Provider

abstract class PageItemBuilder<B : PageItemBuilder<B, P>, P : PageItem> protected constructor(
    private val pageItemProvider: Provider<P>?,
) {
    @JvmField
    protected var title: String? = null
    @JvmField
    protected var buttonTitle: String? = null
    @JvmField
    protected var subtitle: String? = null
    @JvmField
    protected var pageId: String? = null
    private var parent: PageItem? = null
    private var flagged: Boolean = false

    private var hidden: Boolean? = null
    private var needsAuthentication: Boolean? = null
    private var fallbackTitle: String? = null

    @CallSuper
    open fun build(): P {
        // A null provider makes the !! throw NullPointerException. Inside apply the bare names
        // refer to the page's properties, which is why the builder's fields are read through
        // this@PageItemBuilder.
        return pageItemProvider?.get()?.apply {
            title = this@PageItemBuilder.title ?: defaultTitle()
            setCustomTitle(buttonTitle)
            tag = subtitle
            pageId = this@PageItemBuilder.pageId
            parentPage = this@PageItemBuilder.parent

            this@PageItemBuilder.hidden?.let { setHidden(it) }
            this@PageItemBuilder.needsAuthentication?.let { this.needsAuthentication = it }
        }!!
    }

    fun markFlagged(): B {
        flagged = true
        // The cast is sound only when B is the concrete subclass itself, as the bound B :
        // PageItemBuilder<B, P> intends. The cast is unchecked, so a wrong B fails later at the
        // caller, not here.
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    fun setButtonTitle(buttonTitle: String?): B {
        this.buttonTitle = buttonTitle
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    fun setHidden(hidden: Boolean): B {
        this.hidden = hidden
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    /** Overrides the page's own needsAuthentication; without this call the page keeps its value. */
    fun withNeedsAuthentication(needsAuthentication: Boolean): B {
        this.needsAuthentication = needsAuthentication
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    fun setPageId(pageId: String?): B {
        this.pageId = pageId
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    fun setParent(parent: PageItem?): B {
        this.parent = parent
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    @Suppress("unused")
    fun setSubtitle(subtitle: String?): B {
        this.subtitle = subtitle
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    fun setTitleRes(title: Int): B {
        // The string is resolved now, not at build(). This method and setTitle both write title,
        // so whichever is called later wins.
        this.title = AppUtils.resString2(title)
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

    /**
     * build() calls this only when no title was given. It returns fallbackTitle unless a subclass
     * overrides it.
     */
    protected open fun defaultTitle(): String? {
        return fallbackTitle
    }

    /** The title given to this builder, or null; build() then takes defaultTitle(). */
    protected fun getTitle(): String? = title

    /** The page id given to this builder, or null. */
    protected fun getPageId(): String? = pageId

    fun setTitle(vararg title: String?): B {
        @Suppress("UNCHECKED_CAST")
        val titles = AppUtils.removeNullsArray(String::class.java, title) ?: return this as B
        val sb = StringBuilder()
        titles.forEach {
            // The entries are joined with ": ", so "Hall 3" and "Stand 12" give "Hall 3: Stand
            // 12". An empty first entry leaves the builder empty, so the next entry is appended
            // without a separator.
            if (sb.isEmpty()) {
                sb.append(it)
            } else {
                sb.append(": ")
                sb.append(it)
            }
        }
        this.title = sb.toString()
        @Suppress("UNCHECKED_CAST")
        return this as B
    }

}
