/*
 * Builds ready-made back stacks for deep-link targets. Each public method creates a
 * TaskStackBuilder, adds HomeActivity as the bottom intent, optionally adds one or two screens
 * above it, and returns the builder without starting anything. The caller launches it, for example
 * with startActivities or as a PendingIntent. The last intent added is the screen the user lands
 * on, and back navigation walks down toward Home. Screens learn why they were opened only through
 * the extras written here, so receiving activities must read the same key names and value types.
 */
package com.briverex.briverex.applications.helpers.deeplinks

import android.content.Context
import android.content.Intent

import androidx.core.app.TaskStackBuilder

import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.ui.activities.carwash.CarWashActivity
import com.briverex.briverex.ui.activities.changepassword.ChangePasswordActivity
import com.briverex.briverex.ui.activities.choosearea.ChooseAreaActivity
import com.briverex.briverex.ui.activities.contact.ContactUsActivity
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.essentials.EssentialsActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.more.MoreActivity
import com.briverex.briverex.ui.activities.newsfeed.NewsFeedActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.payment.PaymentActivity
import com.briverex.briverex.ui.activities.profile.ProfileActivity
import com.briverex.briverex.ui.activities.redeem.RedeemCodeActivity
import com.briverex.briverex.ui.activities.referral.ReferralActivity
import com.briverex.briverex.ui.activities.sanitize.SanitizeActivity
import com.briverex.briverex.ui.activities.tracking.TrackingActivity

import kotlin.jvm.JvmStatic

object DeepLinkIntents {

    /**
     * Only the LaundryProfileActivity intents set this extra. Its value is taken from either
     * Constants.BasketType.EASY_ORDER.id or Constants.BasketType.ENTER_ITEMS.id.
     */
    private const val KEY_ORDER_TYPE = "orderType"
    /**
     * Boolean extra that is only ever set to true, and only on ContactUsActivity intents. An
     * intent without it reads as false through getBooleanExtra with a false default.
     */
    private const val KEY_IS_CHAT = "isChat"
    /**
     * Int extra: TRIGGER_PROFILE on ProfileActivity intents and TRIGGER_REFERRAL on
     * ReferralActivity intents. Receivers must read it as an Int. The ProfileActivity intent in
     * resetPassword carries no trigger at all.
     */
    private const val KEY_TRIGGER = "trigger"
    /**
     * String extra naming the specific link variant. It goes on LaundryProfileActivity for the
     * service-speed links and on HomeActivity itself for the filter links, so both screens are
     * possible readers.
     */
    private const val KEY_LINK_TYPE = "linkType"

    // Trigger values passed to the profile and referral screens
    private const val TRIGGER_PROFILE = 4
    /**
     * A receiver that reads a missing trigger with getIntExtra gets back its own supplied default,
     * not 4 or 5.
     */
    private const val TRIGGER_REFERRAL = 5

    /**
     * These four values always travel with KEY_ORDER_TYPE on the same intent. The enteritems
     * values are paired with BasketType.ENTER_ITEMS and the easyorder values with
     * BasketType.EASY_ORDER, so the two extras stay consistent.
     */
    private const val ENTER_ITEMS_NORMAL_SERVICE = "enteritems-normalservice"
    private const val ENTER_ITEMS_FAST_SERVICE = "enteritems-fastservice"
    private const val EASY_ORDER_NORMAL_SERVICE = "easyorder-normalservice"
    private const val EASY_ORDER_FAST_SERVICE = "easyorder-fastservice"
    /**
     * The five filter values are only placed on the HomeActivity intent, and in those stacks Home
     * is the only screen.
     */
    private const val FILTER_BY_PAYMENT_METHOD = "filter-paymentmethod"
    private const val FILTER_DISCOUNT = "filter-discount"
    private const val FILTER_JC_DELIVERY = "filter-jcdelivery"
    private const val FILTER_LAUNDRY_BAG = "filter-laundrybag"
    private const val FILTER_RATING = "filter-rating"


    /**
     * Stack of Home alone, with nothing beneath it in the built stack.
     */
    @JvmStatic
    fun openLaundries(context: Context): TaskStackBuilder {
        // create does not open any screen; nothing launches until the caller starts the returned
        // builder, so building one and discarding it has no visible effect.
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Home at the bottom with OrderListActivity on top, so back from the order list returns to
     * Home.
     */
    @JvmStatic
    fun openOrders(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
    }

    /**
     * CreditActivity above Home; neither intent carries extras.
     */
    @JvmStatic
    fun openCredit(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, CreditActivity::class.java))
    }

    /**
     * ProfileActivity above Home, with KEY_TRIGGER set to TRIGGER_PROFILE, the Int 4.
     */
    @JvmStatic
    fun openProfile(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, ProfileActivity::class.java)
                    .putExtra(KEY_TRIGGER, TRIGGER_PROFILE)
            )
    }

    /**
     * Builds exactly the same stack and extra as openProfile, so ProfileActivity gets an identical
     * intent from both methods.
     */
    @JvmStatic
    fun openSignup(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, ProfileActivity::class.java)
                    .putExtra(KEY_TRIGGER, TRIGGER_PROFILE)
            )
    }

    /**
     * Home only, with no order screens above it; openOrder is the three-screen counterpart.
     */
    @JvmStatic
    fun openOrderNull(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Three levels: Home, OrderListActivity, then OrderDetailsActivity. Back from the details goes
     * to the list, then to Home. No extras are set on any of the three intents here.
     */
    @JvmStatic
    fun openOrder(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
            .addNextIntent(Intent(context, OrderDetailsActivity::class.java))
    }

    /**
     * Home only; openTracking adds the order list and TrackingActivity above it.
     */
    @JvmStatic
    fun openTrackingNull(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Home, OrderListActivity, then TrackingActivity on top; back steps through the list before
     * reaching Home.
     */
    @JvmStatic
    fun openTracking(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
            .addNextIntent(Intent(context, TrackingActivity::class.java))
    }

    /**
     * Home only; openPayment adds the order list and PaymentActivity above it.
     */
    @JvmStatic
    fun openPaymentNull(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Home, OrderListActivity, then the payment screen, which reads the order id from the link.
     */
    @JvmStatic
    fun openPayment(context: Context): TaskStackBuilder {
        // The order of the addNextIntent calls is the back-stack order, bottom first. Swapping
        // them would put Home on top and bury the payment screen.
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
            .addNextIntent(Intent(context, PaymentActivity::class.java))
    }

    /**
     * Home only; openLaundry adds LaundryProfileActivity above it.
     */
    @JvmStatic
    fun openLaundryNull(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * LaundryProfileActivity above Home with no KEY_ORDER_TYPE. easyOrder and enterItems open the
     * same screen but with a basket type.
     */
    @JvmStatic
    fun openLaundry(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, LaundryProfileActivity::class.java))
    }

    /**
     * CarWashActivity above Home; openStoreProfile builds the identical stack.
     */
    @JvmStatic
    fun openStore(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, CarWashActivity::class.java))
    }

    /**
     * EssentialsActivity above Home, with no extras on either intent.
     */
    @JvmStatic
    fun openEssentials(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, EssentialsActivity::class.java))
    }

    /**
     * SanitizeActivity above Home, with no extras on either intent.
     */
    @JvmStatic
    fun openSanitize(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, SanitizeActivity::class.java))
    }

    /**
     * The screen pushed above Home is ChooseAreaActivity; LaundryProfileActivity is not part of
     * this stack.
     */
    @JvmStatic
    fun openLaundryProfile(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, ChooseAreaActivity::class.java))
    }

    /**
     * Home only; openRedeem adds RedeemCodeActivity above it.
     */
    @JvmStatic
    fun openRedeemNull(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * RedeemCodeActivity above Home, with no code or other extra attached.
     */
    @JvmStatic
    fun openRedeem(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, RedeemCodeActivity::class.java))
    }

    /**
     * ContactUsActivity above Home, with KEY_IS_CHAT set to true; that flag is the only extra on
     * the stack.
     */
    @JvmStatic
    fun openChat(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, ContactUsActivity::class.java).putExtra(KEY_IS_CHAT, true))
    }

    /**
     * LaundryProfileActivity above Home with only KEY_ORDER_TYPE set, to the EASY_ORDER id. There
     * is no KEY_LINK_TYPE, so the receiver sees an order type without a service speed.
     */
    @JvmStatic
    fun easyOrder(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.EASY_ORDER.id)
            )
    }

    /**
     * Same shape as easyOrder, but with the ENTER_ITEMS basket id and no link type.
     */
    @JvmStatic
    fun enterItems(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.ENTER_ITEMS.id)
            )
    }

    /**
     * Both extras go on the one LaundryProfileActivity intent: the ENTER_ITEMS id and
     * "enteritems-normalservice". The Home intent beneath carries nothing.
     */
    @JvmStatic
    fun enterItemsNormalService(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.ENTER_ITEMS.id)
                    .putExtra(KEY_LINK_TYPE, ENTER_ITEMS_NORMAL_SERVICE)
            )
    }

    /**
     * Differs from enterItemsNormalService only in the KEY_LINK_TYPE value,
     * "enteritems-fastservice".
     */
    @JvmStatic
    fun enterItemsFastService(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.ENTER_ITEMS.id)
                    .putExtra(KEY_LINK_TYPE, ENTER_ITEMS_FAST_SERVICE)
            )
    }

    /**
     * Pairs the EASY_ORDER basket id with "easyorder-normalservice" on the LaundryProfileActivity
     * intent.
     */
    @JvmStatic
    fun easyOrderNormalService(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.EASY_ORDER.id)
                    .putExtra(KEY_LINK_TYPE, EASY_ORDER_NORMAL_SERVICE)
            )
    }

    /**
     * Pairs the EASY_ORDER basket id with "easyorder-fastservice"; otherwise identical to
     * easyOrderNormalService.
     */
    @JvmStatic
    fun easyOrderFastService(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.EASY_ORDER.id)
                    .putExtra(KEY_LINK_TYPE, EASY_ORDER_FAST_SERVICE)
            )
    }

    /**
     * Single-intent stack: HomeActivity is both bottom and top and carries KEY_LINK_TYPE =
     * "filter-paymentmethod", so any reaction to this link happens inside HomeActivity.
     */
    @JvmStatic
    fun filterByPaymentMethod(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_BY_PAYMENT_METHOD)
            )
    }

    /**
     * Same single-Home shape, with the "filter-discount" link type.
     */
    @JvmStatic
    fun filterDiscount(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_DISCOUNT)
            )
    }

    /**
     * Same single-Home shape, with the "filter-jcdelivery" link type.
     */
    @JvmStatic
    fun filterJcDelivery(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_JC_DELIVERY)
            )
    }

    /**
     * Same single-Home shape, with the "filter-laundrybag" link type.
     */
    @JvmStatic
    fun filterLaundryBag(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_LAUNDRY_BAG)
            )
    }

    /**
     * Same single-Home shape, with the "filter-rating" link type.
     */
    @JvmStatic
    fun filterRating(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_RATING)
            )
    }

    /**
     * ReferralActivity above Home, with KEY_TRIGGER set to TRIGGER_REFERRAL, the Int 5.
     * openReferral and openReferral3 open Home alone instead.
     */
    @JvmStatic
    fun openReferal(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, ReferralActivity::class.java)
                    .putExtra(KEY_TRIGGER, TRIGGER_REFERRAL)
            )
    }

    /**
     * Home only; ReferralActivity is not pushed in this stack.
     */
    @JvmStatic
    fun openReferral(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Identical to openReferral: a stack of Home alone with no extras.
     */
    @JvmStatic
    fun openReferral3(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * NewsFeedActivity above Home, with no extras on either intent.
     */
    @JvmStatic
    fun openNotifications(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, NewsFeedActivity::class.java))
    }

    /**
     * MoreActivity above Home, with no extras on either intent.
     */
    @JvmStatic
    fun openMore(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, MoreActivity::class.java))
    }

    /**
     * Same stack as openLaundries, Home alone. The methods from here on repeat the earlier set
     * intent for intent, so changing a stack in one set leaves its twin unchanged.
     */
    @JvmStatic
    fun openLaundries2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Same as openOrders: Home, then OrderListActivity.
     */
    @JvmStatic
    fun openOrders2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
    }

    /**
     * Same as openCredit: CreditActivity above Home.
     */
    @JvmStatic
    fun openCredit2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, CreditActivity::class.java))
    }

    /**
     * Same as openProfile: ProfileActivity above Home with trigger 4.
     */
    @JvmStatic
    fun openProfile2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, ProfileActivity::class.java)
                    .putExtra(KEY_TRIGGER, TRIGGER_PROFILE)
            )
    }

    /**
     * Three levels: Home, ProfileActivity, then ChangePasswordActivity. Unlike openProfile, this
     * ProfileActivity intent carries no KEY_TRIGGER, so backing out of the password screen reaches
     * a profile intent without extras.
     */
    @JvmStatic
    fun resetPassword(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, ProfileActivity::class.java))
            .addNextIntent(Intent(context, ChangePasswordActivity::class.java))
    }


    /**
     * Same stack and trigger as openSignup and openProfile.
     */
    @JvmStatic
    fun openSignup2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, ProfileActivity::class.java)
                    .putExtra(KEY_TRIGGER, TRIGGER_PROFILE)
            )
    }

    /**
     * Home only, like openOrderNull.
     */
    @JvmStatic
    fun openOrderNull2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Same three-level stack as openOrder: Home, OrderListActivity, OrderDetailsActivity.
     */
    @JvmStatic
    fun openOrder2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
            .addNextIntent(Intent(context, OrderDetailsActivity::class.java))
    }

    /**
     * Home only, like openTrackingNull.
     */
    @JvmStatic
    fun openTrackingNull2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Same as openTracking: Home, OrderListActivity, TrackingActivity.
     */
    @JvmStatic
    fun openTracking2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
            .addNextIntent(Intent(context, TrackingActivity::class.java))
    }

    /**
     * Home only, like openPaymentNull.
     */
    @JvmStatic
    fun openPaymentNull2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Same as openPayment: Home, OrderListActivity, PaymentActivity, with no extras.
     */
    @JvmStatic
    fun openPayment2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, OrderListActivity::class.java))
            .addNextIntent(Intent(context, PaymentActivity::class.java))
    }

    /**
     * Home only, like openLaundryNull.
     */
    @JvmStatic
    fun openLaundryNull2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Same as openLaundry: LaundryProfileActivity above Home without a basket type.
     */
    @JvmStatic
    fun openLaundry2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, LaundryProfileActivity::class.java))
    }

    /**
     * Same CarWashActivity stack as openStore.
     */
    @JvmStatic
    fun openStoreProfile(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, CarWashActivity::class.java))
    }

    /**
     * Same as openEssentials.
     */
    @JvmStatic
    fun openEssentials2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, EssentialsActivity::class.java))
    }

    /**
     * Same as openSanitize.
     */
    @JvmStatic
    fun openSanitize2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, SanitizeActivity::class.java))
    }

    /**
     * Same as openLaundryProfile; the top screen is ChooseAreaActivity.
     */
    @JvmStatic
    fun openLaundryProfile2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, ChooseAreaActivity::class.java))
    }

    /**
     * Home only, like openRedeemNull.
     */
    @JvmStatic
    fun openRedeemNull2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Same as openRedeem: RedeemCodeActivity above Home.
     */
    @JvmStatic
    fun openRedeem2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, RedeemCodeActivity::class.java))
    }

    /**
     * Same as openChat: ContactUsActivity with KEY_IS_CHAT set to true.
     */
    @JvmStatic
    fun openChat2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, ContactUsActivity::class.java).putExtra(KEY_IS_CHAT, true))
    }

    /**
     * Same as easyOrder: EASY_ORDER id with no link type.
     */
    @JvmStatic
    fun easyOrder2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.EASY_ORDER.id)
            )
    }

    /**
     * Same as enterItems: ENTER_ITEMS id with no link type.
     */
    @JvmStatic
    fun enterItems2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.ENTER_ITEMS.id)
            )
    }

    /**
     * Same as enterItemsNormalService: ENTER_ITEMS id plus "enteritems-normalservice".
     */
    @JvmStatic
    fun enterItemsNormalService2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.ENTER_ITEMS.id)
                    .putExtra(KEY_LINK_TYPE, ENTER_ITEMS_NORMAL_SERVICE)
            )
    }

    /**
     * Same as enterItemsFastService: ENTER_ITEMS id plus "enteritems-fastservice".
     */
    @JvmStatic
    fun enterItemsFastService2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.ENTER_ITEMS.id)
                    .putExtra(KEY_LINK_TYPE, ENTER_ITEMS_FAST_SERVICE)
            )
    }

    /**
     * Same as easyOrderNormalService: EASY_ORDER id plus "easyorder-normalservice".
     */
    @JvmStatic
    fun easyOrderNormalService2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.EASY_ORDER.id)
                    .putExtra(KEY_LINK_TYPE, EASY_ORDER_NORMAL_SERVICE)
            )
    }

    /**
     * Same as easyOrderFastService: EASY_ORDER id plus "easyorder-fastservice".
     */
    @JvmStatic
    fun easyOrderFastService2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, LaundryProfileActivity::class.java)
                    .putExtra(KEY_ORDER_TYPE, Constants.BasketType.EASY_ORDER.id)
                    .putExtra(KEY_LINK_TYPE, EASY_ORDER_FAST_SERVICE)
            )
    }

    /**
     * Same as filterByPaymentMethod: Home alone with "filter-paymentmethod".
     */
    @JvmStatic
    fun filterByPaymentMethod2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_BY_PAYMENT_METHOD)
            )
    }

    /**
     * Same as filterDiscount: Home alone with "filter-discount".
     */
    @JvmStatic
    fun filterDiscount2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_DISCOUNT)
            )
    }

    /**
     * Same as filterJcDelivery: Home alone with "filter-jcdelivery".
     */
    @JvmStatic
    fun filterJcDelivery2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_JC_DELIVERY)
            )
    }

    /**
     * Same as filterLaundryBag: Home alone with "filter-laundrybag".
     */
    @JvmStatic
    fun filterLaundryBag2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_LAUNDRY_BAG)
            )
    }

    /**
     * Same as filterRating: Home alone with "filter-rating".
     */
    @JvmStatic
    fun filterRating2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(
                Intent(context, HomeActivity::class.java)
                    .putExtra(KEY_LINK_TYPE, FILTER_RATING)
            )
    }

    /**
     * Same as openReferal: ReferralActivity with trigger 5 above Home.
     */
    @JvmStatic
    fun openReferal2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(
                Intent(context, ReferralActivity::class.java)
                    .putExtra(KEY_TRIGGER, TRIGGER_REFERRAL)
            )
    }

    /**
     * Home only, like openReferral.
     */
    @JvmStatic
    fun openReferral2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Home only, like openReferral3.
     */
    @JvmStatic
    fun openReferral4(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
    }

    /**
     * Same as openNotifications: NewsFeedActivity above Home.
     */
    @JvmStatic
    fun openNotifications2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, NewsFeedActivity::class.java))
    }

    /**
     * Same as openMore: MoreActivity above Home.
     */
    @JvmStatic
    fun openMore2(context: Context): TaskStackBuilder {
        return TaskStackBuilder.create(context)
            .addNextIntent(Intent(context, HomeActivity::class.java))
            .addNextIntent(Intent(context, MoreActivity::class.java))
    }
}
