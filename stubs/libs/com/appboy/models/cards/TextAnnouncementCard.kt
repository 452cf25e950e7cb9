// Stand-in for the legacy Braze (Appboy) SDK's TextAnnouncementCard (not served by any registry): one news-feed
// card kind with the fields the app reads.
package com.appboy.models.cards

import com.appboy.enums.CardType

class TextAnnouncementCard(
    val title: String, val description: String, expiresAt: Long = -1
) : Card(CardType.TEXT_ANNOUNCEMENT, expiresAt)
