/*
 * Gives every view model the shared managers, the progress and message LiveData, and two ways to
 * run repository calls. launch starts a coroutine in viewModelScope and routes any exception to
 * the handleError LiveData and a callback. emit wraps one call in a liveData block that reports
 * Loading, then Success or Error, then Finished. Both judge a response envelope with checkStatus.
 * The locale used for prices is built in init and rebuilt by setLanguageAndCountry.
 */
package com.briverex.briverex.ui.base

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.network.NetworkUtils
import com.briverex.briverex.data.DataManagerRepository
import com.briverex.briverex.data.marketing.adjust.AdjustManagerRepository
import com.briverex.briverex.data.marketing.apptimize.ApptimizeManagerRepository
import com.briverex.briverex.data.marketing.braze.BrazeManagerRepository
import com.briverex.briverex.data.marketing.branch.BranchManagerRepository
import com.briverex.briverex.data.marketing.firebase.FirebaseAnalyticsManagerRepository
import com.briverex.briverex.data.marketing.mixpanel.MixPanelManagerRepository
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject
import zendesk.chat.ChatConfiguration
import java.util.Locale

/**
 * Base of every view model: the managers come from Koin, repository calls run through [launch]
 * (callbacks) or [emit] (a LiveData of [Resource] states), and [checkStatus] tells a failed
 * response envelope from a good one.
 */
open class BaseViewModel : ViewModel(), KoinComponent {

    /**
     * Resolved by Koin on first use; init already reads dataManager, so Koin must be started
     * before any view model is made.
     */
    val dataManager: DataManagerRepository by inject()
    val mixPanelManager: MixPanelManagerRepository by inject()
    val firebaseAnalyticsManager: FirebaseAnalyticsManagerRepository by inject()
    val brazeManager: BrazeManagerRepository by inject()
    val apptimizeManager: ApptimizeManagerRepository by inject()
    val adjustManager: AdjustManagerRepository by inject()
    val branchManager: BranchManagerRepository by inject()
    val mContext: Context by inject()

    val schedulerProvider = SchedulerProvider()
    val compositeDisposable = CompositeDisposable()

    val showProgress: MutableLiveData<Boolean> = MutableLiveData()
    val showMainScreen: MutableLiveData<Boolean> = MutableLiveData()
    open var showLiveChat: MutableLiveData<ChatConfiguration> = MutableLiveData()
    /**
     * Read once when the view model is made, not refreshed later.
     */
    val userIpAddress: MutableLiveData<String> = MutableLiveData(NetworkUtils.getLocalIpAddress())

    /** A message for the screen to show (toast); handleError carries the message of a failed call. */
    val showMessage: MutableLiveData<String> = MutableLiveData()
    val handleError: MutableLiveData<String> = MutableLiveData()

    /** The screen that led here, passed on to the analytics events. */
    var trigger: String = ""

    /** The preferred language with the preferred country, for prices and currencies. */
    var local: Locale = Locale.getDefault()

    init {
        setLanguageAndCountry()
    }

    /**
     * Kotlin already makes a getDataManager for the property; the JVM name on this function keeps
     * the two from clashing, and the same holds for the renamed getters and setter below.
     */
    @JvmName("dataManagerValue")
    fun getDataManager() = dataManager

    @JvmName("mixPanelManagerValue")
    fun getMixPanelManager() = mixPanelManager

    @JvmName("firebaseAnalyticsManagerValue")
    fun getFirebaseAnalyticsManager() = firebaseAnalyticsManager

    @JvmName("showProgressValue")
    fun getShowProgress() = showProgress

    @JvmName("localValue")
    fun getLocal() = local

    @JvmName("triggerValue")
    fun getTrigger() = trigger

    @JvmName("triggerUpdate")
    fun setTrigger(trigger: String) {
        this.trigger = trigger
    }

    /** Takes the language and country chosen since the view model was made. */
    fun setLanguageAndCountry() {
        // Example: language "en" and country code "gb" give Locale("en", "GB"); the country is
        // upper-cased with the English locale so the device's own locale cannot change the
        // letters.
        local = Locale(LanguageSetting.getLanguage(), dataManager.preferredCountry.countryCode.toUpperCase(Locale.ENGLISH))
    }

    fun showLoadingProgress() {
        // postValue works from any thread; values posted before the main thread runs reach
        // observers only as the last one.
        showProgress.postValue(true)
    }

    fun hideLoadingProgress() {
        showProgress.postValue(false)
    }

    open fun liveChat() {
        showLiveChat.postValue(
            ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(false)
                .build()
        )
    }

    /**
     * Runs [tryBlock] in the view model's scope and hands its result to [handleSuccess]; an
     * exception from either goes to [handleError] with the loading indicator hidden.
     */
    fun <R> launch(
        tryBlock: suspend () -> R,
        handleSuccess: (R) -> Unit,
        handleError: (Throwable) -> Unit
    ): Job = viewModelScope.launch {
        try {
            // An exception thrown by handleSuccess is caught here as well, so it also takes the
            // error path.
            handleSuccess(tryBlock())
        } catch (e: CancellationException) {
            // Cancellation, as when the view model is cleared, is passed on and never reported as
            // an error.
            throw e
        } catch (e: Exception) {
            Logger.d(e)
            hideLoadingProgress()
            // The parameter shadows the property, hence the qualified name; a null message posts
            // an empty string.
            this@BaseViewModel.handleError.postValue(e.message ?: "")
            handleError(e)
        }
    }

    /** Without an error handler; also the form launch({ call }) { result -> ... }. */
    fun <R> launch(tryBlock: suspend () -> R, handleSuccess: (R) -> Unit = {}): Job =
        launch(tryBlock, handleSuccess, {})

    /**
     * The call as LiveData: Loading, then Success with the data or Error with the server's
     * message, then Finished. [onSuccess] gets the good envelope, [onError] the failure.
     */
    fun <T> emit(
        block: suspend () -> Model<T>,
        onSuccess: (Model<T>) -> Unit,
        onError: (Throwable) -> Unit = {}
    ): LiveData<Resource<T>> = liveData {
        // The block runs once the LiveData has an active observer, so nothing is called until a
        // screen observes it.
        emit(Resource.Loading())
        try {
            val model = block()
            // Example: an envelope with status false and message "Closed" gives Loading,
            // Error("Closed"), Finished, and onError gets an IllegalStateException with that
            // message; onSuccess is not called.
            if (checkStatus(model)) {
                emit(Resource.Error(model.message ?: ""))
                onError(IllegalStateException(model.message ?: ""))
            } else {
                emit(Resource.Success(model.data))
                onSuccess(model)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.d(e)
            emit(Resource.Error(e.message ?: ""))
            onError(e)
        }
        // Reached after both the success and the error path, but not when the block is cancelled,
        // as that exception is rethrown.
        emit(Resource.Finished())
    }

    /** The form with the call as trailing lambda: emit { call }. */
    fun <T> emit(block: suspend () -> Model<T>): LiveData<Resource<T>> = emit(block, {}, {})

    /** True when the envelope reports a failure, so the caller stops handling it. */
    fun checkStatus(model: Model<*>): Boolean = model.isError || !model.status

    /**
     * True only for a transport failure (an error envelope without an HTTP code); the caller
     * handles a false status, an HTTP error included, itself.
     */
    fun isTransportFailure(model: Model<*>): Boolean = model.isError && model.code == 0

    /**
     * A member checkStatus(Model) and an extension on Model would both compile to a method taking
     * one Model, so the extensions get their own JVM names.
     */
    @JvmName("checkStatusOf")
    fun Model<*>.checkStatus(): Boolean = checkStatus(this)

    @JvmName("isTransportFailureOf")
    fun Model<*>.isTransportFailure(): Boolean = isTransportFailure(this)

    /** The screen is going away: the rx work it started (streams, subscriptions) is dropped. */
    fun onDetach() {
        // clear disposes what was added and leaves the container usable for later subscriptions.
        compositeDisposable.clear()
    }

    /** Starts the timed analytics event of a sign-in screen, e.g. "(Login)". */
    fun logTimeStartedEvent(screen: String) {
        mixPanelManager.logTimeEventStarted(screen)
    }

    /** Ends the timed analytics event that logTimeStartedEvent started for the screen. */
    fun trackTimeFinishedEvent(screen: String, properties: JSONObject = JSONObject()) {
        mixPanelManager.trackTimeEventFinished(screen, properties)
    }

    /** Counts a sign-in screen whose step the user completed. */
    fun logCompletedEvent(screen: String) {
        mixPanelManager.logCompletedCount(screen)
    }

    /** Signs the user in on this device (stored with its token) and names them to the marketing tools. */
    fun saveUser(user: AuthenticatedUser) {
        dataManager.setUser(user)
        // Mixpanel gets the current trigger with the user, so setTrigger should come before this
        // call.
        mixPanelManager.loginUser(user, trigger)
        brazeManager.setUser(user)
        apptimizeManager.setUser(user)
    }

    override fun onCleared() {
        // Cleared here too, so subscriptions end with the view model even when onDetach was never
        // called.
        compositeDisposable.clear()
        super.onCleared()
    }
}
