/*
 * Describes the Actions message of a search-and-select pane for the pbandk runtime. Each
 * FieldDescriptor ties a protobuf field name, wire number and JSON name to an accessor over the
 * message and to a codec. It also names the nested message type whose companion decodes that
 * field. All three fields are flagged as oneof members, so a message carries at most one of
 * submit, tap_no_results or exit.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.ExitActionAccessor
import com.pelleza.internal.ExitActionCodec
import com.pelleza.internal.SubmitActionAccessor
import com.pelleza.internal.SubmitActionCodec
import com.pelleza.internal.TapNoResultsActionAccessor
import com.pelleza.internal.TapNoResultsActionCodec
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/** Builds the message descriptor of [SearchAndSelectPane.Actions]; its three fields form a oneof. */
object ActionsDescriptor : () -> MessageDescriptor<SearchAndSelectPane.Actions> {
    /**
     * A new descriptor is built on every call, since the expression body constructs the list and
     * its entries afresh. Numbers 1 to 3 are wire tags: a tag is number << 3 | 2 for
     * length-delimited data, so submit is preceded by 0x0A and exit by 0x1A. Renumbering therefore
     * breaks reading existing data. Each jsonName is the lowerCamelCase form of its name, so
     * tap_no_results becomes tapNoResults.
     */
    public override operator fun invoke(): MessageDescriptor<SearchAndSelectPane.Actions> =
        MessageDescriptor(
            messageClass = SearchAndSelectPane.Actions::class,
            messageCompanion = SearchAndSelectPane.Actions,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor = SubmitActionAccessor(SearchAndSelectPane.Actions),
                    name = "submit",
                    number = 1,
                    type =
                    FieldDescriptor.Type.Message(
                        messageCompanion =
                        SearchAndSelectPane.Actions.SubmitAction
                    ),
                    value = SubmitActionCodec,
                    oneofMember =
                    true,
                    jsonName = "submit"
                ),
                FieldDescriptor(
                    messageDescriptor = TapNoResultsActionAccessor(SearchAndSelectPane.Actions),
                    name = "tap_no_results",
                    number = 2,
                    type =
                    FieldDescriptor.Type.Message(
                        messageCompanion =
                        SearchAndSelectPane.Actions.TapNoResultsAction
                    ),
                    value = TapNoResultsActionCodec,
                    oneofMember =
                    true,
                    jsonName = "tapNoResults"
                ),
                FieldDescriptor(
                    messageDescriptor = ExitActionAccessor(SearchAndSelectPane.Actions),
                    name = "exit",
                    number = 3,
                    type =
                    FieldDescriptor.Type.Message(
                        messageCompanion =
                        SearchAndSelectPane.Actions.ExitAction
                    ),
                    value = ExitActionCodec,
                    oneofMember =
                    true,
                    jsonName = "exit"
                )
            )
        )
}
