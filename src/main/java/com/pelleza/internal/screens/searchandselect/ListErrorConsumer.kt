/*
 * Logs any Throwable from the item list stream through Plog at Log.ASSERT priority.
 */
package com.pelleza.internal.screens.searchandselect

import android.util.Log
import com.pelleza.internal.Plog
import io.reactivex.functions.Consumer

internal object ListErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) = Plog.log(Log.ASSERT, e, null)
}
