/*
 * Produces a default mapping entry, returned as Any, so callers must cast it.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

/** Creates a [SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry] with default field values. */
object ResponseResultItemKeyPathMappingEntryFactory : () -> Any {
    /**
     * Each call makes a fresh instance rather than returning a shared one.
     */
    public override operator fun invoke(): Any =
        SearchAndSelectPane.Rendering.SearchAPI.ResponseResultItemKeyPathMappingEntry()
}
