/*
 * Holds one draw's result: nullable image and pdf strings, filled by Gson.
 */
package com.elvebex.app.data

import com.google.gson.annotations.SerializedName

data class DrawResult(
    @SerializedName("image") val image: String?,
    @SerializedName("pdf") val pdf: String?
)
