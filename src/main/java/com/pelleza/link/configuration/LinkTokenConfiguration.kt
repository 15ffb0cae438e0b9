package com.pelleza.link.configuration

/** The link token Link runs with; a null or empty token ends Link with a LinkExit. */
class LinkTokenConfiguration private constructor(
    val token: String?,
    val logLevel: LinkLogLevel
) {

    class Builder {
        private var token: String? = null
        private var logLevel = LinkLogLevel.ERROR

        fun token(token: String?) = apply { this.token = token }

        fun logLevel(logLevel: LinkLogLevel) = apply { this.logLevel = logLevel }

        fun build() = LinkTokenConfiguration(token, logLevel)
    }
}
