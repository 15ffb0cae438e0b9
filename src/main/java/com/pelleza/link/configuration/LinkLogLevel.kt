package com.pelleza.link.configuration

/** Lowest android.util.Log priority that Link logs. */
enum class LinkLogLevel(val priority: Int) {
    VERBOSE(2), ERROR(6)
}
