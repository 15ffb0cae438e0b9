/*
 * FrameLayout at the root of the Link screen that keeps a reference to its progress bar once it
 * has been inflated.
 */
package com.pelleza.internal.link.root

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.pelleza.link_sdk_web.R

internal class LinkRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * If this is read before onFinishInflate has run, it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBar: ProgressBar

    public override fun onFinishInflate() {
        super.onFinishInflate()
        progressBar = findViewById(R.id.root_progress_bar)
    }
}
