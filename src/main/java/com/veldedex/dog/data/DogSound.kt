package com.veldedex.dog.data

/**
 * The animalSound part of local.json.
 */
data class DogSound(val suckDog: List<Dog>, val dogWhistle: List<Dog>)
