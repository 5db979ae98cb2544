package com.veldedex.dog.data

import org.json.JSONException
import org.json.JSONObject

/**
 * One map_data entry of the trade API.
 */
data class GoodsBean(
    val numIid: String,
    val title: String,
    val shortTitle: String,
    val pictUrl: String,
    val zkFinalPrice: String,
    val couponInfo: String,
    val couponShareUrl: String?,
    val clickUrl: String
) {
    companion object {
        /**
         * Null when the JSON is malformed or lacks num_iid, title, pict_url or zk_final_price.
         */
        fun parseJson(json: String): GoodsBean? {
            return try {
                val jo = JSONObject(json)
                GoodsBean(
                    jo.getString("num_iid"),
                    jo.getString("title"),
                    jo.optString("short_title"),
                    jo.getString("pict_url"),
                    jo.getString("zk_final_price"),
                    jo.optString("coupon_info"),
                    if (jo.has("coupon_share_url")) jo.getString("coupon_share_url") else null,
                    jo.optString("url")
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
