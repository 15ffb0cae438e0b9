package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates a [SearchAndSelectPane.Actions] with default field values. */
object ActionsFactory : () -> Any {
    /**
     * Returns a new Actions on each call; the result is typed as Any, so callers must cast it.
     */
    public override operator fun invoke(): Any = SearchAndSelectPane.Actions()
}
