/*
 * Subclasses inherit the resolved addresses, the query map and the injected controller. When a
 * subclass is constructed, these base properties initialize first, so the addresses are ready
 * before any subclass field that concatenates onto them.
 */
package com.briverex.briverex.data.network.repositories

import android.content.Context
import com.briverex.briverex.R
import com.briverex.networking.NetworkController
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Base of the repositories: the two server addresses (each ending in "/"), the query map the
 * calls fill and the network controller. The addresses come from the system properties
 * briverex.base_url / briverex.jd_base_url when set, else from the base_url / jd_base_url strings.
 */
open class BaseRepository : KoinComponent {

    /**
     * The system property wins whenever it is set; only otherwise is the Context fetched from Koin
     * and the string resource read.
     */
    protected val BASE_URL: String =
        System.getProperty("briverex.base_url") ?: get<Context>().getString(R.string.base_url)

    protected val JD_BASE_URL: String =
        System.getProperty("briverex.jd_base_url") ?: get<Context>().getString(R.string.jd_base_url)

    protected var queryParams: HashMap<String, Any?> = hashMapOf()

    /**
     * Koin's inject() resolves the controller lazily, on first use.
     */
    protected val networkController: NetworkController by inject()

    /**
     * Resolves any type from the Koin container; the address fields above use it to obtain the
     * Context.
     */
    inline fun <reified T : Any> get(): T = getKoin().get()
}
