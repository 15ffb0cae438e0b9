package com.pelleza.internal

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.pelleza.internal.link.LinkDependencyFragment

/** Written by hand in the shape Dagger generates for [LinkDependencyFragment.Component]. */
class DaggerLinkDependencyFragment_Component(
    private val activityModule: LinkDependencyFragment.ActivityModule,
    private val parentComponent: LinkDependencyFragment.ParentComponent
) : LinkDependencyFragment.Component() {

    private var fragment: LinkDependencyFragment? = null

    override fun attach(fragment: LinkDependencyFragment) {
        this.fragment = fragment
    }

    /** The retained fragment's current activity, so a recreated activity is used. */
    override fun activity(): FragmentActivity = fragment?.activity ?: activityModule.ribActivity

    override fun context(): Context = activity()

    override fun config() = parentComponent.config

    override fun apiService() = parentComponent.apiService
}
