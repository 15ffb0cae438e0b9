/*
 * Base of the workflow pane fragments. The model id travels in the arguments set by withModelId,
 * and the view model is built lazily from it by reflection. The host activity must be a
 * RibActivity whose router implements PaneHostComponent, and the model class needs a public
 * constructor taking a String and a PaneHostComponent.
 */
package com.pelleza.internal.screens

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelleza.internal.PaneHostComponent
import com.pelleza.internal.PaneViewModel
import com.pelleza.internal.RibActivity

/**
 * A workflow pane. Its model is built for the pane id in its arguments, with the activity's
 * router as the pane's host.
 */
abstract class WorkflowPaneFragment<VM : PaneViewModel>(private val viewModelClass: Class<VM>) : Fragment() {

    val viewModel: VM by lazy {
        // ViewModelProvider keeps the model across configuration changes, so this factory runs
        // only when this fragment has no model yet.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.getConstructor(String::class.java, PaneHostComponent::class.java).newInstance(
                    requireArguments().getString(MODEL_ID),
                    (requireActivity() as RibActivity<*, *>).router as PaneHostComponent
                )
        })[viewModelClass]
    }

    open fun clearFindViewByIdCache() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has released the view, so subclasses can drop view lookups
        // they cached.
        clearFindViewByIdCache()
    }

    companion object {
        private const val MODEL_ID = "model_id"

        /**
         * Returns the same fragment, with its arguments replaced by a bundle holding only the
         * model id.
         */
        fun <F : WorkflowPaneFragment<*>> withModelId(fragment: F, modelId: String) =
            fragment.apply { arguments = bundleOf(MODEL_ID to modelId) }
    }
}
