/*
 * Builds the dependency graph for the Link screen. It is used as the retained fragment that
 * DependencyFragment.onActivityCreated asks for a component before attaching itself. The graph
 * joins an ActivityModule wrapping the calling activity with the application-level component taken
 * from BasePlaid.INSTANCE. That component must expose the shared services listed in
 * ParentComponent.
 */
package com.pelleza.internal.link

import com.google.gson.Gson
import com.pelleza.internal.Analytics
import com.pelleza.internal.ApiService
import com.pelleza.internal.Config
import com.pelleza.internal.DaggerLinkDependencyFragment_Component
import com.pelleza.internal.EventLogger
import com.pelleza.internal.LinkStorage
import com.pelleza.internal.LinkWebViewParentComponent
import com.pelleza.internal.Preferences
import com.pelleza.internal.RibActivity
import com.pelleza.internal.RibComponent
import com.pelleza.internal.core.ribs.android.DependencyFragment
import com.pelleza.link.internal.BasePlaid
import dagger.internal.Preconditions

class LinkDependencyFragment :
    DependencyFragment<LinkDependencyFragment, LinkDependencyFragment.Component>() {

    /**
     * The application-level component is cast to ParentComponent, so if it does not implement that
     * interface this throws ClassCastException. The null checks throw before the generated
     * component is built.
     */
    override fun createComponent(ribActivity: RibActivity<*, *>): Component {
        val activityModule = Preconditions.checkNotNull(ActivityModule(ribActivity))
        val parentComponent = Preconditions.checkNotNull(
            BasePlaid.INSTANCE.providePlaidComponent(ribActivity.application) as ParentComponent
        )
        Preconditions.checkBuilderRequirement(activityModule, ActivityModule::class.java)
        Preconditions.checkBuilderRequirement(parentComponent, ParentComponent::class.java)
        return DaggerLinkDependencyFragment_Component(activityModule, parentComponent)
    }

    /**
     * Being a RibComponent typed on this fragment lets attach receive it, and being a
     * LinkWebViewParentComponent lets LinkWebViewActivity pass it as the parent of the web view
     * graph.
     */
    abstract class Component : RibComponent<Component, LinkDependencyFragment>, LinkWebViewParentComponent

    class ActivityModule(val ribActivity: RibActivity<*, *>)

    /**
     * Each property is a service that the application-level component must supply to the Link
     * graph.
     */
    interface ParentComponent {
        val gson: Gson
        val apiService: ApiService
        val config: Config
        val linkStorage: LinkStorage
        val analytics: Analytics
        val eventLogger: EventLogger
        val preferences: Preferences
    }
}
