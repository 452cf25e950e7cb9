/*
 * Declares one Koin factory definition per view model class whenever it is invoked with a Module.
 * Each block builds a lambda that makes the view model, either by calling its constructor with
 * get() lookups or by passing the resolving Scope and DefinitionParameters to a per-class helper.
 * It then wraps the lambda in a BeanDefinition keyed by the class, marks it as a factory, declares
 * it on the module and flags it for view model resolution. Two locals are reused from block to
 * block, but the module keeps only the object each block declares. Nothing is built here, because
 * each lambda runs only when its class is requested.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.addresses.AddressesViewModel
import com.briverex.briverex.ui.activities.areas.AreaListViewModel
import com.briverex.briverex.ui.activities.banners.BannerViewModel
import com.briverex.briverex.ui.activities.cards.SavedCardsViewModel
import com.briverex.briverex.ui.activities.carwash.CarWashViewModel
import com.briverex.briverex.ui.activities.changepassword.ChangePasswordViewModel
import com.briverex.briverex.ui.activities.checkoutschedules.CheckOutViewModel
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import com.briverex.briverex.ui.activities.choosearea.ChooseAreaViewModel
import com.briverex.briverex.ui.activities.completeprofile.CompleteInfoViewModel
import com.briverex.briverex.ui.activities.confirmations.OrderConfirmationViewModel
import com.briverex.briverex.ui.activities.contact.ContactUsViewModel
import com.briverex.briverex.ui.activities.contact.form.ContactUsFormViewModel
import com.briverex.briverex.ui.activities.countries.CountriesViewModel
import com.briverex.briverex.ui.activities.country.CountryViewModel
import com.briverex.briverex.ui.activities.credit.CreditViewModel
import com.briverex.briverex.ui.activities.emaillogin.EmailLoginViewModel
import com.briverex.briverex.ui.activities.essentials.EssentialsViewModel
import com.briverex.briverex.ui.activities.faqs.FaqsViewModel
import com.briverex.briverex.ui.activities.filter.FilterViewModel
import com.briverex.briverex.ui.activities.home.HomeViewModel
import com.briverex.briverex.ui.activities.home.fragments.StoresListViewModel
import com.briverex.briverex.ui.activities.intro.IntroViewModel
import com.briverex.briverex.ui.activities.jccredit.JcCreditViewModel
import com.briverex.briverex.ui.activities.laundry.LaundryProfileViewModel
import com.briverex.briverex.ui.activities.login.LoginViewModel
import com.briverex.briverex.ui.activities.map.AddressDetailsViewModel
import com.briverex.briverex.ui.activities.maps.MapsViewModel
import com.briverex.briverex.ui.activities.more.MoreViewModel
import com.briverex.briverex.ui.activities.newsfeed.NewsFeedViewModel
import com.briverex.briverex.ui.activities.onboarding.LocationListenerViewModel
import com.briverex.briverex.ui.activities.onboarding.MapOnBoardingViewModel
import com.briverex.briverex.ui.activities.order.OrderDetailsViewModel
import com.briverex.briverex.ui.activities.orders.fragments.OrdersViewModel
import com.briverex.briverex.ui.activities.otpauth.OtpAuthViewModel
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptViewModel
import com.briverex.briverex.ui.activities.payment.PaymentViewModel
import com.briverex.briverex.ui.activities.payments.PaymentsViewModel
import com.briverex.briverex.ui.activities.phonelogin.PhoneLoginViewModel
import com.briverex.briverex.ui.activities.preferences.PreferencesViewModel
import com.briverex.briverex.ui.activities.profile.ProfileViewModel
import com.briverex.briverex.ui.activities.rating.RatingViewModel
import com.briverex.briverex.ui.activities.rating.fragments.improvement.ImprovementViewModel
import com.briverex.briverex.ui.activities.receipt.ReceiptViewModel
import com.briverex.briverex.ui.activities.redeem.RedeemCodeViewModel
import com.briverex.briverex.ui.activities.referral.ReferralViewModel
import com.briverex.briverex.ui.activities.resetpassword.ResetPasswordViewModel
import com.briverex.briverex.ui.activities.reviews.ReviewsViewModel
import com.briverex.briverex.ui.activities.sanitize.SanitizeViewModel
import com.briverex.briverex.ui.activities.schedule.EditScheduleViewModel
import com.briverex.briverex.ui.activities.schedules.MySchedulesViewModel
import com.briverex.briverex.ui.activities.signup.SignUpViewModel
import com.briverex.briverex.ui.activities.social.SocialMediaViewModel
import com.briverex.briverex.ui.activities.socialauth.SocialAuthViewModel
import com.briverex.briverex.ui.activities.splash.SplashViewModel
import com.briverex.briverex.ui.activities.tracking.TrackerViewModel
import com.briverex.briverex.ui.activities.transaction.TransactionHistoryViewModel
import com.briverex.briverex.ui.activities.update.UpdateViewModel
import com.briverex.briverex.ui.activities.userprofile.UserProfileViewModel
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.base.BaseViewModel
import com.briverex.briverex.ui.dialogs.emailverify.EmailVerificationViewModel
import com.briverex.briverex.ui.dialogs.fetchphones.FetchPhoneViewModel
import com.briverex.briverex.ui.dialogs.frequency.ScheduleOrderConfigViewModel
import com.briverex.briverex.ui.dialogs.ordercollected.OrderCollectedViewModel
import com.briverex.briverex.ui.dialogs.outstanding.OutstandingAmountViewModel
import com.briverex.briverex.ui.dialogs.phoneverify.PhoneVerificationViewModel
import com.briverex.briverex.ui.dialogs.support.SupportViewModel
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Registers every view model as a Koin factory definition.
internal object ViewModelModuleDefinitions : Function1<Module, Unit> {
  /**
   * Runs every registration in one pass, in source order, against the given module. Because the
   * object is a Function1<Module, Unit>, it can be called directly with a Module or passed
   * wherever a Module.() -> Unit builder is expected, since Kotlin treats those function types as
   * interchangeable. Order between blocks does not affect resolution, since no lambda runs during
   * this call.
   */
  override fun invoke(module: Module) {
    // Reused for every block below. Each assignment replaces the lambda, and the previous
    // BeanDefinition already holds its own reference, so reassigning here does not change
    // definitions declared earlier. Each lambda hands over to the view model's own definition in
    // this package, whose get() calls resolve the constructor's repositories from the scope the
    // view model is requested in; a repository missing from the loaded modules makes creation fail
    // at request time, not at startup.
    var definition: Scope.(DefinitionParameters) -> Any = {
      AddressesViewModel(get())
    }
    // The two null arguments leave the definition with no qualifier and no scope name, so it is
    // found only by its class: a plain request for AddressesViewModel. The KClass given here is
    // the lookup key and must match what the lambda builds. Because the lambda's declared return
    // type is Any, the compiler cannot check that pairing, and a mismatch would only show up when
    // the view model is requested.
    var factory: BeanDefinition<Any> = BeanDefinition(
      null,
      null,
      AddressesViewModel::class
    )
    // The lambda gets the resolving Scope as its receiver and the DefinitionParameters as its
    // argument. This inline constructor call never reads the parameters, so values a caller passes
    // with parametersOf for AddressesViewModel are ignored and its one dependency always comes
    // from the scope.
    factory.definition = definition
    // The Factory kind makes Koin run the lambda on every resolution instead of caching one
    // instance. Any reuse of the same view model across configuration changes therefore depends on
    // the Android ViewModelStore that Koin's view model lookup goes through, not on Koin itself.
    factory.kind = Kind.Factory
    // Adds this definition to the module with override = false. Koin then treats another
    // definition for the same class, qualifier and scope as an error instead of letting it
    // silently replace this one. So each view model class may be declared only once across the
    // loaded modules, and calling invoke twice on one module would collide with itself.
    module.declareDefinition(factory, Options(override = false))
    // Flags the same BeanDefinition object that was just declared, so calling this after
    // declareDefinition still marks the registered entry. The flag is what identifies the
    // definition to Koin's Android view model support. Every block keeps this same order: set the
    // lambda, set the kind, declare, flag.
    factory.setIsViewModel()

    // BaseViewModel is registered like any concrete screen model, and its lambda makes no get()
    // call, so building it never looks anything up in the scope.
    definition = {
      BaseViewModel()
    }
    // Koin matches by the exact class given here, and no secondary types are bound. A request for
    // any subclass therefore does not land on this entry; each subclass below is reached only
    // through its own key.
    factory = BeanDefinition(
      null,
      null,
      BaseViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // From here, most blocks pass both the Scope (this) and the DefinitionParameters (it) to a
    // helper. Whatever the caller supplies with parametersOf therefore reaches that helper, unlike
    // the inline constructor calls in the two blocks above.
    definition = {
      outstandingReceiptViewModelDefinition(this, it)
    }
    // A new BeanDefinition replaces the reused factory local before any of its fields are set.
    // That is why the previous block's lambda, kind or view model flag cannot leak into this
    // class.
    factory = BeanDefinition(
      null,
      null,
      OutstandingReceiptViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ChooseAreaViewModelDefinition(this, it)
    }
    // ChooseAreaViewModel is keyed apart from AreaListViewModel, which is declared further down.
    // Requesting one never yields the other, even though both concern areas.
    factory = BeanDefinition(
      null,
      null,
      ChooseAreaViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      IntroViewModelDefinition(this, it)
    }
    // IntroViewModel, LocationListenerViewModel and MapOnBoardingViewModel each get their own
    // entry. Screens that move through onboarding therefore resolve a separate instance per class.
    factory = BeanDefinition(
      null,
      null,
      IntroViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      LocationListenerViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      LocationListenerViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      MapOnBoardingViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      MapOnBoardingViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ResetPasswordViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      ResetPasswordViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      TransactionHistoryViewModelDefinition(this, it)
    }
    // TransactionHistoryViewModel ends the first run of helper-based blocks. The next blocks,
    // Country through Web, go back to building the view model inline with get() lookups.
    factory = BeanDefinition(
      null,
      null,
      TransactionHistoryViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // Two lookups are made, each inferred from the type of the matching constructor parameter,
    // with no qualifier. If both parameters had the same type, both get() calls would resolve
    // through the same definition.
    definition = {
      CountryViewModel(get(), get())
    }
    factory = BeanDefinition(
      null,
      null,
      CountryViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // The three get() calls run in argument order before the constructor runs. If any one of them
    // cannot be resolved, the error stops construction and no HomeViewModel is produced.
    definition = {
      HomeViewModel(get(), get(), get())
    }
    factory = BeanDefinition(
      null,
      null,
      HomeViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // NewsFeedViewModel, ContactUsViewModel, SupportViewModel and PreferencesViewModel take no
    // injected arguments, so their factories cannot fail on resolution.
    definition = {
      NewsFeedViewModel()
    }
    factory = BeanDefinition(
      null,
      null,
      NewsFeedViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      OrderConfirmationViewModel(get())
    }
    // OrderConfirmationViewModel, ReviewsViewModel, ReceiptViewModel and ProfileViewModel each
    // resolve exactly one dependency, taken from the type of their single constructor parameter.
    factory = BeanDefinition(
      null,
      null,
      OrderConfirmationViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ReviewsViewModel(get())
    }
    factory = BeanDefinition(
      null,
      null,
      ReviewsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ReceiptViewModel(get())
    }
    factory = BeanDefinition(
      null,
      null,
      ReceiptViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      TrackerViewModel(get(), get())
    }
    // TrackerViewModel, EssentialsViewModel, SanitizeViewModel and CarWashViewModel take two
    // lookups each. Adding a constructor parameter to any of them means adding a matching get()
    // here, or the call will not compile.
    factory = BeanDefinition(
      null,
      null,
      TrackerViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ProfileViewModel(get())
    }
    factory = BeanDefinition(
      null,
      null,
      ProfileViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      EssentialsViewModel(get(), get())
    }
    factory = BeanDefinition(
      null,
      null,
      EssentialsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      SanitizeViewModel(get(), get())
    }
    factory = BeanDefinition(
      null,
      null,
      SanitizeViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      CarWashViewModel(get(), get())
    }
    factory = BeanDefinition(
      null,
      null,
      CarWashViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      WebViewModel(get(), get(), get())
    }
    // WebViewModel is the last inline block and, like HomeViewModel, pulls three dependencies.
    // After this, every block goes through a helper.
    factory = BeanDefinition(
      null,
      null,
      WebViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // In this run of blocks, from credit through countries, the helper names start in lowercase;
    // from Faqs onward they start in uppercase. Each block must call the helper for its own class,
    // since the Any return type hides a mismatch.
    definition = {
      creditViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      CreditViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // PaymentViewModel and PaymentsViewModel are separate classes with separate definitions
    // despite the near-identical names.
    definition = {
      paymentViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      PaymentViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      paymentsViewModelDefinition(this, it)
    }
    // Keyed by PaymentsViewModel::class, so the two payment models resolve on their own. Swapping
    // the two helper calls between these blocks would still compile.
    factory = BeanDefinition(
      null,
      null,
      PaymentsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      moreViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      MoreViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      splashViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      SplashViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      mapsViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      MapsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      areaListViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      AreaListViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      filterViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      FilterViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      improvementViewModelDefinition(this, it)
    }
    // ImprovementViewModel and RatingViewModel in the next block are distinct keys. A fragment
    // asking for ImprovementViewModel never receives a RatingViewModel through Koin.
    factory = BeanDefinition(
      null,
      null,
      ImprovementViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ratingViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      RatingViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      countriesViewModelDefinition(this, it)
    }
    // CountriesViewModel goes through a helper, while CountryViewModel earlier is built inline
    // with two lookups. The two are separate keys and do not share construction logic here.
    factory = BeanDefinition(
      null,
      null,
      CountriesViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      FaqsViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      FaqsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      SavedCardsViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      SavedCardsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ContactUsViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      ContactUsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ContactUsFormViewModelDefinition(this, it)
    }
    // ContactUsFormViewModel has its own key apart from ContactUsViewModel. Resolving one of them
    // does not depend on the other being declared.
    factory = BeanDefinition(
      null,
      null,
      ContactUsFormViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      SupportViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      SupportViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      BannerViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      BannerViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ReferralViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      ReferralViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      UpdateViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      UpdateViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      SocialMediaViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      SocialMediaViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      RedeemCodeViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      RedeemCodeViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      PreferencesViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      PreferencesViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ChangePasswordViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      ChangePasswordViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      CheckOutViewModelDefinition(this, it)
    }
    // CheckOutViewModel and CheckoutScheduleViewModel come from the same package but are
    // registered as separate classes, each with its own helper.
    factory = BeanDefinition(
      null,
      null,
      CheckOutViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      OrderDetailsViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      OrderDetailsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      LaundryProfileViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      LaundryProfileViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      CheckoutScheduleViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      CheckoutScheduleViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      TimeSlotsViewModelDefinition(this, it)
    }
    // Dialog view models such as TimeSlotsViewModel, ScheduleOrderConfigViewModel and
    // OrderCollectedViewModel are registered in the same way as screen view models, with the same
    // factory kind and view model flag.
    factory = BeanDefinition(
      null,
      null,
      TimeSlotsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      StoresListViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      StoresListViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      ScheduleOrderConfigViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      ScheduleOrderConfigViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      OrdersViewModelDefinition(this, it)
    }
    // OrdersViewModel and StoresListViewModel are fragment view models. They are declared with the
    // same factory kind, so Koin itself gives no sharing between fragments.
    factory = BeanDefinition(
      null,
      null,
      OrdersViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      MySchedulesViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      MySchedulesViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      EditScheduleViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      EditScheduleViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      LoginViewModelDefinition(this, it)
    }
    // LoginViewModel, EmailLoginViewModel and PhoneLoginViewModel are three separate keys. A
    // screen must request the exact class it uses.
    factory = BeanDefinition(
      null,
      null,
      LoginViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      SignUpViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      SignUpViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      OrderCollectedViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      OrderCollectedViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // Each request gets its own new instance, so no state is shared with the onboarding map
    // through Koin.
    definition = {
      AddressDetailsViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      AddressDetailsViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      UserProfileViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      UserProfileViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      PhoneVerificationViewModelDefinition(this, it)
    }
    // PhoneVerificationViewModel is separate from PhoneLoginViewModel and FetchPhoneViewModel.
    // Each of these dialogs or screens builds its own instance through its own helper.
    factory = BeanDefinition(
      null,
      null,
      PhoneVerificationViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      EmailVerificationViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      EmailVerificationViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      FetchPhoneViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      FetchPhoneViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      SocialAuthViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      SocialAuthViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      OtpAuthViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      OtpAuthViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      EmailLoginViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      EmailLoginViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      PhoneLoginViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      PhoneLoginViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      CompleteInfoViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      CompleteInfoViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    // Registered as a distinct class with its own factory, apart from OutstandingReceiptViewModel
    // near the top.
    definition = {
      OutstandingAmountViewModelDefinition(this, it)
    }
    factory = BeanDefinition(
      null,
      null,
      OutstandingAmountViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    factory.setIsViewModel()

    definition = {
      JcCreditViewModelDefinition(this, it)
    }
    // JcCreditViewModel is keyed apart from CreditViewModel and built through its own helper, so
    // requesting one never resolves the other.
    factory = BeanDefinition(
      null,
      null,
      JcCreditViewModel::class
    )
    factory.definition = definition
    factory.kind = Kind.Factory
    module.declareDefinition(factory, Options(override = false))
    // After this final flag, invoke returns. The module then holds every definition declared
    // above, and no view model or dependency has been instantiated yet.
    factory.setIsViewModel()
  }
}
