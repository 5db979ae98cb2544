/*
 * Immutable ranking entry pairing a position index with an image string and a name.
 */
package com.veldedex.dog.data

data class RankDog(val index: Int, val image: String, val name: String) {
}
