/*
 * Gson-mapped envelope of VIP responses: message text, a code that callers compare with 0, and a
 * typed data payload.
 */
package com.veldedex.biansheng.api

import com.google.gson.annotations.SerializedName

data class BaseVipResult<T>(@SerializedName("msg")
                          val msg: String,
                            @SerializedName("data")
                          val `data`: T,
                            @SerializedName("code")
                          val code: Int)
