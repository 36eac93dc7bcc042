/*
 * Holds the app update details parsed from JSON by Gson, whose keys match each field name; only
 * the alert texts and button titles may be absent.
 */
package com.velnevio.mydefaultpname.appUpdate

import com.google.gson.annotations.SerializedName

data class UpdateData(
    @SerializedName("version")
    val version: Double,
    @SerializedName("isCritical")
    val isCritical: Boolean,
    @SerializedName("alertTitle")
    val alertTitle: String?,
    @SerializedName("alertMsg")
    val alertMsg: String?,
    @SerializedName("posResponseBtnTitle")
    val posResponseBtnTitle: String?,
    @SerializedName("negResponseBtnTitle")
    val negResponseBtnTitle: String?,
    @SerializedName("appStoreUrl")
    val appStoreUrl: String
)
