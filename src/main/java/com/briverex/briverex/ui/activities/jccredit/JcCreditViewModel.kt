/*
 * Exposes the credit offers as a LiveData of Resource states, produced by BaseViewModel's emit
 * from the repository call for "ishtirakat".
 */
package com.briverex.briverex.ui.activities.jccredit

import androidx.lifecycle.LiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.credits.JcCredit
import com.briverex.briverex.data.network.repositories.OffersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import java.util.ArrayList

class JcCreditViewModel(private val repository: OffersRepository) : BaseViewModel() {
    val offers: LiveData<Resource<ArrayList<JcCredit>>> = emit { repository.fetchOffers("ishtirakat") }
}
