/*
 * Inflates the loading_fragment layout and returns its root through a LoadingFragmentBinding,
 * adding no other behaviour to the view.
 */
package com.pelleza.internal.screens.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.pelleza.internal.LoadingFragmentBinding
import com.pelleza.link_sdk_v3.R

internal class LoadingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.loading_fragment, container, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException if the layout's root view is not a FrameLayout.
        val b = LoadingFragmentBinding(rootView as FrameLayout)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
