/*
 * Loads the logged-in user's saved cards from the users repository, turns them into list items and
 * publishes them through showCards. Deleting a card sends its id to the repository and then
 * reloads the list. Both calls do nothing when the user is not logged in, and both show the
 * loading progress until the request returns.
 */
package com.briverex.briverex.ui.activities.cards

import androidx.lifecycle.MutableLiveData

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.profile.ItemProfileCards
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class SavedCardsViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    public var showCards = MutableLiveData<ArrayList<IItem<*,*>>>()

    fun init() {
        dataManager.setBannerAd(true)
    }

    fun getCards(){
        if (dataManager.user.isLogged()) {
            showLoadingProgress()
            // The first block makes the request; the second gets its result as it.
            launch({
                usersRepository.fetchUserCards(true)
            }, {
                hideLoadingProgress()
                // Built fresh on each call; with null or empty data the empty list is still
                // posted. Three cards give three selectable items in the same order.
                val listCards = ArrayList<IItem<*, *>>()
                it.data?.let { datas ->
                    if (datas.isNotEmpty()) {
                        datas.map {
                            listCards.add(ItemProfileCards().withSelectable(true).withMethod(it))
                        }
                    }
                }
                // postValue delivers the list to observers on the main thread.
                showCards.postValue(listCards)
            })
        }
    }

    fun deleteCreditCard(userCards : UserCards){
        if (dataManager.user.isLogged()) {
            showLoadingProgress()
            launch({
                usersRepository.deleteUserCard(userCards.id.toString())
            }, {
                hideLoadingProgress()
                // When checkStatus returns true, the reload is skipped and the shown list stays as
                // it was.
                if (checkStatus(it)) return@launch
                // The full list is fetched again, so the deleted card disappears with the next
                // posted list.
                getCards()
            })
        }
    }
}
