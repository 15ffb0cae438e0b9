package com.pelleza.link.result

/** The user left Link; [error] is null when the user simply closed it. */
data class LinkExit(val error: LinkError?) : LinkResult()
