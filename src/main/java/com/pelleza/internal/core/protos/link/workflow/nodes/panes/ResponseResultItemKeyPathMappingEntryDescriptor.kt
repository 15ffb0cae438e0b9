/*
 * Describes one entry of the response_result_item_key_path_mapping map of SearchAPI. It is laid
 * out as protobuf map entries require, with a string key as field 1 and a string value as field 2.
 * Each is read and written through its own accessor and encoded by its own codec.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.ResultKeyPathKeyAccessor
import com.pelleza.internal.ResultKeyPathKeyCodec
import com.pelleza.internal.ResultKeyPathValueAccessor
import com.pelleza.internal.ResultKeyPathValueCodec
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/** Builds the message descriptor of a key/value entry of the result item key path mapping. */
object ResponseResultItemKeyPathMappingEntryDescriptor :
    () -> MessageDescriptor<SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry> {
    /**
     * As with every protobuf map, when a key appears twice on the wire the last entry read wins.
     * An entry that lacks its key or value decodes with that field's default. Keep the numbers at
     * 1 and 2 so that entries written earlier still parse, for example key "k" with value "v" as
     * 0A 01 6B 12 01 76.
     */
    public override operator fun invoke():
        MessageDescriptor<SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry> =
        MessageDescriptor(
            messageClass =
            SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry::class,
            messageCompanion =
            SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor = ResultKeyPathKeyAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry
                    ),
                    name = "key",
                    number = 1,
                    type = FieldDescriptor.Type.Primitive.String(),
                    value = ResultKeyPathKeyCodec,
                    jsonName = "key"
                ),
                FieldDescriptor(
                    messageDescriptor = ResultKeyPathValueAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry
                    ),
                    name = "value",
                    number = 2,
                    type = FieldDescriptor.Type.Primitive.String(),
                    value = ResultKeyPathValueCodec,
                    jsonName = "value"
                )
            )
        )
}
