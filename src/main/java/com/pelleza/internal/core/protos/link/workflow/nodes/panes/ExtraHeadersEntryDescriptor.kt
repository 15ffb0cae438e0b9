/*
 * Describes one entry of the extra_headers map of SearchAPI for pbandk. It follows the protobuf
 * convention that a map is sent as repeated entry messages, with the key as field 1 and the value
 * as field 2. Both fields are strings, each with its own accessor and codec.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.ExtraHeaderKeyAccessor
import com.pelleza.internal.ExtraHeaderKeyCodec
import com.pelleza.internal.ExtraHeaderValueAccessor
import com.pelleza.internal.ExtraHeaderValueCodec
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/** Builds the message descriptor of a key/value entry of the extra headers map. */
object ExtraHeadersEntryDescriptor :
    () -> MessageDescriptor<SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry> {
    /**
     * Numbers 1 and 2 must not change, because the map encoding fixes them: an entry with key "a"
     * and value "b" encodes as 0A 01 61 12 01 62. Under the proto3 JSON mapping the map is written
     * as a JSON object, so the key and value names here never appear as JSON keys.
     */
    public override operator fun invoke():
        MessageDescriptor<SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry> =
        MessageDescriptor(
            messageClass =
            SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry::class,
            messageCompanion =
            SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor = ExtraHeaderKeyAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry
                    ),
                    name = "key",
                    number = 1,
                    type = FieldDescriptor.Type.Primitive.String(),
                    value = ExtraHeaderKeyCodec,
                    jsonName = "key"
                ),
                FieldDescriptor(
                    messageDescriptor = ExtraHeaderValueAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry
                    ),
                    name = "value",
                    number = 2,
                    type = FieldDescriptor.Type.Primitive.String(),
                    value = ExtraHeaderValueCodec,
                    jsonName = "value"
                )
            )
        )
}
