package com.veldedex.dog.data

import com.google.gson.annotations.SerializedName

/**
 * WeChat pay order signed by the vip server; PurchaseModel copies it into a PayReq.
 */
data class WxSignRespBean(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    @SerializedName("package")
    val packageName: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
)
