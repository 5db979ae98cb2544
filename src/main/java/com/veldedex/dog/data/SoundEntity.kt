/*
 * Gson wrapper that reads the animalSound JSON key into a DogSound value.
 */
package com.veldedex.dog.data

import com.google.gson.annotations.SerializedName

data class SoundEntity(@SerializedName("animalSound") val animalSound: DogSound) {
}
