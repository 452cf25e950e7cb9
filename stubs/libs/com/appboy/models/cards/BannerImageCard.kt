// Stand-in for the legacy Braze (Appboy) SDK's BannerImageCard (not served by any registry): one news-feed
// card kind with the fields the app reads.
package com.appboy.models.cards

import com.appboy.enums.CardType

class BannerImageCard(val imageUrl: String, expiresAt: Long = -1) : Card(CardType.BANNER, expiresAt)
