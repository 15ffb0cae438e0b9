package com.pelleza.link.result

import android.content.Intent

/**
 * Turns the result of a Link run into a call of [onSuccess] or [onExit]. Returns false for
 * results that are not Link's.
 */
class LinkResultHandler(
    private val onSuccess: (LinkSuccess) -> Unit,
    private val onExit: (LinkExit) -> Unit
) {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != LINK_REQUEST_CODE || resultCode != LINK_RESULT_CODE) return false
        when (val result = data?.getSerializableExtra(EXTRA_LINK_RESULT)) {
            is LinkSuccess -> onSuccess(result)
            is LinkExit -> onExit(result)
            else -> onExit(LinkExit(LinkError.fromException(IllegalStateException("No Link result"))))
        }
        return true
    }

    companion object {
        const val LINK_REQUEST_CODE = 3364
        const val LINK_RESULT_CODE = 6148
        const val EXTRA_LINK_RESULT = "link_result"
    }
}
