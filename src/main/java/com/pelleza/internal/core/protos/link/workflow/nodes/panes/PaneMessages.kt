/*
 * Declares the workflow pane messages as Kotlin data classes with defaults, so calling a
 * constructor with no arguments gives the unset message. Each oneof is a sealed subclass of
 * Message.OneOf with one class per case wrapping that case's value, and the field holding it is
 * null when no case is set. PaneRendering and PaneOutput carry the search-and-select pane's
 * rendering and actions between PaneViewModel and the service. SDKEvent is the only type here that
 * implements Message, with a descriptor that lists no fields.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.ByteArr
import pbandk.Message
import pbandk.MessageDescriptor

/** Workflow pane messages, written by hand in the shape pbandk generates. */
data class PaneRendering(val paneNodeId: String = "", val rendering: Rendering<*>? = null) {
    /**
     * Non-null only when the rendering oneof holds the SearchAndSelect case.
     */
    val searchAndSelect: SearchAndSelectPane.Rendering?
        get() = (rendering as? Rendering.SearchAndSelect)?.value

    sealed class Rendering<V>(value: V) : Message.OneOf<V>(value) {
        class SearchAndSelect(searchAndSelect: SearchAndSelectPane.Rendering) :
            Rendering<SearchAndSelectPane.Rendering>(searchAndSelect)
    }
}

/**
 * PaneViewModel.sendOutput names the JSON key after the class of the case set here.
 */
data class PaneOutput(val output: Output<*>? = null) {
    sealed class Output<V>(value: V) : Message.OneOf<V>(value) {
        class SearchAndSelect(searchAndSelect: SearchAndSelectPane.Actions) :
            Output<SearchAndSelectPane.Actions>(searchAndSelect)
    }
}

data class ListItem(
    val id: String = "",
    val startAsset: RenderedAssetAppearance? = null,
    val startAssetContentDescription: String = "",
    val title: LocalizedString? = null,
    val subtitle: LocalizedString? = null
)

data class LocalizedString(val keyOrTranslation: KeyOrTranslation<*>? = null) {
    /**
     * Key and Translation both hold a String, so reading value alone does not tell which case is
     * set.
     */
    sealed class KeyOrTranslation<V>(value: V) : Message.OneOf<V>(value) {
        class Key(key: String) : KeyOrTranslation<String>(key)
        class Translation(translation: String) : KeyOrTranslation<String>(translation)
    }
}

data class RenderedAssetAppearance(val image: RenderedAsset? = null)

data class RenderedAsset(val content: Content<*>? = null) {
    sealed class Content<V>(value: V) : Message.OneOf<V>(value) {
        class Bytes(bytes: ByteArr) : Content<ByteArr>(bytes)
    }
}

class SDKEvent : Message {
    override val descriptor get() = Companion.descriptor

    companion object : Message.Companion<SDKEvent> {
        override val defaultInstance by lazy { SDKEvent() }
        /**
         * The descriptor has no fields, so toJson encodes every SDKEvent as an empty JSON object.
         */
        override val descriptor by lazy { MessageDescriptor(SDKEvent::class, this, emptyList()) }
    }
}
