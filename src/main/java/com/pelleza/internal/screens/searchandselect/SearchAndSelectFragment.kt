/*
 * Shows a searchable list of institutions for one workflow pane and sends the user's choice or
 * exit back through the view model. onCreateView binds the required views. onViewCreated connects
 * the shared adapter to the recycler and subscribes to two view model streams: the first rendering
 * sets the items, empty state, title and listeners, and later item lists replace the adapter
 * contents. Adapter callbacks turn a row tap into a submit action and cancel into the exit action.
 * Subscriptions live in one CompositeDisposable that is cleared with each view and disposed with
 * the fragment.
 */
package com.pelleza.internal.screens.searchandselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.pelleza.internal.CancelClickListener
import com.pelleza.internal.InstitutionAdapter
import com.pelleza.internal.SearchAndSelectFragmentBinding
import com.pelleza.internal.SearchQueryListener
import com.pelleza.internal.core.plaidstyleutils.PlaidNavigationBar
import com.pelleza.internal.core.plaidstyleutils.PlaidTertiaryButton
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.localize
import com.pelleza.internal.screens.WorkflowPaneFragment
import com.pelleza.link_sdk_v3.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

internal class SearchAndSelectFragment :
    WorkflowPaneFragment<SearchAndSelectViewModel>(SearchAndSelectViewModel::class.java) {

    /**
     * Created once per fragment instance, so the same adapter and its select listener are
     * reattached to each new view.
     */
    private val institutionAdapter = InstitutionAdapter()
    /**
     * clear() in onDestroyView keeps the container reusable for the next onViewCreated; after
     * dispose() in onDestroy, any subscription added to it is disposed at once.
     */
    private val disposables = CompositeDisposable()

    init {
        // viewModel is read only when a callback fires, not when the listener is registered during
        // construction.
        institutionAdapter.setSelectListener(object : InstitutionAdapter.InstitutionSelectListener {
            override fun onInstitutionSelected(institutionId: String) {
                val action = SearchAndSelectPane.Actions.Action.Submit(
                    SearchAndSelectPane.Actions.SubmitAction(institutionId)
                )
                // The submit carries the tapped institution id; the event is null when the view
                // model has no events.
                viewModel.sendAction(action, viewModel.events?.onSubmit)
            }

            override fun onCancel() {
                // Cancel sends the shared exit action with no accompanying event.
                viewModel.sendAction(SearchAndSelectViewModel.DefaultActions.exitAction, null)
            }
        })
    }

    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SearchAndSelectFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.search_and_select_fragment, container, false)
        // Binds every required view; the id of the first missing one is reported.
        var id = R.id.plaid_cancel_button
        val cancelButton: PlaidTertiaryButton? = rootView.findViewById(id)
        if (cancelButton != null) {
            id = R.id.plaid_institution_recycler
            val institutionRecycler: RecyclerView? = rootView.findViewById(id)
            if (institutionRecycler != null) {
                id = R.id.plaid_institution_search_view
                val institutionSearchView: SearchView? = rootView.findViewById(id)
                if (institutionSearchView != null) {
                    id = R.id.plaid_navigation
                    val navigationBar: PlaidNavigationBar? = rootView.findViewById(id)
                    if (navigationBar != null) {
                        id = R.id.plaid_search_title
                        val searchTitle: TextView? = rootView.findViewById(id)
                        if (searchTitle != null) {
                            // The cast throws ClassCastException if the layout root is not a
                            // LinearLayout.
                            binding = SearchAndSelectFragmentBinding(
                                rootView as LinearLayout,
                                cancelButton,
                                institutionRecycler,
                                institutionSearchView,
                                navigationBar,
                                searchTitle
                            )
                            return binding.root
                        }
                    }
                }
            }
        }
        // id still holds the lookup that returned null; for example, if the navigation bar is
        // absent it equals R.id.plaid_navigation, and that resource name is reported.
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Subscriptions made in onViewCreated are released in onDestroyView; the container itself is
     * disposed here, when the fragment is destroyed.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerLayout =
            AnimationUtils.loadLayoutAnimation(context, R.anim.plaid_layout_animation_cascade_down)
        // The recycler is new for each view, so the adapter, animation and divider are attached
        // again every time.
        binding.plaidInstitutionRecycler.adapter = institutionAdapter
        binding.plaidInstitutionRecycler.layoutAnimation = recyclerLayout

        binding.plaidInstitutionRecycler.addItemDecoration(DividerItemDecoration(context, LinearLayout.VERTICAL))

        // replay(1).refCount() shares the latest rendering, and take(1) handles only the first
        // one, so listeners are installed once per view; results are delivered on the main thread
        // because they touch views.
        disposables +=
            viewModel.renderingRelay.replay(1).refCount().hide()
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rendering ->
                    institutionAdapter.setItems(rendering.initialItems)
                    institutionAdapter.emptyState =
                        Pair(rendering.searchNoResults, rendering.searchNoResultsButton)
                    // setItems has already run, so itemCount reflects the new list; with 5 items,
                    // position 4 is redrawn.
                    institutionAdapter.notifyItemChanged(institutionAdapter.itemCount - 1)
                    // Replays the cascade animation on the next layout pass.
                    binding.plaidInstitutionRecycler.scheduleLayoutAnimation()

                    // A null title sets null text, leaving the title empty.
                    binding.plaidSearchTitle.text = rendering.title?.localize(resources)

                    binding.plaidCancelButton.setOnClickListener(
                        CancelClickListener(
                            this
                        )
                    )

                    // Without a searchApi, no query listener is installed, so typed queries
                    // trigger no search.
                    val api = rendering.searchApi
                    if (api != null) {
                        binding.plaidInstitutionSearchView.setOnQueryTextListener(
                            SearchQueryListener(
                                api,
                                this,
                                rendering
                            )
                        )
                    }
                }, SearchErrorConsumer)

        // This stream has no take(1), so each emission, such as a search result, replaces the
        // adapter items; it can overwrite the initial items set from the rendering.
        disposables +=
            viewModel.itemsRelay.hide()
                .replay(1)
                .refCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->
                    institutionAdapter.setItems(items)
                }, ListErrorConsumer)
    }

    override fun clearFindViewByIdCache() {
        // no op
    }

    /**
     * Returns true only after handing a non-empty query to the view model; null or "" returns
     * false and issues no search.
     */
    fun searchWithApi(api: SearchAndSelectPane.Rendering.SearchAPI, queryString: String?): kotlin.Boolean {
        if (!queryString.isNullOrEmpty()) {
            viewModel.search(api, queryString)
            return true
        }
        return false
    }

    override fun onDestroyView() {
        // Drops this view's subscriptions so no callback touches the destroyed binding.
        disposables.clear()
        super.onDestroyView()
    }
}
