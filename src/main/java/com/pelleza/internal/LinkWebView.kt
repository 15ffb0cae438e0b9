/*
 * Runs Link in a WebView and turns its redirects into a result that finishes the activity.
 * LinkWebViewRouter.attach hands the component to LinkWebViewInteractor.attach, which needs a
 * token. It builds the WorkflowApi, puts the WebView into the root view and loads the configured
 * link URL. Every navigation goes through handleUrl, which matches scheme, host and port against
 * that URL and then acts on the path. Native panes return through continueFlow into the same
 * check. The lateinit fields are set only by attach once a token exists.
 */
package com.pelleza.internal

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.pelleza.internal.link.root.LinkRootView
import com.pelleza.internal.screens.WorkflowPaneFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment
import com.pelleza.link.internal.BasePlaid
import com.pelleza.link.result.LinkAccount
import com.pelleza.link.result.LinkError
import com.pelleza.link.result.LinkExit
import com.pelleza.link.result.LinkInstitution
import com.pelleza.link.result.LinkResult
import com.pelleza.link.result.LinkResultHandler
import com.pelleza.link.result.LinkSuccess
import com.pelleza.link.result.LinkSuccessMetadata
import kotlinx.serialization.json.Json

/** What the Link web view needs from the activity's component. */
interface LinkWebViewParentComponent {
    fun context(): Context
    fun activity(): FragmentActivity
    fun config(): Config
    fun apiService(): ApiService
}

/**
 * Carries the interactor and the root view; attach takes the view from here.
 */
internal class LinkWebViewModule(val interactor: LinkWebViewInteractor, val view: LinkRootView)

/**
 * Every parent method is forwarded to parent through delegation, so context, activity, config and
 * apiService come from there.
 */
internal class LinkWebViewComponent(val module: LinkWebViewModule, parent: LinkWebViewParentComponent) :
    LinkWebViewParentComponent by parent

/** Attaching runs Link; it is also the host of the native panes Link opens. */
internal class LinkWebViewRouter(
    private val component: LinkWebViewComponent,
    private val interactor: LinkWebViewInteractor,
    view: LinkRootView
) : ViewRouter(view), PaneHostComponent by interactor {

    override fun attach() = interactor.attach(component)
}

/**
 * Loads the link page for the token in a WebView and ends Link on the service's completion
 * redirect (LinkSuccess) or exit redirect (LinkExit). A pane link opens the native pane, whose
 * output continues the flow with the URL the service answers.
 */
internal class LinkWebViewInteractor : PaneHostComponent, PaneComponents.Host {

    private lateinit var component: LinkWebViewComponent
    private lateinit var workflowApi: WorkflowApi
    private lateinit var webView: WebView
    /**
     * Stays null until attach has a token, and handleUrl returns false while it is null.
     */
    private var linkOrigin: Uri? = null

    fun attach(component: LinkWebViewComponent) {
        this.component = component
        val token = BasePlaid.INSTANCE.linkTokenConfiguration?.token
        // A null or empty token ends Link at once with INVALID_LINK_TOKEN. workflowApi and webView
        // then stay uninitialized, so paneComponent and continueFlow must not be called.
        if (token.isNullOrEmpty()) {
            finish(LinkExit(LinkError("INVALID_LINK_TOKEN", "No link token was given", null)))
            return
        }
        workflowApi = WorkflowApi(component.apiService(), token)
        val rootView = component.module.view
        webView = WebView(component.context())
        webView.webViewClient = object : WebViewClient() {
            // The WebResourceRequest variant calls this one by default.
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = handleUrl(Uri.parse(url))

            // Hides the spinner after any page finishes, not only the first one.
            override fun onPageFinished(view: WebView, url: String?) {
                rootView.progressBar.visibility = View.GONE
            }
        }
        // Index 0 places the WebView first among rootView's children, so views already in it draw
        // above it.
        rootView.addView(webView, 0)
        val linkUrl = component.config().linkUrl(token)
        // Set before loadUrl so that redirects from the first page can already be matched.
        linkOrigin = Uri.parse(linkUrl)
        webView.loadUrl(linkUrl)
    }

    /** Returns true when the URL is Link's own and was handled; other URLs load in the WebView. */
    fun handleUrl(uri: Uri): Boolean {
        // Scheme and host are compared ignoring case, but the port must match exactly. An omitted
        // port (-1) therefore differs from an explicit 443.
        val origin = linkOrigin ?: return false
        if (!uri.scheme.equals(origin.scheme, ignoreCase = true) ||
            !uri.host.equals(origin.host, ignoreCase = true) ||
            uri.port != origin.port
        ) return false
        val path = uri.path ?: return false
        when {
            // The path is matched by suffix, so "/v2/link/complete" matches. Each repeated
            // account_id becomes one LinkAccount.
            path.endsWith("/link/complete") -> finish(
                LinkSuccess(
                    uri.getQueryParameter("public_token")!!,
                    LinkSuccessMetadata(
                        uri.getQueryParameters("account_id").map(::LinkAccount),
                        LinkInstitution(uri.getQueryParameter("institution_id")!!, uri.getQueryParameter("institution_name")!!)
                    )
                )
            )
            // display_message may be absent and then stays null.
            path.endsWith("/link/exit") -> finish(
                LinkExit(
                    LinkError(
                        uri.getQueryParameter("error_code")!!,
                        uri.getQueryParameter("error_message")!!,
                        uri.getQueryParameter("display_message")
                    )
                )
            )
            // Adds the pane fragment for pane_id over the activity's content view, while the
            // WebView stays on its current page.
            path.endsWith("/link/pane") -> component.activity().supportFragmentManager.beginTransaction()
                .add(android.R.id.content, WorkflowPaneFragment.withModelId(SearchAndSelectFragment(), uri.getQueryParameter("pane_id")!!))
                .commit()
            else -> return false
        }
        // The three matched paths return true, so the WebView does not load the redirect itself.
        return true
    }

    override fun component(): Any = this

    /**
     * Each call builds a new Pane from workflowApi and the default Json instance.
     */
    override fun paneComponent() = PaneComponents.Pane(workflowApi, Json)

    override fun continueFlow(url: String) {
        // A completion or exit URL from a pane finishes Link; any other URL loads in the WebView.
        if (!handleUrl(Uri.parse(url))) webView.loadUrl(url)
    }

    /**
     * Reports the result to the shared instance with LINK_RESULT_CODE on the current activity.
     */
    private fun finish(result: LinkResult) =
        BasePlaid.INSTANCE.setLinkResultAndFinish(component.activity(), LinkResultHandler.LINK_RESULT_CODE, result)
}
