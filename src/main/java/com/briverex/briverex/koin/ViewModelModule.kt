/*
 * Registers the app's screen view models with Koin as factories, so each injection site gets a
 * fresh instance rather than a shared one. Constructor arguments are filled by Koin's get(), which
 * looks up another definition by the parameter's declared type.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.addresses.AddNewAddressViewModel
import com.briverex.briverex.ui.activities.addresses.AddressesViewModel
import com.briverex.briverex.ui.activities.carwash.CarWashViewModel
import com.briverex.briverex.ui.activities.confirmations.OrderConfirmationViewModel
import com.briverex.briverex.ui.activities.country.CountryViewModel
import com.briverex.briverex.ui.activities.essentials.EssentialsViewModel
import com.briverex.briverex.ui.activities.exchangerate.ExchangeRateInquiryViewModel
import com.briverex.briverex.ui.activities.home.HomeViewModel
import com.briverex.briverex.ui.activities.newsfeed.NewsFeedViewModel
import com.briverex.briverex.ui.activities.orderdetails.OrderDetailsViewModel
import com.briverex.briverex.ui.activities.orders.OrdersViewModel
import com.briverex.briverex.ui.activities.payments.PaymentsViewModel
import com.briverex.briverex.ui.activities.payments.SelectPaymentsViewModel
import com.briverex.briverex.ui.activities.profile.ProfileViewModel
import com.briverex.briverex.ui.activities.promotions.PromotionsViewModel
import com.briverex.briverex.ui.activities.receipt.ReceiptViewModel
import com.briverex.briverex.ui.activities.reviews.ReviewsViewModel
import com.briverex.briverex.ui.activities.sanitize.SanitizeViewModel
import com.briverex.briverex.ui.activities.sessions.SessionsViewModel
import com.briverex.briverex.ui.activities.splash.SplashViewModel
import com.briverex.briverex.ui.activities.staff.StaffViewModel
import com.briverex.briverex.ui.activities.tracking.TrackerViewModel
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.base.BaseViewModel
import org.koin.dsl.module

/**
 * This module must be loaded together with the modules that define the constructor dependencies;
 * if a type has no definition, get() throws when that view model is first resolved, not at
 * startup.
 */
val viewModelModule = module {
    // The number of get() calls must match the constructor's parameters, and each is matched by
    // type, so two parameters of the same type receive the same kind of definition.
    factory { SplashViewModel(get()) }
    factory { HomeViewModel(get(), get(), get()) }
    factory { OrderDetailsViewModel(get(), get(), get()) }
    factory { SessionsViewModel(get(), get()) }
    factory { TrackerViewModel(get(), get()) }
    factory { CountryViewModel(get(), get()) }
    factory { StaffViewModel(get()) }
    factory { AddressesViewModel(get()) }
    factory { ReviewsViewModel(get()) }
    factory { ReceiptViewModel(get()) }
    factory { ProfileViewModel(get()) }
    factory { OrderConfirmationViewModel(get()) }
    factory { WebViewModel(get(), get(), get()) }
    factory { PromotionsViewModel(get(), get()) }

    // This and SelectPaymentsViewModel each resolve four dependencies, the most of any entry here.
    factory { PaymentsViewModel(get(), get(), get(), get()) }
    factory { OrdersViewModel(get(), get()) }
    // These two take no arguments, so they resolve without any other definitions being loaded.
    factory { BaseViewModel() }
    factory { NewsFeedViewModel() }

    factory { CarWashViewModel(get(), get()) }
    factory { SanitizeViewModel(get(), get()) }
    factory { EssentialsViewModel(get(), get()) }

    factory { ExchangeRateInquiryViewModel(get(), get()) }
    factory { AddNewAddressViewModel(get(), get()) }
    factory { SelectPaymentsViewModel(get(), get(), get(), get()) }
}
