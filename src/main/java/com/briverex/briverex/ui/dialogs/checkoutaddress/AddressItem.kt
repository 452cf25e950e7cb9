/*
 * Holds one address row's display and selection state; a row either wraps a saved address or
 * carries only a name and info text, such as the new-address row.
 */
package com.briverex.briverex.ui.dialogs.checkoutaddress

import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.user.address.Address

class AddressItem(
    var shouldSelect: Boolean? = false,
    var isEditable: Boolean = false,
    var addressName: String? = "",
    var addressInfo: String? = "",
    var isNewAddress: Boolean = false,
    var areaName: String? = "",
    var preferredAddress: Address? = null,
    var address: Address? = null,
    var country: Country,
    var isSelected: Boolean = false
)
