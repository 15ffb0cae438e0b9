/*
 * Hosts the Link web view screen after the loading screen hands off to it. createFragment supplies
 * a LinkDependencyFragment that keeps the Dagger component. When that fragment's onActivityCreated
 * runs, it calls createView to build the interactor, view, child component and router, and it then
 * adds the router's view to the content root. A redirect error in a new intent ends the flow with
 * a LinkExit result. So does a missing network connection on resume. Pause and resume otherwise
 * emit a visibility state.
 */
package com.pelleza.internal.link

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.pelleza.internal.DaggerLinkDependencyFragment_Component
import com.pelleza.internal.InternalUtils
import com.pelleza.internal.LinkWebViewComponent
import com.pelleza.internal.LinkWebViewInteractor
import com.pelleza.internal.LinkWebViewModule
import com.pelleza.internal.LinkWebViewParentComponent
import com.pelleza.internal.LinkWebViewRouter
import com.pelleza.internal.RibActivity
import com.pelleza.internal.Router
import com.pelleza.internal.core.ribs.android.DependencyFragment
import com.pelleza.internal.link.root.LinkRootView
import com.pelleza.link.exception.LinkNoNetworkException
import com.pelleza.link.internal.BasePlaid
import com.pelleza.link.result.LinkError
import com.pelleza.link.result.LinkExit
import com.pelleza.link.result.LinkResultHandler
import com.pelleza.link_sdk_web.R
import dagger.internal.Preconditions
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * This activity starts after a loading activity hands off to it.
 */
internal class LinkWebViewActivity : RibActivity<LinkRootView, LinkWebViewRouter>() {

    /**
     * The fragment's component must already be set when this runs, otherwise the non-null
     * assertion throws. The cast gives access to context() and lets the same object act as the
     * parent component.
     */
    override fun createView(parentViewGroup: ViewGroup): Router {
        val dependency = (fragment as LinkDependencyFragment?)?.component!!
        val interactor = LinkWebViewInteractor()
        val daggerComponent = dependency as DaggerLinkDependencyFragment_Component
        // attachToRoot is false, so the parent only supplies layout parameters. The caller adds
        // the router's view to the content root afterwards.
        val view = LayoutInflater.from(daggerComponent.context())
            .inflate(R.layout.link_root_view, parentViewGroup, false) as LinkRootView
        val module = Preconditions.checkNotNull(LinkWebViewModule(interactor, view))
        val parentComponent: LinkWebViewParentComponent = Preconditions.checkNotNull(daggerComponent)
        Preconditions.checkBuilderRequirement(module, LinkWebViewModule::class.java)
        Preconditions.checkBuilderRequirement(parentComponent, LinkWebViewParentComponent::class.java)
        // The interactor and view built here are the same instances handed to the module and to
        // the router, so both share them.
        val component = LinkWebViewComponent(module, parentComponent)
        return LinkWebViewRouter(component, interactor, view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InternalUtils.initialize(this)
        // Hide action bar
        actionBar?.hide()
    }

    override fun onNewIntent(intent: Intent?) {
        // Handle redirect errors delivered through a new intent
        if (intent != null) {
            if (intent.getBooleanExtra("redirect_error", false)) {
                val error = if (intent.hasExtra("redirect_error_exception")) {
                    // The cast gives null if the stored extra is null. A non-Exception
                    // serializable makes it throw ClassCastException.
                    intent.getSerializableExtra("redirect_error_exception") as Exception?
                } else {
                    // Used when the error flag is set but no exception was attached.
                    IllegalStateException("Unknown redirect state")
                }

                BasePlaid.INSTANCE.setLinkResultAndFinish(
                    this,
                    LinkResultHandler.LINK_RESULT_CODE,
                    LinkExit(
                        LinkError.fromException(error)
                    )
                )
                // Returning here skips both setIntent and super.onNewIntent, so getIntent still
                // returns the earlier intent.
                return
            } else {
                // getIntent returns the original intent unless it is replaced, so later reads
                // would not see this one.
                setIntent(intent)
            }
        }
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // emit is called inside a coroutine, and the coroutine is cancelled with the activity's
        // lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            visibilityStateChangedLiveData.emit(VisibilityState.PAUSED)
        }
    }

    override fun onResume() {
        super.onResume()
        // When there is no network the flow ends here, and the return skips the RESUMED emission.
        if (!InternalUtils.isNetworkAvailable(this)) {
            BasePlaid.INSTANCE.setLinkResultAndFinish(
                this,
                LinkResultHandler.LINK_RESULT_CODE,
                LinkExit(
                    LinkError.fromException(
                        LinkNoNetworkException
                    )
                )
            )
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            visibilityStateChangedLiveData.emit(VisibilityState.RESUMED)
        }
    }

    /**
     * createView casts the stored component to the type this fragment's createComponent builds, so
     * the two must match.
     */
    override fun createFragment(): DependencyFragment<*, *> {
        return LinkDependencyFragment()
    }

    override fun getName(): String {
        return "Link Activity"
    }

    /**
     *  Represents state of Activity visibility
     */
    enum class VisibilityState {
        RESUMED, PAUSED,
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
