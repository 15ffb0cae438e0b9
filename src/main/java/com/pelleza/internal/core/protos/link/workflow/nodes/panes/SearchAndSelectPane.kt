/*
 * Models the search-and-select pane. Actions is what the user did (submit a selected id, tap on no
 * results, or exit), and Rendering is what the pane shows, including a search API description.
 * Each message that implements Message has a companion with a lazily built default instance and a
 * descriptor made by its ...Descriptor initializer, so both are created on first use and then
 * shared. Each instance's descriptor getter returns its companion's, which toJson in PaneViewModel
 * walks to encode an Actions output. Rendering does not implement Message; loadPane builds it
 * field by field.
 */
package com.pelleza.internal.core.protos.link.workflow.nodes.panes

import pbandk.Message

/** The search-and-select pane's messages, written by hand in the shape pbandk generates. */
class SearchAndSelectPane {

    data class Actions(val action: Action<*>? = null) : Message {
        /**
         * Each getter is non-null only for its own case: an Actions holding Exit returns null from
         * submit and tapNoResults.
         */
        val submit: SubmitAction? get() = (action as? Action.Submit)?.value
        val tapNoResults: TapNoResultsAction? get() = (action as? Action.TapNoResults)?.value
        val exit: ExitAction? get() = (action as? Action.Exit)?.value
        override val descriptor get() = Companion.descriptor

        sealed class Action<V>(value: V) : Message.OneOf<V>(value) {
            class Submit(submit: SubmitAction) : Action<SubmitAction>(submit)
            class TapNoResults(tapNoResults: TapNoResultsAction) : Action<TapNoResultsAction>(tapNoResults)
            class Exit(exit: ExitAction) : Action<ExitAction>(exit)
        }

        companion object : Message.Companion<Actions> {
            override val defaultInstance by lazy { Actions() }
            /**
             * ActionsDescriptor is the lazy initializer, so the descriptor is built on first read
             * and then reused by every Actions.
             */
            override val descriptor by lazy(ActionsDescriptor)
        }

        data class SubmitAction(val selectedId: String = "") : Message {
            override val descriptor get() = Companion.descriptor

            companion object : Message.Companion<SubmitAction> {
                override val defaultInstance by lazy { SubmitAction() }
                override val descriptor by lazy(SubmitActionDescriptor)
            }
        }

        /**
         * Has no fields; only its presence in the action oneof matters.
         */
        class TapNoResultsAction : Message {
            override val descriptor get() = Companion.descriptor

            companion object : Message.Companion<TapNoResultsAction> {
                override val defaultInstance by lazy { TapNoResultsAction() }
                override val descriptor by lazy(TapNoResultsActionDescriptor)
            }
        }

        class ExitAction : Message {
            override val descriptor get() = Companion.descriptor

            companion object : Message.Companion<ExitAction> {
                override val defaultInstance by lazy { ExitAction() }
                override val descriptor by lazy(ExitActionDescriptor)
            }
        }
    }

    data class Rendering(
        val title: LocalizedString? = null,
        val initialItems: List<ListItem> = emptyList(),
        val searchNoResults: LocalizedString? = null,
        val searchNoResultsButton: LocalizedString? = null,
        val searchApi: SearchAPI? = null,
        val events: Events? = null
    ) {

        /**
         * onAppear can hold several events; each of the other triggers holds at most one.
         */
        data class Events(
            val onAppear: List<SDKEvent> = emptyList(),
            val onSearch: SDKEvent? = null,
            val onSubmit: SDKEvent? = null,
            val onTapNoResults: SDKEvent? = null
        ) : Message {
            override val descriptor get() = Companion.descriptor

            companion object : Message.Companion<Events> {
                override val defaultInstance by lazy { Events() }
                override val descriptor by lazy(EventsDescriptor)
            }
        }

        /**
         * Strings default to empty and maps to empty maps, which matches what loadPane fills in
         * when a key is absent from the reply.
         */
        data class SearchAPI(
            val urlPath: String = "",
            val postBody: String = "",
            val postBodyQueryReplacementToken: String = "",
            val extraHeaders: Map<String, String> = emptyMap(),
            val responseResultsJsonKey: String = "",
            val responseResultItemKeyPathMapping: Map<String, String> = emptyMap()
        ) : Message {
            override val descriptor get() = Companion.descriptor

            companion object : Message.Companion<SearchAPI> {
                override val defaultInstance by lazy { SearchAPI() }
                override val descriptor by lazy(SearchAPIDescriptor)
            }

            /**
             * One key-value pair of extraHeaders, in the entry-message shape used for proto maps.
             */
            data class ExtraHeadersEntry(val key: String = "", val value: String = "") : Message {
                override val descriptor get() = Companion.descriptor

                companion object : Message.Companion<ExtraHeadersEntry> {
                    override val defaultInstance by lazy { ExtraHeadersEntry() }
                    override val descriptor by lazy(ExtraHeadersEntryDescriptor)
                }
            }

            data class ResponseResultItemKeyPathMappingEntry(val key: String = "", val value: String = "") : Message {
                override val descriptor get() = Companion.descriptor

                companion object : Message.Companion<ResponseResultItemKeyPathMappingEntry> {
                    override val defaultInstance by lazy { ResponseResultItemKeyPathMappingEntry() }
                    override val descriptor by lazy(ResponseResultItemKeyPathMappingEntryDescriptor)
                }
            }
        }
    }
}
