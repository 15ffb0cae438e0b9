/*
 * Drives a search-and-select pane. Construction injects dependencies, loads the pane for the model
 * id, publishes its rendering and runs its on-appear event. search posts the user's query to the
 * endpoint described by the rendering and publishes the items it returns through itemsRelay, or an
 * empty list when the call does not succeed. parseResults and extractValues turn the JSON response
 * into ListItem values using a map from field names to key paths. sendAction and onExit read pane,
 * so they need loading to have finished.
 */
package com.pelleza.internal.screens.searchandselect

import android.util.Base64
import androidx.lifecycle.viewModelScope
import com.jakewharton.rxrelay2.BehaviorRelay
import com.pelleza.internal.ApiResult
import com.pelleza.internal.PaneComponents
import com.pelleza.internal.PaneHostComponent
import com.pelleza.internal.PaneViewModel
import com.pelleza.internal.Plog
import com.pelleza.internal.WorkflowApi
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.ListItem
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.LocalizedString
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneOutput
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.PaneRendering
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.RenderedAsset
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.RenderedAssetAppearance
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.RequestBody
import pbandk.ByteArr
import java.security.InvalidParameterException

public class SearchAndSelectViewModel(modelId: String, paneHostComponent: PaneHostComponent) :
  PaneViewModel(modelId, paneHostComponent) {

  /**
   * Actions with default payloads; onExit sends exitAction when the pane is left.
   */
  public object DefaultActions {
    public val tapNoResultsAction: SearchAndSelectPane.Actions.Action.TapNoResults =
      SearchAndSelectPane.Actions.Action.TapNoResults(SearchAndSelectPane.Actions.TapNoResultsAction.defaultInstance)

    public val exitAction: SearchAndSelectPane.Actions.Action.Exit =
      SearchAndSelectPane.Actions.Action.Exit(SearchAndSelectPane.Actions.ExitAction.defaultInstance)
  }

  @Inject
  internal lateinit var workflowApi: WorkflowApi

  @Inject
  internal lateinit var json: Json

  /**
   * BehaviorRelay keeps the latest rendering and replays it to each new subscriber.
   */
  public val renderingRelay: BehaviorRelay<SearchAndSelectPane.Rendering> = BehaviorRelay.create()

  public val itemsRelay: BehaviorRelay<List<ListItem>> = BehaviorRelay.create()

  public lateinit var pane: PaneRendering

  /**
   * Stays null until the pane loads, so earlier searches run a null onSearch event.
   */
  public var events: SearchAndSelectPane.Rendering.Events? = null

  init {
    (paneHostComponent.component() as PaneComponents.Host).paneComponent().inject(this)
    // Loading is asynchronous, so pane is uninitialized until loadPane returns; reading it earlier
    // throws UninitializedPropertyAccessException.
    viewModelScope.launch {
      pane = loadPane(modelId)

      if (pane.searchAndSelect != null) {
        pane.searchAndSelect?.let {
          renderingRelay.accept(it)
          events = it.events
          runAction(events?.onAppear)
        }
      } else {
        // Thrown inside the launched coroutine, so the exception goes to the coroutine's handling,
        // not to the constructor's caller.
        throw InvalidParameterException(
          "Pane rendering must be Search And Select. was ${pane.rendering}")
      }
    }
  }

  override fun onExit() {
    sendAction(DefaultActions.exitAction, null)
  }

  /**
   * The sdkEvent is always wrapped in a one-element list, so a null argument is passed as a list
   * holding null.
   */
  public fun sendAction(action: SearchAndSelectPane.Actions.Action<*>, sdkEvent: SDKEvent?) {
    sendOutput(
      paneNodeId = pane.paneNodeId,
      output =
        PaneOutput.Output.SearchAndSelect(SearchAndSelectPane.Actions(action = action)),
      sdkEvents = listOf(sdkEvent),
    )
  }

  public fun search(searchApi: SearchAndSelectPane.Rendering.SearchAPI, query: String) {
    runActions(listOf(events?.onSearch))
    viewModelScope.launch {
      // Every occurrence of the token is replaced; for example, body {"q":"%Q%"} with token %Q%
      // and query "bank" gives {"q":"bank"}. The body has no media type.
      val requestBody = RequestBody.create(
        null,
        searchApi.postBody.replace(searchApi.postBodyQueryReplacementToken, query))

      val result = workflowApi.post(searchApi.urlPath, requestBody)

      // Any non-success result clears the displayed items.
      if (result is ApiResult.Success) {
        itemsRelay.accept(
          parseResults(
            result.body.string(),
            searchApi.responseResultsJsonKey,
            searchApi.responseResultItemKeyPathMapping))
      } else {
        itemsRelay.accept(listOf())
      }
    }
  }

  public fun parseResults(
    responseBody: String,
    responseResultsJsonKey: String,
    responseResultItemKeyPathMapping: Map<String, String>,
  ): List<ListItem> {
    // A malformed body makes parseToJsonElement throw, and nothing here catches it.
    val json = json.parseToJsonElement(responseBody)
    if (!(json is JsonObject && json.containsKey(responseResultsJsonKey))) {
      Plog.e("Response did not contain $responseResultsJsonKey. $json")
      return listOf()
    }

    // A key that is present but not an array also yields an empty list.
    val resultArray = json.jsonObject[responseResultsJsonKey] as? JsonArray ?: return listOf()

    return resultArray.map {
      val extracted = extractValues(responseResultItemKeyPathMapping, it)

      // Mapping keys id, image, image_missing_color, title and subtitle fill the item; absent ones
      // become empty strings, and the image is Base64-decoded only when present.
      ListItem(
        id = extracted["id"] as String? ?: "",
        startAsset = (extracted["image"] as String?)?.let {
          RenderedAssetAppearance(
            image = RenderedAsset(
              content = RenderedAsset.Content.Bytes(ByteArr(Base64.decode(it, Base64.DEFAULT))))
          )
        },
        startAssetContentDescription = extracted["image_missing_color"] as String? ?: "",
        title = LocalizedString(
          keyOrTranslation = LocalizedString.KeyOrTranslation.Translation(
            extracted["title"] as String? ?: "")),
        subtitle = LocalizedString(
          keyOrTranslation = LocalizedString.KeyOrTranslation.Translation(
            extracted["subtitle"] as String? ?: "")))
    }
  }

  public fun extractValues(
    responseResultItemKeyPathMapping: Map<String, String>,
    institutionModel: JsonElement,
  ): Map<String, Any?> {
    // Each mapping entry becomes the string content found at its path within the item, or null.
    return responseResultItemKeyPathMapping.mapValues { (_, path) ->
      return@mapValues if (path.contains('.')) {
        // Walk the dotted path and take the first value that is no longer an object
        var currentField = institutionModel
        // Segments that are not found are skipped: for example, "a.b" on {"a":{"b":"x"}} gives
        // "x", and "z.a" on {"a":"x"} also gives "x". A JSON null gives "null", an array throws,
        // and a path that ends on an object gives null.
        path.split('.')
          .forEach {
            if (currentField is JsonObject && currentField.jsonObject.containsKey(it)) {
              currentField = currentField.jsonObject[it]!!
            }
            if (currentField !is JsonObject) {
              return@mapValues currentField.jsonPrimitive.content
            }
          }
        null
      } else {
        // A plain key returns the primitive's content; a nested object or array there throws.
        if (institutionModel is JsonObject && institutionModel.containsKey(path)) {
          institutionModel.jsonObject[path]?.jsonPrimitive?.content
        } else {
          null
        }
      }
    }
  }
}
