package com.briverex.briverex.applications

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.AdjustAttributionHelper
import com.briverex.briverex.applications.helpers.AppTransitionStatus
import com.briverex.briverex.data.DataManagerRepository
import com.briverex.briverex.data.local.prefs.PreferencesManager
import com.briverex.briverex.data.local.prefs.PreferencesManagerRepository
import com.briverex.briverex.data.marketing.adjust.AdjustManagerRepository
import com.briverex.briverex.data.marketing.apptimize.ApptimizeManagerRepository
import com.briverex.briverex.data.marketing.braze.BrazeManagerRepository
import com.briverex.briverex.data.marketing.branch.BranchManagerRepository
import com.briverex.briverex.data.marketing.firebase.FirebaseAnalyticsManagerRepository
import com.briverex.briverex.data.marketing.firebase.FirebaseManagerRepository
import com.briverex.briverex.data.marketing.mixpanel.MixPanelManagerRepository
import com.briverex.briverex.data.models.CheckoutRedeemClean
import com.briverex.briverex.data.network.models.ApiHeader
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.GroupsRepository
import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.data.network.repositories.OffersRepository
import com.briverex.briverex.data.network.repositories.OrderSchedulesRepository
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.PaymentsRepository
import com.briverex.briverex.data.network.repositories.ScheduleOrderConfigRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UserSchedulesRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.koin.ViewModelModuleDefinitions
import com.briverex.briverex.ui.views.behaviors.EventBus
import com.briverex.networking.NetworkController
import com.google.firebase.FirebaseApp
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import io.github.inflationx.viewpump.ViewPump
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The application: starts Koin with the data layer and every view model, points the network
 * layer at the current ApiHeader (in the current language), and sets up logging, view inflation and the
 * analytics SDKs, whose session events follow the app to the background and back.
 */
class App : Application(), AppTransitionStatus.Transition {

    private val mixPanelManager: MixPanelManagerRepository by inject()

    override fun onCreate() {
        super.onCreate()
        Logger.addLogAdapter(AndroidLogAdapter())
        ViewPump.init(ViewPump.builder().build())
        FirebaseApp.initializeApp(this)

        startKoin {
            androidContext(this@App)
            modules(listOf(dataModule, viewModelModule))
        }
        NetworkController.init { get<ApiHeader>().toHeaders() }

        MixpanelAPI.getInstance(this, MIXPANEL_TOKEN)
        val adjustConfig = AdjustConfig(this, ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION)
        adjustConfig.setOnAttributionChangedListener(AdjustAttributionHelper(this))
        Adjust.onCreate(adjustConfig)
        registerActivityLifecycleCallbacks(AppTransitionStatus(this))
    }

    override fun appToForeground() {
        mixPanelManager.appOpen()
    }

    override fun appToBackground() {
        mixPanelManager.appClose()
        mixPanelManager.flush()
    }

    override fun appDestroyed() {
        mixPanelManager.flush()
    }

    companion object {
        const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"
        const val ADJUST_APP_TOKEN = "YOUR_ADJUST_TOKEN"

        /** What the code injects: preferences, headers, the data manager, analytics and repositories. */
        val dataModule = module {
            single { PreferencesManagerRepository(androidContext()) } bind PreferencesManager::class
            single {
                val preferences: PreferencesManagerRepository = get()
                ApiHeader(
                    preferences.getApiToken(),
                    preferences.getCountryId(),
                    0,
                    preferences.getDeviceId(),
                    preferences.getDeviceToken(),
                    preferences.getLocalAdId()
                ).apply { acceptedLanguage = LanguageSetting.getLanguage() }
            }
            single { FirebaseManagerRepository() }
            single { DataManagerRepository(get(), get(), get()) }
            single { MixPanelManagerRepository(androidContext()) }
            single { FirebaseAnalyticsManagerRepository(androidContext()) }
            single { BrazeManagerRepository(androidContext()) }
            single { AdjustManagerRepository() }
            single { ApptimizeManagerRepository() }
            single { BranchManagerRepository() }
            single { NetworkController() }
            single { AdvertisementRepository(get()) }
            single { AuthenticationRepository() }
            single { GlobalRepository() }
            single { GroupsRepository() }
            single { ItemsRepository() }
            single { LaundryRepository() }
            single { OffersRepository() }
            single { OrderSchedulesRepository() }
            single { OrdersRepository() }
            single { OthersRepository(get()) }
            single { PaymentsRepository() }
            single { ScheduleOrderConfigRepository() }
            single { TimeSlotRepository() }
            single { UserSchedulesRepository() }
            single { UsersRepository() }
            single { VerificationRepository() }
            single { EventBus() }
            single { CheckoutRedeemClean() }
        }

        val viewModelModule = module { ViewModelModuleDefinitions(this) }
    }
}
