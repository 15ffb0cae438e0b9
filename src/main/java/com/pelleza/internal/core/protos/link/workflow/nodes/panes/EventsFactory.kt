package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates a [SearchAndSelectPane.Rendering.Events] with default field values. */
object EventsFactory : () -> Any {
    /**
     * Returns a new Events on each call; the result is typed as Any, so callers must cast it.
     */
    public override operator fun invoke(): Any = SearchAndSelectPane.Rendering.Events()
}
