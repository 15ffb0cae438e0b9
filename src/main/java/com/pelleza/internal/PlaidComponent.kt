/*
 * Builds the application-wide objects Link's screens depend on and holds the logging switch.
 * PlaidComponent creates one of each dependency when it is constructed, and ApiService shares its
 * Config, so every request uses a base URL read from a system property at call time.
 * InternalUtils.initialize copies the configured log level into Plog, which drops messages below
 * that priority.
 */
package com.pelleza.internal

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.pelleza.internal.link.LinkDependencyFragment
import com.pelleza.link.internal.BasePlaid
import okhttp3.OkHttpClient

/** The application-wide dependencies Link's activities are built from. */
class PlaidComponent(val application: Application) : LinkDependencyFragment.ParentComponent {
    override val gson = Gson()
    override val config = Config()
    /**
     * Gets this component's config, so requests and linkUrl read the same base URL setting.
     */
    override val apiService = ApiService(config)
    override val linkStorage = LinkStorage()
    override val analytics = Analytics()
    override val eventLogger = EventLogger()
    override val preferences = Preferences()
}

/** Where the link service lives: the setting [BASE_URL_SETTING] (a system property). */
class Config {
    val baseUrl: String
        get() = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL)!!.removeSuffix("/") + "/"

    /** The link page for [token]. */
    fun linkUrl(token: String): String = baseUrl + "link?token=" + Uri.encode(token)

    companion object {
        const val BASE_URL_SETTING = "pelleza.link.baseUrl"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8790/"
    }
}

/** The HTTP client of the link service. */
class ApiService(val config: Config) {
    /**
     * One OkHttpClient per ApiService, shared by all of its calls.
     */
    val client = OkHttpClient()
}

class LinkStorage

class Analytics

class EventLogger

class Preferences

object InternalUtils {

    /** Applies the configured log level. */
    fun initialize(context: Context) {
        // Does nothing when no configuration has been set, leaving Plog's level as it was.
        BasePlaid.INSTANCE.linkTokenConfiguration?.let { Plog.minPriority = it.logLevel.priority }
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}

object Plog {
    var minPriority = Log.ERROR

    fun log(priority: Int, throwable: Throwable?, message: String?) {
        // Android priorities rise with severity, so with minPriority at ERROR only ERROR and
        // ASSERT are written.
        if (priority >= minPriority) {
            // Message and stack trace go out as one entry, separated by a line break; a null
            // message leaves only the trace.
            Log.println(priority, "Link", listOfNotNull(message, throwable?.let(Log::getStackTraceString)).joinToString("\n"))
        }
    }

    fun e(message: String) = log(Log.ERROR, null, message)
}

class LoadingModule(val application: Application)

class LoadingViewModel : ViewModel()

class LoadingViewModelFactory(private val loadingModule: LoadingModule) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoadingViewModel() as T
}
