package com.pelleza.link

import android.app.Application
import com.pelleza.link.configuration.LinkTokenConfiguration
import com.pelleza.link.internal.BasePlaid

/**
 * Entry point of Link: keeps the configuration and hands back the handler that opens Link.
 */
object Plaid {

    @JvmStatic
    fun create(application: Application, linkTokenConfiguration: LinkTokenConfiguration): PlaidHandler {
        BasePlaid.INSTANCE.linkTokenConfiguration = linkTokenConfiguration
        return PlaidHandler(application, linkTokenConfiguration)
    }
}
