/*
 * A Serializable error carried inside a LinkExit; fromException turns any throwable into a code
 * and message.
 */
package com.pelleza.link.result

import com.pelleza.link.exception.LinkNoNetworkException
import java.io.Serializable

data class LinkError(
    val errorCode: String,
    val errorMessage: String,
    val displayMessage: String?
) : Serializable {

    companion object {
        /**
         * NO_NETWORK only for LinkNoNetworkException, otherwise INTERNAL_ERROR. The message falls
         * back to the class name, and to "Unknown error" for a null exception.
         */
        @JvmStatic
        fun fromException(exception: Throwable?) = LinkError(
            if (exception is LinkNoNetworkException) "NO_NETWORK" else "INTERNAL_ERROR",
            exception?.message ?: exception?.javaClass?.name ?: "Unknown error",
            null
        )
    }
}
