package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates a [SearchAndSelectPane.Actions.TapNoResultsAction] with default field values. */
object TapNoResultsActionFactory : () -> Any {
    /**
     * Returns a new TapNoResultsAction on each call; the result is typed as Any, so callers must
     * cast it.
     */
    public override operator fun invoke(): Any = SearchAndSelectPane.Actions.TapNoResultsAction()
}
