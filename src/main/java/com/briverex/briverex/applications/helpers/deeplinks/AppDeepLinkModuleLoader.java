/*
 * Maps incoming deep-link URI strings to handler methods on DeepLinkIntents by checking them
 * against a fixed table of URI templates. The table holds 73 entries under two schemes, an https
 * host and the custom laundryapp scheme, and most destinations appear once under each. parseUri
 * walks the table in declaration order and returns the first entry that accepts the string, so the
 * table order decides which handler wins when templates overlap. No state changes after class
 * initialization: the table is built once as a static constant and only read afterwards, so
 * lookups from several threads see the same data.
 */
package com.briverex.briverex.applications.helpers.deeplinks;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements the deeplinkdispatch Parser contract, so the dispatcher can hand it a raw URI string
 * and get back the DeepLinkEntry to act on. The class is final and has no instance fields; any
 * instance behaves like every other because all data lives in the static REGISTRY.
 */
public final class AppDeepLinkModuleLoader implements Parser {
    /**
     * Each entry pairs a URI template with DeepLinkEntry.Type.METHOD, the DeepLinkIntents class
     * and a method name on it. Segments in braces, such as {id} or {code}, are template parameters
     * rather than literal text. The list is wrapped unmodifiable, so add(), remove() or set() on
     * REGISTRY throw UnsupportedOperationException; adding a route means editing this literal.
     * Handler names differ by scheme, usually by a trailing 2 on the https side (openChat2 versus
     * openChat), and store/{id} maps to openStoreProfile under https but openStore under
     * laundryapp. reset-password exists only under https, with no laundryapp twin.
     */
    public static final List<DeepLinkEntry> REGISTRY = Collections.unmodifiableList(Arrays.asList(
        new DeepLinkEntry("https://laundry-app.example/referral/", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openReferral4"),
        new DeepLinkEntry("https://laundry-app.example/easyorder-fastservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "easyOrderFastService2"),
        new DeepLinkEntry("https://laundry-app.example/easyorder-normalservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "easyOrderNormalService2"),
        new DeepLinkEntry("https://laundry-app.example/easyorder/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "easyOrder2"),
        new DeepLinkEntry("https://laundry-app.example/enteritems-fastservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "enterItemsFastService2"),
        new DeepLinkEntry("https://laundry-app.example/enteritems-normalservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "enterItemsNormalService2"),
        new DeepLinkEntry("https://laundry-app.example/enteritems/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "enterItems2"),
        new DeepLinkEntry("https://laundry-app.example/essentials/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openEssentials2"),
        new DeepLinkEntry("https://laundry-app.example/filter-paymentmethod/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterByPaymentMethod2"),
        new DeepLinkEntry("https://laundry-app.example/laundry-profile/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundryProfile2"),
        new DeepLinkEntry("https://laundry-app.example/laundry/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundry2"),
        new DeepLinkEntry("https://laundry-app.example/order/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openOrder2"),
        new DeepLinkEntry("https://laundry-app.example/payment/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openPayment2"),
        new DeepLinkEntry("https://laundry-app.example/redeem/{code}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openRedeem2"),
        new DeepLinkEntry("https://laundry-app.example/referral/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openReferral2"),
        new DeepLinkEntry("https://laundry-app.example/sanitize/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openSanitize2"),
        new DeepLinkEntry("https://laundry-app.example/store/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openStoreProfile"),
        new DeepLinkEntry("https://laundry-app.example/tracking/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openTracking2"),
        new DeepLinkEntry("https://laundry-app.example/chat", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openChat2"),
        new DeepLinkEntry("https://laundry-app.example/credits", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openCredit2"),
        new DeepLinkEntry("https://laundry-app.example/filter-discount", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterDiscount2"),
        new DeepLinkEntry("https://laundry-app.example/filter-jcdelivery", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterJcDelivery2"),
        new DeepLinkEntry("https://laundry-app.example/filter-laundrybag", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterLaundryBag2"),
        new DeepLinkEntry("https://laundry-app.example/filter-rating", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterRating2"),
        new DeepLinkEntry("https://laundry-app.example/home", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundries2"),
        new DeepLinkEntry("https://laundry-app.example/laundry", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundryNull2"),
        new DeepLinkEntry("https://laundry-app.example/more", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openMore2"),
        new DeepLinkEntry("https://laundry-app.example/notifications", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openNotifications2"),
        new DeepLinkEntry("https://laundry-app.example/order", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openOrderNull2"),
        new DeepLinkEntry("https://laundry-app.example/orders", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openOrders2"),
        new DeepLinkEntry("https://laundry-app.example/payment", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openPaymentNull2"),
        new DeepLinkEntry("https://laundry-app.example/profile", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openProfile2"),
        new DeepLinkEntry("https://laundry-app.example/redeem", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openRedeemNull2"),
        new DeepLinkEntry("https://laundry-app.example/referal", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openReferal2"),
        new DeepLinkEntry("https://laundry-app.example/reset-password", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "resetPassword"),
        new DeepLinkEntry("https://laundry-app.example/signup", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openSignup2"),
        new DeepLinkEntry("https://laundry-app.example/tracking", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openTrackingNull2"),
        new DeepLinkEntry("laundryapp://chat", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openChat"),
        new DeepLinkEntry("laundryapp://credits", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openCredit"),
        new DeepLinkEntry("laundryapp://filter-discount", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterDiscount"),
        new DeepLinkEntry("laundryapp://filter-jcdelivery", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterJcDelivery"),
        new DeepLinkEntry("laundryapp://filter-laundrybag", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterLaundryBag"),
        new DeepLinkEntry("laundryapp://filter-rating", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterRating"),
        new DeepLinkEntry("laundryapp://home", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundries"),
        new DeepLinkEntry("laundryapp://laundry", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundryNull"),
        new DeepLinkEntry("laundryapp://more", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openMore"),
        new DeepLinkEntry("laundryapp://notifications", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openNotifications"),
        new DeepLinkEntry("laundryapp://order", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openOrderNull"),
        new DeepLinkEntry("laundryapp://orders", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openOrders"),
        new DeepLinkEntry("laundryapp://payment", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openPaymentNull"),
        new DeepLinkEntry("laundryapp://profile", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openProfile"),
        new DeepLinkEntry("laundryapp://redeem", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openRedeemNull"),
        new DeepLinkEntry("laundryapp://referal", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openReferal"),
        new DeepLinkEntry("laundryapp://referral/", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openReferral3"),
        new DeepLinkEntry("laundryapp://signup", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openSignup"),
        new DeepLinkEntry("laundryapp://tracking", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openTrackingNull"),
        new DeepLinkEntry("laundryapp://easyorder-fastservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "easyOrderFastService"),
        new DeepLinkEntry("laundryapp://easyorder-normalservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "easyOrderNormalService"),
        new DeepLinkEntry("laundryapp://easyorder/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "easyOrder"),
        new DeepLinkEntry("laundryapp://enteritems-fastservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "enterItemsFastService"),
        new DeepLinkEntry("laundryapp://enteritems-normalservice/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "enterItemsNormalService"),
        new DeepLinkEntry("laundryapp://enteritems/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "enterItems"),
        new DeepLinkEntry("laundryapp://essentials/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openEssentials"),
        new DeepLinkEntry("laundryapp://filter-paymentmethod/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "filterByPaymentMethod"),
        new DeepLinkEntry("laundryapp://laundry-profile/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundryProfile"),
        new DeepLinkEntry("laundryapp://laundry/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openLaundry"),
        new DeepLinkEntry("laundryapp://order/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openOrder"),
        new DeepLinkEntry("laundryapp://payment/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openPayment"),
        new DeepLinkEntry("laundryapp://redeem/{code}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openRedeem"),
        new DeepLinkEntry("laundryapp://referral/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openReferral"),
        new DeepLinkEntry("laundryapp://sanitize/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openSanitize"),
        new DeepLinkEntry("laundryapp://store/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openStore"),
        new DeepLinkEntry("laundryapp://tracking/{id}", DeepLinkEntry.Type.METHOD, DeepLinkIntents.class, "openTracking")
    ));

    /**
     * Returns the first registry entry whose matches() accepts uriString, or null when none does.
     * Matching is delegated entirely to DeepLinkEntry.matches; this method adds no normalization,
     * so case, trailing slashes and query strings are handled, or not, exactly as matches handles
     * them. Callers must treat null as "no route" rather than an error.
     */
    @Override
    public DeepLinkEntry parseUri(String uriString) {
        for (DeepLinkEntry entry : REGISTRY) {
            // Returns the shared entry object from the registry itself, not a copy, so every
            // caller receives the same instance for a given template.
            if (entry.matches(uriString)) return entry;
        }
        // Reached on an empty registry or when no template accepts the string, including a null or
        // empty uriString if matches returns false for it.
        return null;
    }
}
