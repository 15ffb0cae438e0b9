package com.pelleza.internal.link

import kotlinx.coroutines.flow.MutableSharedFlow

/** Where LinkWebViewActivity reports that it was paused or resumed. */
internal val visibilityStateChangedLiveData = MutableSharedFlow<LinkWebViewActivity.VisibilityState>()
