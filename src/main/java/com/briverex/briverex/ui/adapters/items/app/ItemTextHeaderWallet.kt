package com.briverex.briverex.ui.adapters.items.app

/** The wallet's section title: the same row as every list's section title. */
typealias ItemTextHeaderWallet = ItemTextHeader
