package com.pelleza.link.exception

/** Link was started or resumed without a network connection. */
object LinkNoNetworkException : Exception("No network connection")
