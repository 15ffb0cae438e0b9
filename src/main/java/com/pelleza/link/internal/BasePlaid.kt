/*
 * Keeps Link's process-wide state in one shared instance: a settable token configuration and a
 * PlaidComponent built on first request and reused afterwards. setLinkResultAndFinish is the exit
 * path: it packs a LinkResult into the activity's result Intent under the key LinkResultHandler
 * reads.
 */
package com.pelleza.link.internal

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.pelleza.internal.PlaidComponent
import com.pelleza.link.configuration.LinkTokenConfiguration
import com.pelleza.link.result.LinkResult
import com.pelleza.link.result.LinkResultHandler

/** Holds Link's configuration and application-wide component; reached as BasePlaid.INSTANCE. */
class BasePlaid private constructor() {

    var linkTokenConfiguration: LinkTokenConfiguration? = null

    private var plaidComponent: PlaidComponent? = null

    /** Ends [activity] with [result]; the caller's LinkResultHandler reads it. */
    fun setLinkResultAndFinish(activity: Activity, resultCode: Int, result: LinkResult) {
        activity.setResult(resultCode, Intent().putExtra(LinkResultHandler.EXTRA_LINK_RESULT, result))
        activity.finish()
    }

    /**
     * Builds the component only while none is held, so later calls return the first instance
     * whatever Application they pass.
     */
    fun providePlaidComponent(application: Application): Any =
        plaidComponent ?: PlaidComponent(application).also { plaidComponent = it }

    companion object {
        @JvmField
        val INSTANCE = BasePlaid()
    }
}
