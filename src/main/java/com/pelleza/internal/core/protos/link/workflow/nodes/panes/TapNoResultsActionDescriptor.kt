/*
 * Declares TapNoResultsAction with no fields, so choosing it as an Actions case is the only
 * information it carries.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.MessageDescriptor

/** Builds the message descriptor of [SearchAndSelectPane.Actions.TapNoResultsAction], which has no fields. */
object TapNoResultsActionDescriptor :
    () -> MessageDescriptor<SearchAndSelectPane.Actions.TapNoResultsAction> {
    /**
     * Encoded alone it takes zero bytes; as the tap_no_results case of Actions it appears as tag
     * 0x12 with length 0.
     */
    public override operator fun invoke(): MessageDescriptor<SearchAndSelectPane.Actions.TapNoResultsAction> =
        MessageDescriptor(
            messageClass = SearchAndSelectPane.Actions.TapNoResultsAction::class,
            messageCompanion = SearchAndSelectPane.Actions.TapNoResultsAction,
            fields = emptyList()
        )
}
