package com.pelleza.internal.core.ribs.android

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pelleza.internal.RibActivity
import com.pelleza.internal.RibComponent
import com.pelleza.internal.ViewRouter

/**
 * A base [Fragment] class for dependency graphs implemented using the [RibComponent] from RIBs.
 *
 * @param Self the subclass projecting this [DependencyFragment].
 * @param C the [RibComponent] to store.
 * @property component the stored [RibComponent].
 */
abstract class DependencyFragment<Self : DependencyFragment<Self, C>, C : RibComponent<C, Self>> :
    Fragment() {

    /** The [RibComponent] stored by this object. */
    var component: C? = null

    /**
     * Creates a new [RibComponent] instance for this [DependencyFragment].
     *
     * @param ribActivity the [RibActivity] from which this method is being called.
     * @return a new [RibComponent] instance to store.
     */
    abstract fun createComponent(ribActivity: RibActivity<*, *>): C

    /**
     * Initialize the stored [RibComponent] if null and attach this [DependencyFragment].
     *
     * @param savedInstanceState the saved state, if any.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Retaining the fragment keeps the stored component across configuration changes, so the
        // null check below finds the earlier one.
        retainInstance = true
        // A new component is stored only on first creation; a retained fragment keeps its existing
        // one.
        if (component == null) {
            component = createComponent(activity as RibActivity<*, *>)
        } else {
            createComponent(activity as RibActivity<*, *>)
        }
        // Attach comes before the view is built, because the activity's createView reads this
        // fragment's component.
        component!!.attach(this as Self)

        val ribActivity = activity as RibActivity<*, *>?
        if (ribActivity != null) {
            ribActivity.rootViewGroup = ribActivity.findViewById(android.R.id.content)
            ribActivity.router = ribActivity.createView(ribActivity.rootViewGroup)
            val viewRouter = ribActivity.router
            if (viewRouter is ViewRouter) {
                val childView = viewRouter.view
                // Only a ViewRouter carries a view to add to the content frame; other routers
                // attach without one.
                childView?.let { ribActivity.rootViewGroup.addView(it) }
            }
            ribActivity.router!!.attach()
        }
    }
}
