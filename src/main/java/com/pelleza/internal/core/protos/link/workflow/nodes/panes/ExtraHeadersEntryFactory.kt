package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates a [SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry] with default field values. */
object ExtraHeadersEntryFactory : () -> Any {
    /**
     * Returns a new ExtraHeadersEntry on each call; the result is typed as Any, so callers must
     * cast it.
     */
    public override operator fun invoke(): Any =
        SearchAndSelectPane.Rendering.SearchAPI.ExtraHeadersEntry()
}
