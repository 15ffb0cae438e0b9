package com.pelleza.link.result

import java.io.Serializable

/** What Link hands back in the result Intent: a [LinkSuccess] or a [LinkExit]. */
abstract class LinkResult : Serializable
