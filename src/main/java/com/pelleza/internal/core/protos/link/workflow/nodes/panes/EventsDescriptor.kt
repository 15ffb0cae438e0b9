/*
 * Describes the Events message nested in a pane Rendering for pbandk, with four fields that each
 * hold SDKEvent messages through their own accessor and codec. Only on_appear is repeated, so it
 * holds a list of events, while the other three hold at most one each. No field is a oneof member,
 * so any combination of the four may be set at once.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.OnAppearAccessor
import com.pelleza.internal.OnAppearCodec
import com.pelleza.internal.OnSearchAccessor
import com.pelleza.internal.OnSearchCodec
import com.pelleza.internal.OnSubmitAccessor
import com.pelleza.internal.OnSubmitCodec
import com.pelleza.internal.OnTapNoResultsAccessor
import com.pelleza.internal.OnTapNoResultsCodec
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/** Builds the message descriptor of [SearchAndSelectPane.Rendering.Events]. */
object EventsDescriptor : () -> MessageDescriptor<SearchAndSelectPane.Rendering.Events> {
    /**
     * The Repeated type wraps a Message element type to declare a list of SDKEvent; the other
     * three fields use Message directly. Each tag is number << 3 | 2. on_appear writes 0x0A before
     * every list element, so three appearances yield three separate 0x0A records.
     * on_tap_no_results uses 0x22, since 4 << 3 | 2 = 34. Field numbers and JSON names must stay
     * unique within the message, and changing either breaks reading binary or JSON data written
     * earlier.
     */
    public override operator fun invoke(): MessageDescriptor<SearchAndSelectPane.Rendering.Events> =
        MessageDescriptor(
            messageClass = SearchAndSelectPane.Rendering.Events::class,
            messageCompanion = SearchAndSelectPane.Rendering.Events,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor = OnAppearAccessor(SearchAndSelectPane.Rendering.Events),
                    name = "on_appear",
                    number = 1,
                    type = FieldDescriptor.Type.Repeated<SDKEvent>(
                        valueType =
                        FieldDescriptor.Type.Message(
                            messageCompanion = SDKEvent
                        )
                    ),
                    value = OnAppearCodec,
                    jsonName = "onAppear"
                ),
                FieldDescriptor(
                    messageDescriptor =
                    OnSearchAccessor(SearchAndSelectPane.Rendering.Events),
                    name =
                    "on_search",
                    number = 2,
                    type =
                    FieldDescriptor.Type.Message(
                        messageCompanion =
                        SDKEvent
                    ),
                    value = OnSearchCodec,
                    jsonName = "onSearch"
                ),
                FieldDescriptor(
                    messageDescriptor =
                    OnSubmitAccessor(SearchAndSelectPane.Rendering.Events),
                    name =
                    "on_submit",
                    number = 3,
                    type =
                    FieldDescriptor.Type.Message(
                        messageCompanion =
                        SDKEvent
                    ),
                    value = OnSubmitCodec,
                    jsonName = "onSubmit"
                ),
                FieldDescriptor(
                    messageDescriptor =
                    OnTapNoResultsAccessor(SearchAndSelectPane.Rendering.Events),
                    name =
                    "on_tap_no_results",
                    number = 4,
                    type =
                    FieldDescriptor.Type.Message(
                        messageCompanion =
                        SDKEvent
                    ),
                    value = OnTapNoResultsCodec,
                    jsonName = "onTapNoResults"
                )
            )
        )
}
