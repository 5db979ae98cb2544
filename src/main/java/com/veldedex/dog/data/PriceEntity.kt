/*
 * Serializable price option whose origin_price property keeps its snake-case name.
 */
package com.veldedex.dog.data

import java.io.Serializable

data class PriceEntity(
    val name: String,
    val origin_price: String,
    val price: String,
    val desc: String,
    val id: String,
) : Serializable
