/*
 * Maps user-account operations onto HTTP calls. Each suspend method picks an endpoint URL built
 * from BASE_URL or JD_BASE_URL and wraps its argument as a request body or query map in a
 * RequestType. It passes both to networkController.processRequest and returns the Model that call
 * yields, typed by the payload the method declares. Methods that send query parameters first
 * replace the queryParams field inherited from BaseRepository with a fresh HashMap and then fill
 * it, so keys from an earlier call are not carried over. Ids go into the path through
 * String.format on templates holding %s, except for email verification, where the id is appended
 * directly.
 */
package com.briverex.briverex.data.network.repositories

import android.util.Log

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.braze.AbandonedEventRequest
import com.briverex.briverex.data.network.models.log.PinnedLocation
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.briverex.data.network.models.order.payments.UserCardsCount
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.address.CreateAddress
import com.briverex.briverex.data.network.models.user.auth.AuthRequest
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.NewLoginRequest
import com.briverex.briverex.data.network.models.user.balance.Balance
import com.briverex.briverex.data.network.models.user.contact.ContactUsForm
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.models.user.profile.UpdateProfileRequest
import com.briverex.briverex.data.network.models.user.profile.UserBlackListResponse
import com.briverex.briverex.data.network.models.user.transactions.BaseTransaction
import com.briverex.briverex.data.network.models.verification.VerifyEmailRequest
import com.briverex.networking.RequestType

import java.util.ArrayList
import java.util.HashMap

/**
 * Holds only constant URL strings and no state of its own, apart from the queryParams field it
 * reassigns on each parameterised call.
 */
class UsersRepository : BaseRepository() {
    /**
     * Root for every users endpoint below; each one appends a path starting with "/" to it.
     */
    private val USERS = BASE_URL + "users"

    private val brazeAbandonedEndPoint = USERS + "/create-braze-event"
    private val userCardsEndPoint = USERS + "/user-cards"
    private val userCardsCountsEndPoint = USERS + "/user-cards/count"
    /**
     * Template for one card; deleteUserCard("42") formats this to USERS + "/user-cards/42".
     */
    private val deleteUserCard = USERS + "/user-cards/%s"
    private val contactUsEndPoint = USERS + "/contact-us"
    private val userTransactionsEndPoint = USERS + "/wallet-transactions"
    private val logoutEndPoint = USERS + "/logout"
    /**
     * Same path as countryProfileEndPoint; fetchBalance reads it with GET, while
     * fetchCountryProfile sends a PATCH to it.
     */
    private val balanceEndPoint = USERS + "/profile-country"
    private val userAddressesEndPoint = USERS + "/addresses"
    private val laundryAddressesEndPoint = USERS + "/laundries-addresses"
    private val blackListConfigEndPoint = USERS + "/blacklist-configurations"
    private val addressDetailsEndPoint = USERS + "/addresses/%s"
    private val countryProfileEndPoint = USERS + "/profile-country"
    /**
     * Shared by updateProfile, which sends a PATCH, and getUserProfile, which sends a GET.
     */
    private val updateProfileEndPoint = USERS + "/profile-global"
    private val userOrdersEndPoint = USERS + "/listOrders"
    private val orderDetailsEndPoint = USERS + "/orders/%s"
    private val logPinnedLocations = USERS + "/locations"
    /**
     * Ends with "/" because verifyEmail concatenates the id straight after it, so id "abc" gives
     * ".../verify-email/abc".
     */
    private val verifyEmail = JD_BASE_URL + "authentication/verify-email/"
    private val register = JD_BASE_URL + "authentication/user/signup"
    private val login = JD_BASE_URL + "authentication/user/login"


    suspend fun createBrazeEvent(abandonedEventRequest: AbandonedEventRequest): Model<Any> {
        return networkController.processRequest(
            brazeAbandonedEndPoint,
            RequestType.POST(body = abandonedEventRequest)
        )
    }

    suspend fun fetchUserCards(isSaved: Boolean): Model<ArrayList<UserCards>> {
        // A new map per call means a previous request's "page" or "area_id" never reaches this
        // endpoint.
        queryParams = HashMap()
        // Stored as a Boolean, not a string; turning it into query text is left to the RequestType
        // and network layer.
        queryParams["is_saved"] = isSaved
        return networkController.processRequest(
            userCardsEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }

    suspend fun createUserCard(creditCardInfo: CreditCardInfo): Model<Any> {
        return networkController.processRequest(
            userCardsEndPoint,
            RequestType.POST(body = creditCardInfo)
        )
    }

    suspend fun fetchUserCardsCount(isSaved: Boolean): Model<UserCardsCount> {
        // Same filter as fetchUserCards, so the count and the list agree for a given isSaved
        // value.
        queryParams = HashMap()
        queryParams["is_saved"] = isSaved
        return networkController.processRequest(
            userCardsCountsEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }

    /**
     * Formats the id into the card template and sends a DELETE with no body.
     */
    suspend fun deleteUserCard(id: String): Model<Any> {
        return networkController.processRequest(
            String.format(deleteUserCard, id),
            RequestType.DELETE
        )
    }

    suspend fun contactUs(contactUsForm: ContactUsForm): Model<Any> {
        return networkController.processRequest(
            contactUsEndPoint,
            RequestType.POST(body = contactUsForm)
        )
    }

    suspend fun fetchUserTransactions(): Model<BaseTransaction> {
        return networkController.processRequest(
            userTransactionsEndPoint,
            RequestType.GET()
        )
    }

    /**
     * POST with no body; the result is typed as a plain String payload.
     */
    suspend fun logout(): Model<String> {
        return networkController.processRequest(
            logoutEndPoint,
            RequestType.POST()
        )
    }

    suspend fun fetchBalance(): Model<Balance> {
        return networkController.processRequest(
            balanceEndPoint,
            RequestType.GET()
        )
    }

    suspend fun fetchUserAddresses(
        page: String,
        areaId: String? = null
    ): Model<ArrayList<Address>> {
        queryParams = HashMap()
        // area_id is added only when a value is given, so a null areaId leaves the list unfiltered
        // by area and sends just "page".
        areaId?.let { queryParams["area_id"] = it }
        queryParams["page"] = page
        return networkController.processRequest(
            userAddressesEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }

    suspend fun createUserAddress(createAddress: CreateAddress): Model<Address> {
        return networkController.processRequest(
            userAddressesEndPoint,
            RequestType.POST(body = createAddress)
        )
    }

    /**
     * Sends laundryBranchId as the only query key, laundry_branch_id.
     */
    suspend fun fetchLaundryAddresses(laundryBranchId: String): Model<ArrayList<Address>> {
        queryParams = HashMap()
        queryParams["laundry_branch_id"] = laundryBranchId
        return networkController.processRequest(
            laundryAddressesEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }

    suspend fun fetchBlackListConfig(): Model<UserBlackListResponse> {
        return networkController.processRequest(
            blackListConfigEndPoint,
            RequestType.GET()
        )
    }

    /**
     * The same %s template serves updateAddress (PATCH with the new fields) and deleteAddress
     * (DELETE).
     */
    suspend fun updateAddress(
        id: String,
        address: CreateAddress
    ): Model<Address> {
        return networkController.processRequest(
            String.format(addressDetailsEndPoint, id),
            RequestType.PATCH(body = address)
        )
    }

    suspend fun deleteAddress(id: String): Model<Any> {
        return networkController.processRequest(
            String.format(addressDetailsEndPoint, id),
            RequestType.DELETE
        )
    }

    /**
     * Although it is named as a fetch, this sends profileRequest as a PATCH body to the
     * profile-country path, and the response payload is left untyped as Any.
     */
    suspend fun fetchCountryProfile(profileRequest: ProfileRequest): Model<Any> {
        return networkController.processRequest(
            countryProfileEndPoint,
            RequestType.PATCH(body = profileRequest)
        )
    }

    suspend fun updateProfile(updateProfileRequest: UpdateProfileRequest): Model<AuthenticatedUser> {
        return networkController.processRequest(
            updateProfileEndPoint,
            RequestType.PATCH(body = updateProfileRequest)
        )
    }

    suspend fun fetchUserOrders(
        page: String,
        hasPendingPayment: Boolean = false,
        status: String? = null
    ): Model<ArrayList<Order>> {
        queryParams = HashMap()
        queryParams["page"] = page
        // Always sent, as false unless the caller asks otherwise, whereas status below is added
        // only when non-null.
        queryParams["has_pending_payment"] = hasPendingPayment
        status?.let {
            queryParams["status"] = it
        }
        return networkController.processRequest(
            userOrdersEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }

    /**
     * Formats the id into the orders template, so fetchOrderDetails("7") requests USERS +
     * "/orders/7" with GET.
     */
    suspend fun fetchOrderDetails(
        id: String
    ): Model<Order> {
        return networkController.processRequest(
            String.format(orderDetailsEndPoint, id),
            RequestType.GET()
        )
    }

    suspend fun logPinnedLocations(
        pinnedLocation: PinnedLocation
    ): Model<Any> {

        // Writes the whole pinned location, as given by its toString, to the debug log under the
        // tag PINNED before posting it.
        Log.d("PINNED", pinnedLocation.toString())
        return networkController.processRequest(
            logPinnedLocations,
            RequestType.POST(body = pinnedLocation)
        )
    }

    /**
     * Unlike the other endpoints, this one is built on JD_BASE_URL, and the id is joined by plain
     * concatenation, not String.format.
     */
    suspend fun verifyEmail(
        id: String,
        request: VerifyEmailRequest
    ): Model<AuthenticatedUser> {
        return networkController.processRequest(
            verifyEmail + id,
            RequestType.PATCH(body = request)
        )
    }

    /**
     * Reads the profile from the profile-global path that updateProfile patches, so both return
     * the same AuthenticatedUser shape.
     */
    suspend fun getUserProfile(): Model<AuthenticatedUser> {
        return networkController.processRequest(
            updateProfileEndPoint,
            RequestType.GET()
        )
    }

    /**
     * Posts the given AuthRequest as the signup body to JD_BASE_URL and returns the created
     * AuthenticatedUser.
     */
    suspend fun register(
        socialAuthRequest: AuthRequest
    ): Model<AuthenticatedUser> {
        return networkController.processRequest(
            register,
            RequestType.POST(body = socialAuthRequest)
        )
    }

    /**
     * Posts the login body to JD_BASE_URL; like register and verifyEmail, it yields an
     * AuthenticatedUser.
     */
    suspend fun login(
        newLoginRequest: NewLoginRequest
    ): Model<AuthenticatedUser> {
        return networkController.processRequest(
            login,
            RequestType.POST(body = newLoginRequest)
        )
    }
}
