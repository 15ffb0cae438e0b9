/*
 * Runs the search-and-select workflow pane. PaneViewModel fetches a pane's rendering as JSON from
 * the link service through WorkflowApi, builds the pane message from it, and in sendOutput posts
 * the user's action back and hands the returned redirect URL to the host. WorkflowApi and Json
 * reach the model through PaneHostComponent.component(), which must be a PaneComponents.Host.
 * InstitutionAdapter shows the items, SearchQueryListener passes queries to the fragment's search,
 * and CancelClickListener sends cancel to the model's onExit. WorkflowApi reports network errors
 * and non-2xx replies as ApiResult.Failure instead of throwing them.
 */
package com.pelleza.internal

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.pelleza.internal.core.plaidstyleutils.PlaidNavigationBar
import com.pelleza.internal.core.plaidstyleutils.PlaidTertiaryButton
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import com.pelleza.internal.screens.WorkflowPaneFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectFragment
import com.pelleza.internal.screens.searchandselect.SearchAndSelectViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import pbandk.Message
import kotlin.reflect.KProperty1

/** What a pane needs from the flow that shows it. */
interface PaneHostComponent {
    /** A [PaneComponents.Host]. */
    fun component(): Any

    /** Continues the flow with the URL the service answered to a pane's output. */
    fun continueFlow(url: String)
}

object PaneComponents {
    interface Host {
        fun paneComponent(): Pane
    }

    class Pane(val workflowApi: WorkflowApi, val json: Json) {
        /**
         * Copies this component's WorkflowApi and Json onto the view model's properties.
         */
        fun inject(viewModel: SearchAndSelectViewModel) {
            viewModel.workflowApi = workflowApi
            viewModel.json = json
        }
    }
}

/**
 * The result of one workflow call. Success carries the reply body; Failure carries the
 * IOException, including one made up for an HTTP error status.
 */
sealed class ApiResult {
    class Success(val body: ResponseBody) : ApiResult()
    class Failure(val exception: IOException) : ApiResult()
}

/** Calls of the link service's workflow, made for one link token. */
class WorkflowApi(private val apiService: ApiService, private val linkToken: String) {

    /**
     * Runs the blocking OkHttp call on the IO dispatcher, so callers can suspend from the main
     * thread.
     */
    suspend fun post(urlPath: String, body: RequestBody): ApiResult = withContext(Dispatchers.IO) {
        // Joins base URL and path with exactly one slash. baseUrl always ends in "/" and a leading
        // "/" of the path is dropped, so "/link/workflow/pane" and "link/workflow/pane" give the
        // same URL.
        val request = Request.Builder().url(apiService.config.baseUrl + urlPath.removePrefix("/"))
            .header("Link-Token", linkToken).post(body).build()
        try {
            apiService.client.newCall(request).execute().use { response ->
                val text = response.body()!!.string()
                if (response.isSuccessful) ApiResult.Success(ResponseBody.create(response.body()!!.contentType(), text))
                else ApiResult.Failure(IOException("HTTP ${response.code()}: $text"))
            }
        } catch (e: IOException) {
            // Only IOException is turned into Failure; any other exception reaches the caller.
            ApiResult.Failure(e)
        }
    }
}

/** A workflow pane's model: loads its rendering from the service and sends its output there. */
abstract class PaneViewModel(val modelId: String, private val paneHostComponent: PaneHostComponent) : ViewModel() {

    /**
     * Looked up again on each access: the host's component is cast every time, and the cast throws
     * if it is not a PaneComponents.Host.
     */
    private val paneComponent get() = (paneHostComponent.component() as PaneComponents.Host).paneComponent()

    /**
     * Does nothing by default; a subclass overrides it to react to the cancel button.
     */
    open fun onExit() {}

    /**
     * Posts {"paneNodeId": modelId} and maps the reply onto a PaneRendering. An absent text field
     * becomes an empty string, an absent localized field null, and an absent list or map empty.
     */
    suspend fun loadPane(modelId: String): PaneRendering {
        val body = JsonObject(mapOf("paneNodeId" to JsonPrimitive(modelId))).toString()
        val result = paneComponent.workflowApi.post("link/workflow/pane", RequestBody.create(null, body))
        // check throws IllegalStateException, so a failed load surfaces as an exception in the
        // calling coroutine.
        check(result is ApiResult.Success) { "Pane $modelId could not be loaded" }
        val json = paneComponent.json.parseToJsonElement(result.body.string()).jsonObject
        // A reply without a searchAndSelect object gives a PaneRendering whose rendering is null.
        return PaneRendering(json.text("paneNodeId"), json["searchAndSelect"]?.jsonObject?.let { s ->
            PaneRendering.Rendering.SearchAndSelect(
                SearchAndSelectPane.Rendering(
                    title = s.localized("title"),
                    initialItems = s["initialItems"]?.jsonArray?.map { it.jsonObject }?.map {
                        // Item titles and subtitles always become the Translation case, never the
                        // Key case.
                        ListItem(id = it.text("id"), title = it.localized("title"), subtitle = it.localized("subtitle"))
                    } ?: emptyList(),
                    searchNoResults = s.localized("searchNoResults"),
                    searchNoResultsButton = s.localized("searchNoResultsButton"),
                    searchApi = s["searchApi"]?.jsonObject?.let {
                        // The constructor arguments are positional, so they must keep SearchAPI's
                        // field order.
                        SearchAndSelectPane.Rendering.SearchAPI(
                            it.text("urlPath"), it.text("postBody"), it.text("postBodyQueryReplacementToken"),
                            it.strings("extraHeaders"), it.text("responseResultsJsonKey"),
                            it.strings("responseResultItemKeyPathMapping")
                        )
                    }
                )
            )
        })
    }

    /**
     * SDK events are only logged at debug priority here; a null list does nothing.
     */
    fun runAction(events: List<SDKEvent>?) = events?.forEach { Plog.log(Log.DEBUG, null, "SDK event $it") }

    /**
     * Events that are not set arrive as null and are dropped.
     */
    fun runActions(events: List<SDKEvent?>) = runAction(events.filterNotNull())

    /** Posts the output; the service answers with the URL the flow continues at. */
    fun sendOutput(paneNodeId: String, output: PaneOutput.Output<*>, sdkEvents: List<SDKEvent?>) {
        // Events are logged before the request starts, whatever its outcome.
        runActions(sdkEvents)
        // The JSON key is the output class's simple name with its first letter lowered:
        // Output.SearchAndSelect is sent as "searchAndSelect".
        val outputName = output.javaClass.simpleName.replaceFirstChar(Char::lowercaseChar)
        // Gives a body such as {"paneNodeId": "...", "searchAndSelect": {...}}, with the Actions
        // message encoded by toJson.
        val body = JsonObject(mapOf("paneNodeId" to JsonPrimitive(paneNodeId), outputName to toJson(output.value)))
        // Runs in viewModelScope, so the request is cancelled if the model is cleared before the
        // service answers.
        viewModelScope.launch {
            val result = paneComponent.workflowApi.post("link/workflow/output", RequestBody.create(null, body.toString()))
            if (result is ApiResult.Success) {
                // The reply's "redirect" field is the URL the host continues at.
                paneHostComponent.continueFlow(paneComponent.json.parseToJsonElement(result.body.string()).jsonObject.text("redirect"))
            } else {
                // A failed post is only logged; the flow stays on the current pane.
                Plog.log(Log.ERROR, (result as ApiResult.Failure).exception, "Pane output was not sent")
            }
        }
    }

    /**
     * An absent key gives an empty string. A value that is an object or array makes jsonPrimitive
     * throw.
     */
    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.content ?: ""

    /**
     * Wraps the text as a Translation; an absent key gives null.
     */
    private fun JsonObject.localized(key: String) = this[key]?.jsonPrimitive?.content?.let {
        LocalizedString(LocalizedString.KeyOrTranslation.Translation(it))
    }

    /**
     * Reads a JSON object of primitive values into a string map; an absent key gives an empty map.
     */
    private fun JsonObject.strings(key: String) = this[key]?.jsonObject?.mapValues { it.value.jsonPrimitive.content } ?: emptyMap()

    /** proto3 JSON of a message, field names and values taken from its descriptor. */
    @Suppress("UNCHECKED_CAST")
    private fun toJson(value: Any?): JsonElement = when (value) {
        // Recurses by type. A Message becomes an object of its non-null descriptor fields, a list
        // becomes an array, and a map becomes an object with stringified keys. Anything else
        // becomes a JSON string, so numbers and booleans are sent quoted.
        null -> JsonNull
        is Message -> JsonObject(value.descriptor.fields.mapNotNull { field ->
            (field.value as KProperty1<Any, Any?>).get(value)?.let { (field.jsonName ?: field.name) to toJson(it) }
        }.toMap())
        is List<*> -> JsonArray(value.map(::toJson))
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
        else -> JsonPrimitive(value.toString())
    }
}

/**
 * Returns the oneof's string whichever case is set, Key or Translation, or null when no case is
 * set.
 */
fun LocalizedString.localize(resources: Resources): String? = keyOrTranslation?.value as String?

/** Lists institutions; with none, its one row is the empty state. */
class InstitutionAdapter : RecyclerView.Adapter<InstitutionAdapter.Holder>() {

    // A click on an item row calls onInstitutionSelected; a click on the empty-state row calls
    // onCancel.
    interface InstitutionSelectListener {
        fun onInstitutionSelected(institutionId: String)
        fun onCancel()
    }

    private var selectListener: InstitutionSelectListener? = null
    private var items: List<ListItem> = emptyList()
    // Title and subtitle of the row shown when there are no items. Either may be null and is then
    // left out of the text.
    var emptyState: Pair<LocalizedString?, LocalizedString?>? = null

    fun setSelectListener(listener: InstitutionSelectListener) {
        selectListener = listener
    }

    // Replaces the whole list and rebinds every row.
    fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    // There is always at least one row: with zero items the single row shows emptyState, and with
    // 3 items there are 3 rows.
    override fun getItemCount() = maxOf(items.size, 1)

    // Each row is a plain TextView built in code; setPadding takes pixels.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(48, 32, 48, 32)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView as TextView
        val item = items.getOrNull(position)
        // With no items, position 0 has no item, so the row falls back to the two parts of
        // emptyState.
        val texts = if (item != null) listOf(item.title, item.subtitle) else emptyState?.toList().orEmpty()
        // Parts that are null or localize to null are dropped, and the rest are joined by a line
        // break.
        view.text = texts.mapNotNull { it?.localize(view.resources) }.joinToString("\n")
        view.setOnClickListener {
            // The click decides between select and cancel by the item bound at this time, not by
            // the list at click time.
            if (item != null) selectListener?.onInstitutionSelected(item.id) else selectListener?.onCancel()
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}

internal class CancelClickListener(private val fragment: WorkflowPaneFragment<*>) : View.OnClickListener {
    /**
     * Reading viewModel builds the fragment's model if it does not exist yet.
     */
    override fun onClick(v: View?) = fragment.viewModel.onExit()
}

/** Searches as the query changes; an empty query brings back the rendering's initial items. */
internal class SearchQueryListener(
    private val api: SearchAndSelectPane.Rendering.SearchAPI,
    private val fragment: SearchAndSelectFragment,
    private val rendering: SearchAndSelectPane.Rendering
) : SearchView.OnQueryTextListener {

    /**
     * Returns searchWithApi's result as the handled flag.
     */
    override fun onQueryTextSubmit(query: String?) = fragment.searchWithApi(api, query)

    override fun onQueryTextChange(newText: String?): Boolean {
        // When searchWithApi returns false, the list goes back to the rendering's initial items.
        // The change is always reported as handled.
        if (!fragment.searchWithApi(api, newText)) fragment.viewModel.itemsRelay.accept(rendering.initialItems)
        return true
    }
}

class LoadingFragmentBinding(val root: FrameLayout)

class SearchAndSelectFragmentBinding(
    val root: LinearLayout,
    val plaidCancelButton: PlaidTertiaryButton,
    val plaidInstitutionRecycler: RecyclerView,
    val plaidInstitutionSearchView: SearchView,
    plaidNavigation: PlaidNavigationBar,
    val plaidSearchTitle: TextView
)
