// Stand-in for the legacy Braze (Appboy) SDK's news-feed update event (not served by any registry).
package com.appboy.events

import com.appboy.models.cards.Card

class FeedUpdatedEvent(val feedCards: List<Card>)
