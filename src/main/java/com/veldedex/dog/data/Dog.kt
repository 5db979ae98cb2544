package com.veldedex.dog.data

/**
 * One sound of local.json; image is a drawable name, the asset is soundResource.soundType. Ad rows
 * carry only isAdFlag = true. progress is the playing percentage.
 */
data class Dog(
    val image: String?,
    val soundName: String?,
    val soundResource: String?,
    val soundType: String?,
    var progress: Int?,
    val isAdFlag: Boolean
)
