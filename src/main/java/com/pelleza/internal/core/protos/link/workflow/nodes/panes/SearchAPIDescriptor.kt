/*
 * Describes the SearchAPI message of a pane Rendering for pbandk: four plain string fields and two
 * string-to-string maps, each bound to its own accessor and codec. No field is a oneof member, so
 * any subset may be present. Entries of the two maps match the layouts given by
 * ExtraHeadersEntryDescriptor and ResponseResultItemKeyPathMappingEntryDescriptor, with key as
 * field 1 and value as field 2. Both map fields declare String keys and String values through
 * Primitive.String types.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.ExtraHeadersAccessor
import com.pelleza.internal.ExtraHeadersCodec
import com.pelleza.internal.PostBodyAccessor
import com.pelleza.internal.PostBodyCodec
import com.pelleza.internal.PostBodyTokenAccessor
import com.pelleza.internal.PostBodyTokenCodec
import com.pelleza.internal.ResultKeyPathMappingAccessor
import com.pelleza.internal.ResultKeyPathMappingCodec
import com.pelleza.internal.ResultsJsonKeyAccessor
import com.pelleza.internal.ResultsJsonKeyCodec
import com.pelleza.internal.UrlPathAccessor
import com.pelleza.internal.UrlPathCodec
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/** Builds the message descriptor of [SearchAndSelectPane.Rendering.SearchAPI]. */
object SearchAPIDescriptor : () -> MessageDescriptor<SearchAndSelectPane.Rendering.SearchAPI> {
    /**
     * Fields are listed in number order, 1 to 6. Each string field is length-delimited, so its tag
     * is number << 3 | 2: url_path is 0x0A, post_body 0x12, post_body_query_replacement_token 0x1A
     * and response_results_json_key 0x2A. A map field is sent as one entry record per pair under
     * its own tag, 0x22 for extra_headers and 0x32 for the key path mapping, so two headers yield
     * two 0x22 records. jsonName gives the lowerCamelCase key used in JSON, such as
     * postBodyQueryReplacementToken. Changing any number or jsonName breaks reading data written
     * before.
     */
    public override operator fun invoke(): MessageDescriptor<SearchAndSelectPane.Rendering.SearchAPI> =
        MessageDescriptor(
            messageClass = SearchAndSelectPane.Rendering.SearchAPI::class,
            messageCompanion = SearchAndSelectPane.Rendering.SearchAPI,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor = UrlPathAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI
                    ),
                    name = "url_path",
                    number = 1,
                    type = FieldDescriptor.Type.Primitive.String(),
                    value = UrlPathCodec,
                    jsonName = "urlPath"
                ),
                FieldDescriptor(
                    messageDescriptor = PostBodyAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI
                    ),
                    name = "post_body",
                    number = 2,
                    type = FieldDescriptor.Type.Primitive.String(),
                    value = PostBodyCodec,
                    jsonName = "postBody"
                ),
                FieldDescriptor(
                    messageDescriptor = PostBodyTokenAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI
                    ),
                    name =
                    "post_body_query_replacement_token",
                    number = 3,
                    type =
                    FieldDescriptor.Type.Primitive.String(),
                    value = PostBodyTokenCodec,
                    jsonName = "postBodyQueryReplacementToken"
                ),
                FieldDescriptor(
                    messageDescriptor =
                    ExtraHeadersAccessor(SearchAndSelectPane.Rendering.SearchAPI),
                    name =
                    "extra_headers",
                    number = 4,
                    type = FieldDescriptor.Type.Map<String, String>(
                        keyType =
                        FieldDescriptor.Type.Primitive.String(),
                        valueType =
                        FieldDescriptor.Type.Primitive.String()
                    ),
                    value = ExtraHeadersCodec,
                    jsonName = "extraHeaders"
                ),
                FieldDescriptor(
                    messageDescriptor = ResultsJsonKeyAccessor(
                        SearchAndSelectPane.Rendering.SearchAPI
                    ),
                    name =
                    "response_results_json_key",
                    number = 5,
                    type =
                    FieldDescriptor.Type.Primitive.String(),
                    value = ResultsJsonKeyCodec,
                    jsonName = "responseResultsJsonKey"
                ),
                FieldDescriptor(
                    messageDescriptor =
                    ResultKeyPathMappingAccessor(SearchAndSelectPane.Rendering.SearchAPI),
                    name =
                    "response_result_item_key_path_mapping",
                    number = 6,
                    type = FieldDescriptor.Type.Map<String, String>(
                        keyType =
                        FieldDescriptor.Type.Primitive.String(),
                        valueType =
                        FieldDescriptor.Type.Primitive.String()
                    ),
                    value = ResultKeyPathMappingCodec,
                    jsonName = "responseResultItemKeyPathMapping"
                )
            )
        )
}
