package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates an [SearchAndSelectPane.Actions.ExitAction] with default field values. */
object ExitActionFactory : () -> Any {
    /**
     * Returns a new ExitAction on each call; the result is typed as Any, so callers must cast it.
     */
    public override operator fun invoke(): Any = SearchAndSelectPane.Actions.ExitAction()
}
