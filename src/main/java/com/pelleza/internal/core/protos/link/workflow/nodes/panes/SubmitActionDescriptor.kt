/*
 * Describes SubmitAction as a message with one string field, selected_id, read and written through
 * SelectedIdProperty and encoded by SelectedIdCodec.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import com.pelleza.internal.SelectedIdCodec
import com.pelleza.internal.SelectedIdProperty
import pbandk.FieldDescriptor
import pbandk.MessageDescriptor

/** Builds the message descriptor of [SearchAndSelectPane.Actions.SubmitAction]. */
object SubmitActionDescriptor : () -> MessageDescriptor<SearchAndSelectPane.Actions.SubmitAction> {
    /**
     * With number 1 and the length-delimited wire type, a set selected_id follows tag 0x0A, so "x"
     * encodes as 0A 01 78. The whole SubmitAction is in turn the payload of the submit case of
     * Actions.
     */
    public override operator fun invoke(): MessageDescriptor<SearchAndSelectPane.Actions.SubmitAction> =
        MessageDescriptor(
            messageClass = SearchAndSelectPane.Actions.SubmitAction::class,
            messageCompanion = SearchAndSelectPane.Actions.SubmitAction,
            fields = listOf(
                FieldDescriptor(
                    messageDescriptor =
                    SelectedIdProperty(SearchAndSelectPane.Actions.SubmitAction),
                    name = "selected_id",
                    number = 1,
                    type = FieldDescriptor.Type.Primitive.String(),
                    value = SelectedIdCodec,
                    jsonName = "selectedId"
                )
            )
        )
}
