/*
 * Price option parsed by Gson, which maps the app_id and origin_price JSON keys onto camel-case
 * fields.
 */
package com.veldedex.dog.data

import com.google.gson.annotations.SerializedName

data class PriceBean(
    @SerializedName("app_id")
    var appId: String,
    var type: String,
    var price: String,
    @SerializedName("origin_price")
    var originPrice: String,
    var days: String,
    var desc: String,
    var id: String,
) {
    /**
     * JvmName gives these getters JVM names that do not clash with the properties' own getType,
     * getPrice and getId accessors.
     */
    @JvmName("typeOf") fun getType() = type
    @JvmName("priceOf") fun getPrice() = price
    @JvmName("idOf") fun getId() = id
}
