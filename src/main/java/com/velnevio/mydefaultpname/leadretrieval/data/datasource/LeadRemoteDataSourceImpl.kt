/*
 * Declares the lead endpoints as a Retrofit interface and exposes them as RxJava Singles. Every
 * call goes through single(), which executes the HTTP request synchronously on the subscribing
 * thread, so the caller chooses the scheduler. Parameters are sent as form fields built into
 * string maps. The four per-lead updates and the profile share one update path, and the three
 * license actions share another.
 */
package com.velnevio.mydefaultpname.leadretrieval.data.datasource

import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.LicenseResponse
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.ScanLeadResponse
import com.velnevio.mydefaultpname.architecture.data.exceptions.NoLeadIdException
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadRemoteDataSource
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.io.IOException
import javax.inject.Inject

/** The server's lead endpoints (Retrofit, on the base URL setting). */
interface LeadApi {
    /**
     * A GET with three query parameters, whose reply is parsed into LeadEntity rows.
     */
    @GET("leads/list")
    fun leadList(@Query("eventId") eventId: String, @Query("clientId") clientId: String, @Query("configId") configId: Int): Call<List<LeadEntity>>

    /**
     * Posts the scan fields form-encoded, in the map that sendLead builds.
     */
    @FormUrlEncoded
    @POST("leads/scan")
    fun scan(@FieldMap fields: Map<String, String>): Call<ScanLeadResponse>

    /** [part] is notes, questions, tags, rating or profile. */
    @FormUrlEncoded
    @POST("leads/{part}")
    fun update(@Path("part") part: String, @Field("leadId") leadId: String?, @FieldMap fields: Map<String, String>): Call<ResponseBody>

    /** [action] is activate, validate or relinquish. */
    @FormUrlEncoded
    @POST("leads/license/{action}")
    fun license(@Path("action") action: String, @FieldMap fields: Map<String, String>): Call<LicenseResponse>
}

class LeadRemoteDataSourceImpl @Inject constructor() : LeadRemoteDataSource {
    /**
     * Builds the Retrofit proxy once per instance from ApiServiceHolder's Retrofit.
     */
    private val api = ApiServiceHolder.retrofit().create(LeadApi::class.java)

    /** The reply body; a refusal fails with the server's text as the message. */
    private fun <T : Any> Call<T>.single(): Single<T> = Single.fromCallable {
        // execute blocks until the reply arrives; a 500 with no error body fails with the message
        // "HTTP 500".
        val response = execute()
        if (!response.isSuccessful) throw IOException(response.errorBody()?.string() ?: "HTTP ${response.code()}")
        // A successful reply with no body also fails the Single.
        response.body()!!
    }

    override fun getLeadList(eventId: String, clientId: String, configId: Int) = api.leadList(eventId, clientId, configId).single()

    /**
     * Numbers are sent as decimal strings, and a reply with a null or empty leadId fails with
     * NoLeadIdException instead of emitting.
     */
    override fun sendLead(
        eventId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int, deviceGuid: String,
        deviceName: String, leadAccountId: Int, licenseId: Int, leadGuid: String, leadDateScanned: String,
    ): Single<ScanLeadResponse> = api.scan(
        mapOf(
            "eventId" to eventId, "leadConfigId" to "$leadConfigId", "accountId" to accountId,
            "leadConfigVersion" to "$leadConfigVersion", "deviceGuid" to deviceGuid, "deviceName" to deviceName,
            "leadAccountId" to "$leadAccountId", "licenseId" to "$licenseId", "leadGuid" to leadGuid,
            "leadDateScanned" to leadDateScanned,
        )
    ).single().map { if (it.leadId.isNullOrEmpty()) throw NoLeadIdException() else it }

    /**
     * eventId and leadConfigId are added after the given fields, so they win over any key of the
     * same name, and null values are then dropped and never sent. For example, a profile with only
     * ln set posts ln, eventId and leadConfigId. A null leadId is left out by Retrofit.
     */
    private fun update(part: String, leadId: String?, eventId: String, leadConfigId: Any, fields: Map<String, String?>) =
        api.update(part, leadId, (fields + mapOf("eventId" to eventId, "leadConfigId" to "$leadConfigId"))
            .filterValues { it != null }.mapValues { it.value!! }).single()

    /**
     * Posts the notes to leads/notes under the field name notes.
     */
    override fun sendNotes(leadId: String, eventId: String, leadConfigId: Int, notes: String) =
        update("notes", leadId, eventId, leadConfigId, mapOf("notes" to notes))

    /**
     * Answers go in the leadQuestions field, the same name as the local column.
     */
    override fun sendQuestions(leadId: String, eventId: String, leadConfigId: Int, answerJson: String) =
        update("questions", leadId, eventId, leadConfigId, mapOf("leadQuestions" to answerJson))

    override fun sendTags(leadId: String, eventId: String, leadConfigId: Int, actionTag: String) =
        update("tags", leadId, eventId, leadConfigId, mapOf("tags" to actionTag))

    override fun sendRating(leadId: String, eventId: String, leadConfigId: Int, ratings: Int) =
        update("rating", leadId, eventId, leadConfigId, mapOf("stars" to "$ratings"))

    /**
     * Each nullable profile argument is sent only when it is non-null; leadConfigId arrives here
     * as a String, unlike the Int that the other senders take.
     */
    override fun sendLeadProfile(
        id: String?, eventId: String, leadConfigId: String, fn: String?, ln: String?, pos: String?, org: String?,
        country: String?, cell: String?, office: String?, email: String?, bio: String?, lin: String?, fb: String?,
        twitter: String?, web: String?, city: String?, state: String?, photoDeleteFlag: String?, photoURL: String?,
    ) = update(
        "profile", id, eventId, leadConfigId, mapOf(
            "fn" to fn, "ln" to ln, "pos" to pos, "org" to org, "country" to country, "cell" to cell,
            "office" to office, "email" to email, "bio" to bio, "lin" to lin, "fb" to fb, "twitter" to twitter,
            "web" to web, "city" to city, "state" to state, "photoDeleteFlag" to photoDeleteFlag, "photoURL" to photoURL,
        )
    )

    /**
     * Shared by the three license calls. The action becomes the path segment, so "validate" posts
     * to leads/license/validate, and every action sends the same seven fields.
     */
    private fun license(
        action: String, eventId: String, clientId: String, leadConfigId: Int, accountId: String,
        leadConfigVersion: Int, deviceGuid: String, deviceName: String,
    ) = api.license(
        action, mapOf(
            "eventId" to eventId, "clientId" to clientId, "leadConfigId" to "$leadConfigId", "accountId" to accountId,
            "leadConfigVersion" to "$leadConfigVersion", "deviceGuid" to deviceGuid, "deviceName" to deviceName,
        )
    ).single()

    override fun activateLicense(
        eventId: String, clientId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int,
        deviceGuid: String, deviceName: String,
    ) = license("activate", eventId, clientId, leadConfigId, accountId, leadConfigVersion, deviceGuid, deviceName)

    override fun validateLicense(
        eventId: String, clientId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int,
        deviceGuid: String, deviceName: String,
    ) = license("validate", eventId, clientId, leadConfigId, accountId, leadConfigVersion, deviceGuid, deviceName)

    override fun relinquishLicense(
        eventId: String, clientId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int,
        deviceGuid: String, deviceName: String,
    ) = license("relinquish", eventId, clientId, leadConfigId, accountId, leadConfigVersion, deviceGuid, deviceName)
}
