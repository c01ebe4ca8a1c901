package matchrequest

import android.content.Context
import app.ui.BaseFragment

/**
 * Base of the pages whose members are injected only when they ask for it: a page that sets
 * injectDependencies has its Hilt base inject it as soon as it attaches.
 */
abstract class BaseGateFragment : BaseFragment() {

    protected var injectDependencies: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (injectDependencies) {
            inject()
        }
    }

    /**
     * The page's Hilt base overrides this and injects the page through its component; a page that
     * asks for injection without such a base fails here.
     */
    protected open fun inject() {
        throw IllegalStateException("${javaClass.name} asks for injection but has no Hilt base")
    }
}
