/*
 * Looks up the country list entry whose code equals the preferred country's code in upper case;
 * the result is null when there is no list or no match.
 */
package com.briverex.briverex.ui.dialogs.fetchphones

import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.ui.base.BaseViewModel

class FetchPhoneViewModel: BaseViewModel() {

    fun getPhoneCode(): PhoneLibCountry?{
        return dataManager.phoneLibCountryList?.find { it.code == dataManager.getPreferredCountry().countryCode.toUpperCase() }
    }
}
