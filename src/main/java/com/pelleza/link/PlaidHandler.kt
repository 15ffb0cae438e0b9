package com.pelleza.link

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.Fragment
import com.pelleza.internal.loading.LoadingActivity
import com.pelleza.link.configuration.LinkTokenConfiguration
import com.pelleza.link.result.LinkResultHandler

/**
 * Opens Link for a result, so that the caller's onActivityResult receives it.
 */
class PlaidHandler internal constructor(
    val application: Application,
    val linkTokenConfiguration: LinkTokenConfiguration
) {

    fun open(activity: Activity): Boolean {
        activity.startActivityForResult(Intent(activity, LoadingActivity::class.java), LinkResultHandler.LINK_REQUEST_CODE)
        return true
    }

    /** Started from the fragment itself, so the result reaches the fragment's onActivityResult. */
    @Suppress("DEPRECATION")
    fun open(fragment: Fragment): Boolean {
        fragment.startActivityForResult(
            Intent(fragment.requireContext(), LoadingActivity::class.java),
            LinkResultHandler.LINK_REQUEST_CODE
        )
        return true
    }
}
