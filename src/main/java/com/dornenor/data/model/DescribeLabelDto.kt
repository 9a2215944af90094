/*
 * Holds a nullable label name and url.
 */
package com.dornenor.data.model

import com.google.gson.annotations.SerializedName

/**
 * When reading JSON, Gson also accepts describe_label_name and describe_label_url for these
 * fields.
 */
data class DescribeLabelDto(
    @SerializedName(value = "name", alternate = ["describe_label_name"]) val name: String? = null,
    @SerializedName(
        value = "url",
        alternate = ["describe_label_url"]
    )
    val url: String? = null
)
