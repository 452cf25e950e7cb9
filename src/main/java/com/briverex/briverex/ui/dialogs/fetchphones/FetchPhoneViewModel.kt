package com.briverex.briverex.ui.dialogs.fetchphones

import com.briverex.briverex.data.local.db.models.PhoneLipCountry
import com.briverex.briverex.ui.base.BaseViewModel

class FetchPhoneViewModel: BaseViewModel() {

    fun getPhoneCode(): PhoneLipCountry?{
        // Matches on the upper-cased preferred country code; null when the list is null or no
        // entry matches.
        return dataManager.phoneLipCountryList?.find { it.code == dataManager.getPreferredCountry().countryCode.toUpperCase() }
    }
}
