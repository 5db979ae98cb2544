/*
 * VIP status parsed by Gson, with start and end times kept as strings from snake-case keys;
 * vipTimes is the only mutable field.
 */
package com.veldedex.dog.data

import com.google.gson.annotations.SerializedName

data class VipBean(
    val vip: Int,
    @SerializedName("vip_start")
    val vipStart: String,
    @SerializedName("vip_end")
    val vipEnd: String,
    @SerializedName("vip_times")
    var vipTimes: Int
) {
    /**
     * JvmName lets these explicit getters exist beside the properties' generated getVip and
     * getVipTimes accessors on the JVM.
     */
    @JvmName("vipOf") fun getVip() = vip
    @JvmName("vipTimesOf") fun getVipTimes() = vipTimes
}
