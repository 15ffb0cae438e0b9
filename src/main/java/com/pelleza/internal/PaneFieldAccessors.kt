/*
 * Gives each field of the search-and-select pane messages two handles: a DescriptorAccessor alias
 * that yields the descriptor of the message holding the field, and a codec object that reads the
 * field's value from an instance. Each codec delegates all of KProperty1 to a bound property
 * reference, so its name, return type and get are those of the real property. A descriptor field
 * whose value is such a KProperty1 can be read the way toJson in PaneViewModel reads fields, by
 * casting it and calling get on the message.
 */
package com.pelleza.internal

import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane.Actions
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane.Rendering.Events
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane.Rendering.SearchAPI
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry
import com.pelleza.internal.core.protos.link.workflow.nodes.panes.SDKEvent
import pbandk.Message
import pbandk.MessageDescriptor
import kotlin.reflect.KProperty1

// Field accessors and codecs of the pane messages, written by hand in the shape pbandk generates.

/** Gives a field the descriptor of the message that holds it. */
class DescriptorAccessor<M : Message>(private val companion: Message.Companion<M>) : () -> MessageDescriptor<M> {
    /**
     * Asks the companion for the descriptor on every call instead of caching it. The companions in
     * SearchAndSelectPane build their descriptors lazily, so the first call is what builds one.
     */
    override fun invoke() = companion.descriptor
}

/**
 * Several aliases name the same type. All three action accessors are DescriptorAccessor<Actions>,
 * so the compiler does not tell them apart, and each accepts Actions.Companion.
 */
typealias SubmitActionAccessor = DescriptorAccessor<Actions>
typealias TapNoResultsActionAccessor = DescriptorAccessor<Actions>
typealias ExitActionAccessor = DescriptorAccessor<Actions>
/**
 * Follows the nesting of the messages: selectedId belongs to SubmitAction, not to Actions.
 */
typealias SelectedIdProperty = DescriptorAccessor<Actions.SubmitAction>
typealias OnAppearAccessor = DescriptorAccessor<Events>
typealias OnSearchAccessor = DescriptorAccessor<Events>
typealias OnSubmitAccessor = DescriptorAccessor<Events>
typealias OnTapNoResultsAccessor = DescriptorAccessor<Events>
typealias UrlPathAccessor = DescriptorAccessor<SearchAPI>
typealias PostBodyAccessor = DescriptorAccessor<SearchAPI>
typealias PostBodyTokenAccessor = DescriptorAccessor<SearchAPI>
typealias ExtraHeadersAccessor = DescriptorAccessor<SearchAPI>
typealias ResultsJsonKeyAccessor = DescriptorAccessor<SearchAPI>
typealias ResultKeyPathMappingAccessor = DescriptorAccessor<SearchAPI>
/**
 * Map fields are described by entry messages with key and value fields, hence the separate
 * accessors for ExtraHeadersEntry and ResponseResultItemKeyPathMappingEntry.
 */
typealias ExtraHeaderKeyAccessor = DescriptorAccessor<ExtraHeadersEntry>
typealias ExtraHeaderValueAccessor = DescriptorAccessor<ExtraHeadersEntry>
typealias ResultKeyPathKeyAccessor = DescriptorAccessor<ResponseResultItemKeyPathMappingEntry>
typealias ResultKeyPathValueAccessor = DescriptorAccessor<ResponseResultItemKeyPathMappingEntry>

/**
 * Reads one case of the action oneof: get returns the SubmitAction when the Submit case is set,
 * and null when another case or none is set.
 */
object SubmitActionCodec : KProperty1<Actions, Actions.SubmitAction?> by Actions::submit
object TapNoResultsActionCodec : KProperty1<Actions, Actions.TapNoResultsAction?> by Actions::tapNoResults
object ExitActionCodec : KProperty1<Actions, Actions.ExitAction?> by Actions::exit
/**
 * Non-null: a SubmitAction built without an id reads as the constructor default.
 */
object SelectedIdCodec : KProperty1<Actions.SubmitAction, String> by Actions.SubmitAction::selectedId
/**
 * onAppear is the only repeated event and gives a list, empty by default. The other event codecs
 * give null when their event is unset.
 */
object OnAppearCodec : KProperty1<Events, List<SDKEvent>> by Events::onAppear
object OnSearchCodec : KProperty1<Events, SDKEvent?> by Events::onSearch
object OnSubmitCodec : KProperty1<Events, SDKEvent?> by Events::onSubmit
object OnTapNoResultsCodec : KProperty1<Events, SDKEvent?> by Events::onTapNoResults
object UrlPathCodec : KProperty1<SearchAPI, String> by SearchAPI::urlPath
object PostBodyCodec : KProperty1<SearchAPI, String> by SearchAPI::postBody
object PostBodyTokenCodec : KProperty1<SearchAPI, String> by SearchAPI::postBodyQueryReplacementToken
/**
 * Map codecs return the whole map. The entry codecs below read the key or value of a single entry
 * message.
 */
object ExtraHeadersCodec : KProperty1<SearchAPI, Map<String, String>> by SearchAPI::extraHeaders
object ResultsJsonKeyCodec : KProperty1<SearchAPI, String> by SearchAPI::responseResultsJsonKey
object ResultKeyPathMappingCodec : KProperty1<SearchAPI, Map<String, String>> by SearchAPI::responseResultItemKeyPathMapping
object ExtraHeaderKeyCodec : KProperty1<ExtraHeadersEntry, String> by ExtraHeadersEntry::key
object ExtraHeaderValueCodec : KProperty1<ExtraHeadersEntry, String> by ExtraHeadersEntry::value
object ResultKeyPathKeyCodec : KProperty1<ResponseResultItemKeyPathMappingEntry, String> by ResponseResultItemKeyPathMappingEntry::key
object ResultKeyPathValueCodec : KProperty1<ResponseResultItemKeyPathMappingEntry, String> by ResponseResultItemKeyPathMappingEntry::value
