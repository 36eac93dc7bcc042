/*
 * Holds one exhibitor booth, both as an ORMLite row in the booths table and as a Serializable
 * object that screens pass in intents. Badges and staff are kept as JSON text and parsed with Gson
 * on each call, and keywords as one comma-separated string split on demand.
 */
package com.velnevio.mydefaultpname.booths

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.velnevio.mydefaultpname.badges.Badges
import com.velnevio.mydefaultpname.booths.staff.BoothStaff
import java.io.Serializable

/** One exhibitor booth of an event. */
@DatabaseTable(tableName = "booths")
class BoothData : Serializable {
    /**
     * The table's id column; the list passes it as "boothIdExtra" to open a booth.
     */
    @DatabaseField(id = true) var boothID: String? = null
    @DatabaseField var appEventID: String? = null
    @DatabaseField var companyID: String? = null
    @DatabaseField var companyName: String? = null
    @DatabaseField var companyBoothNumber: String? = null
    @DatabaseField var companyDescriptionLong: String = ""
    @DatabaseField var companyAddress1: String? = null
    @DatabaseField var companyAddress2: String? = null
    @DatabaseField var companyAddress3: String? = null
    @DatabaseField var companyCity: String? = null
    @DatabaseField var companyState: String? = null
    @DatabaseField var companyZip: String? = null
    @DatabaseField var companyCountry: String? = null
    @DatabaseField var companyTelephone: String? = null
    @DatabaseField var companyEmail: String? = null
    @DatabaseField var companyFacebook: String? = null
    @DatabaseField var companyLinkedIn: String? = null
    @DatabaseField var companyTwitter: String? = null
    @DatabaseField var companyInstagram: String? = null
    @DatabaseField var blueText: String? = null
    @DatabaseField var yellowText: String? = null
    @DatabaseField var redText: String? = null
    @DatabaseField var bitmapURL: String? = null
    @DatabaseField var boothFile: String? = null
    @DatabaseField var exLogo1: String? = null
    @DatabaseField var exLogo2: String? = null
    @DatabaseField var exLogo3: String? = null
    @DatabaseField var exLogo4: String? = null

    /** Comma-separated keywords (exhibitor categories). */
    @DatabaseField var keywords: String? = null

    /** JSON of the booth's badges (`{"badges":[…]}`), null when it has none. */
    @DatabaseField var badgeJson: String? = null

    /** JSON array of the booth's staff. */
    @DatabaseField var staffJson: String? = null
    @DatabaseField var bookmarked: Boolean = false

    fun hasLogo(): Boolean = !bitmapURL.isNullOrEmpty()

    /**
     * Null or blank JSON gives null without parsing; otherwise each call builds a new Gson and
     * re-parses.
     */
    fun getBadges(): Badges? = badgeJson?.takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, Badges::class.java) }

    /**
     * Splits on commas and trims each piece, so "A, B" gives ["A", "B"]; null gives an empty
     * array, but an empty string gives one empty element.
     */
    fun getKeywordsList(): Array<String> = keywords?.split(",")?.map { it.trim() }?.toTypedArray() ?: emptyArray()

    /**
     * The TypeToken supplies the List<BoothStaff> type Gson needs; null JSON gives null.
     */
    fun getStaff(): List<BoothStaff>? =
        staffJson?.let { Gson().fromJson<List<BoothStaff>>(it, object : TypeToken<List<BoothStaff>>() {}.type) }

    /** The company name, followed by the booth number when [withBooth] and it has one. */
    fun getCompanyDisplayName(withBooth: Boolean): String {
        val name = companyName.orEmpty()
        // Company "Acme" with booth "12" gives "Acme (12)"; a null or empty booth number, or
        // withBooth false, gives just "Acme".
        return if (withBooth && !companyBoothNumber.isNullOrEmpty()) "$name ($companyBoothNumber)" else name
    }
}
