/*
 * Plain holder for an id, a name, an optional email and a mutable loginType.
 */
package com.briverex.briverex.data.network.models.socialdata

import com.briverex.briverex.applications.helpers.Constants

data class SocialDataResponse(
    val id: String,
    val name: String,
    val email: String? = null,
    var loginType: Constants.LoginType? = null
)
