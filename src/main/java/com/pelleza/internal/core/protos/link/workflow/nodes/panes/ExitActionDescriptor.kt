/*
 * Declares ExitAction as a message with no fields, so it only marks which Actions case is chosen.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.MessageDescriptor

/** Builds the message descriptor of [SearchAndSelectPane.Actions.ExitAction], which has no fields. */
object ExitActionDescriptor : () -> MessageDescriptor<SearchAndSelectPane.Actions.ExitAction> {
    /**
     * With an empty field list an encoded ExitAction has no bytes of its own; inside Actions it
     * appears as tag 0x1A with length 0.
     */
    public override operator fun invoke(): MessageDescriptor<SearchAndSelectPane.Actions.ExitAction> =
        MessageDescriptor(
            messageClass = SearchAndSelectPane.Actions.ExitAction::class,
            messageCompanion = SearchAndSelectPane.Actions.ExitAction,
            fields = emptyList()
        )
}
