/*
 * Shows the loading layout, then immediately starts LinkWebViewActivity and finishes itself. The
 * intent flags pass the caller's result target on to the web view activity.
 */
package com.pelleza.internal.loading

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.pelleza.internal.BaseActivity
import com.pelleza.internal.InternalUtils
import com.pelleza.internal.LoadingModule
import com.pelleza.internal.LoadingViewModel
import com.pelleza.internal.LoadingViewModelFactory
import com.pelleza.internal.link.LinkWebViewActivity
import com.pelleza.link.R
import io.reactivex.disposables.CompositeDisposable

class LoadingActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    init {
        // Sets up a lazily created view model backed by this activity's ViewModelStore
        viewModels<LoadingViewModel> { LoadingViewModelFactory(LoadingModule(application)) }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        val intent = Intent(this, LinkWebViewActivity::class.java)
        // FORWARD_RESULT makes a result set by LinkWebViewActivity go to whoever started this
        // activity. CLEAR_TOP removes any activities above an existing LinkWebViewActivity in the
        // task.
        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()

        InternalUtils.initialize(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription added to the composite. After this the composite also
        // disposes anything added to it immediately.
        disposables.dispose()
    }

    companion object
}
