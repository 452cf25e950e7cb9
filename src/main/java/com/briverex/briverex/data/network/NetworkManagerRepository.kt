package com.briverex.briverex.data.network

/**
 * The network manager the checkout view model is built with; nothing reads it yet.
 */
class NetworkManagerRepository
