package com.veldedex.biansheng.api

import com.google.gson.annotations.SerializedName

/**
 * Reply envelope for the animal content API; callers read res only when msg is "ok".
 */
data class BaseResult<T>(@SerializedName("msg")
                         val msg: String,
                         @SerializedName("res")
                         val res: T)
