// Stand-in for the legacy Braze (Appboy) SDK's news-feed Card (not served by any registry): the base of
// the card kinds, with the fields the app reads. expiresAt is in seconds since the epoch, -1 for no end.
package com.appboy.models.cards

import com.appboy.enums.CardType

abstract class Card(val cardType: CardType, val expiresAt: Long) {

    var viewed: Boolean = false

    val isExpired: Boolean
        get() = expiresAt != -1L && expiresAt * 1000 < System.currentTimeMillis()
}
