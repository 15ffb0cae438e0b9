package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates a [SearchAndSelectPane.Rendering] with default field values. */
object RenderingFactory : () -> Any {
    /**
     * Returns a new Rendering on each call; the result is typed as Any, so callers must cast it.
     */
    public override operator fun invoke(): Any = SearchAndSelectPane.Rendering()
}
