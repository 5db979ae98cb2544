package com.veldedex.dog.constant

object GlobalConst {

    /**
     * Whether the trade tab is shown; SplashActivity sets it from the common config.
     */
    var MALL_ENABLE = false

    /**
     * Base URLs of the "animal" and "trade" Domain-Name headers; a system property may point them
     * elsewhere.
     */
    val ANIMAL_API_URL: String = System.getProperty("animal.api.url", "https://animal.api.example/")
    val TRADE_API_URL: String = System.getProperty("trade.api.url", "https://trade.api.example/")
}
