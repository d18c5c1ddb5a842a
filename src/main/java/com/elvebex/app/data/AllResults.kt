/*
 * Holds the parsed draw results for three states, each a nullable map of that state's draws.
 */
package com.elvebex.app.data

import com.google.gson.annotations.SerializedName

data class AllResults(
    @SerializedName("nagaland") val nagaland: Map<String, DrawResult>?,
    @SerializedName("manipur") val manipur: Map<String, DrawResult>?,
    @SerializedName("bhutan") val bhutan: Map<String, DrawResult>?
) {
    /**
     * An unknown key returns null, the same as a state that is missing from the feed.
     */
    fun getStateResults(stateKey: String): Map<String, DrawResult>? = when (stateKey) {
        "nagaland" -> nagaland
        "manipur" -> manipur
        "bhutan" -> bhutan
        else -> null
    }
}
