/*
 * Creates a CheckOutViewModel from three repositories fetched from the supplied Koin scope:
 * orders, users and time slots.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.checkoutschedules.CheckOutViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Because this singleton object implements Koin's two-argument definition function type, it can be
 * passed straight to a module declaration in place of a lambda.
 */
internal object CheckOutViewModelDefinition :
        (Scope, DefinitionParameters) -> CheckOutViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): CheckOutViewModel {
        val ordersRepository: OrdersRepository = scope.get()
        val usersRepository: UsersRepository = scope.get()
        val timeSlotRepository: TimeSlotRepository = scope.get()
        return CheckOutViewModel(ordersRepository, usersRepository, timeSlotRepository)
    }
}
