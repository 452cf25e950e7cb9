/*
 * init subscribes and then requests a refresh; each update event reaches showFeed, and onCleared
 * removes the same subscriber instance.
 */
package com.briverex.briverex.ui.activities.newsfeed

import androidx.lifecycle.MutableLiveData
import com.appboy.Appboy
import com.appboy.events.FeedUpdatedEvent
import com.appboy.events.IEventSubscriber
import com.appboy.models.cards.Card
import com.briverex.briverex.ui.adapters.items.newsfeed.ItemNewsFeed
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

/**
 * The Braze (Appboy) news feed: each feed update becomes one ItemNewsFeed per card, or the empty
 * state when the feed has no cards.
 */
class NewsFeedViewModel : BaseViewModel() {

    var showItems = MutableLiveData<List<IItem<*, *>>>()
    var showEmpty = MutableLiveData<Boolean>()

    /**
     * Held in a field so that the identical instance can be unsubscribed in onCleared.
     */
    private val feedUpdatedSubscriber = IEventSubscriber<FeedUpdatedEvent> { event ->
        showFeed(event.feedCards)
    }

    fun init() {
        dataManager.bannerAd = true
        // The cards are being seen now, so the drawer's unread badge goes.
        dataManager.notificationCount = 0
        // Subscribed before the refresh so that the refreshed feed is received.
        Appboy.getInstance(mContext).subscribeToFeedUpdates(feedUpdatedSubscriber)
        Appboy.getInstance(mContext).requestFeedRefresh()
    }

    private fun showFeed(cards: List<Card>) {
        if (cards.isEmpty()) {
            // postValue works from any thread, which suits a callback delivered by the SDK.
            showEmpty.postValue(true)
        } else {
            showItems.postValue(cards.map { ItemNewsFeed().withCard(it) })
        }
    }

    override fun onCleared() {
        // Without this removal the SDK would keep calling into a cleared view model.
        Appboy.getInstance(mContext)
            .removeSingleSubscription(feedUpdatedSubscriber, FeedUpdatedEvent::class.java)
        super.onCleared()
    }
}
