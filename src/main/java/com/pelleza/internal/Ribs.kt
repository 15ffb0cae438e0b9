package com.pelleza.internal

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.pelleza.internal.core.ribs.android.DependencyFragment

/** Base of the SDK's activities. */
abstract class BaseActivity : FragmentActivity()

/** Attaches a unit of logic, once its component is built. */
abstract class Router {
    abstract fun attach()
}

/** A [Router] whose [view] DependencyFragment adds to the content frame. */
abstract class ViewRouter(val view: View?) : Router()

interface RibComponent<C, F> {
    fun attach(fragment: F)
}

/**
 * An activity whose dependencies live in a retained [DependencyFragment], which builds the view
 * through [createView] once the component exists.
 */
abstract class RibActivity<V : View, R : Router> : BaseActivity() {

    var fragment: DependencyFragment<*, *>? = null
    lateinit var rootViewGroup: ViewGroup
    var router: Router? = null

    abstract fun createView(parentViewGroup: ViewGroup): Router

    abstract fun createFragment(): DependencyFragment<*, *>

    abstract fun getName(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment = supportFragmentManager.findFragmentByTag(getName()) as DependencyFragment<*, *>?
            ?: createFragment().also { supportFragmentManager.beginTransaction().add(it, getName()).commitNow() }
    }
}
