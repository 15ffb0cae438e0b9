package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates a [SearchAndSelectPane.Actions.SubmitAction] with default field values. */
object SubmitActionFactory : () -> Any {
    /**
     * Returns a new SubmitAction on each call; the result is typed as Any, so callers must cast
     * it.
     */
    public override operator fun invoke(): Any = SearchAndSelectPane.Actions.SubmitAction()
}
