package com.veldedex.dog.data

import java.io.Serializable

/**
 * An article of the content API; ad rows carry only isAd = true.
 */
data class ArticleData(
    val title: String? = null,
    val img: String? = null,
    val atime: String? = null,
    val data: String? = null,
    private val isAd: Boolean? = null
) : Serializable {
    val isAD: Boolean?
        get() = isAd
}
