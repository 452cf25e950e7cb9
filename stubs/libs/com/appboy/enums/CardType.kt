// Stand-in for the legacy Braze (Appboy) SDK's news-feed card types (not served by any registry).
package com.appboy.enums

enum class CardType {
    BANNER,
    CAPTIONED_IMAGE,
    SHORT_NEWS,
    TEXT_ANNOUNCEMENT
}
