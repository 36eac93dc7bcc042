package com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import java.lang.reflect.Modifier

/**
 * A lead: the scanned attendee's profile (server field names) with what the exhibitor added:
 * [stars], [notes], [tags] (comma-separated tag ids) and [leadQuestions] (answers as JSON).
 * [id] is the server's lead id, null until the server has the lead.
 */
open class Lead {
    @JvmField
    @DatabaseField(id = true)
    var accountID: String? = null
    @DatabaseField var id: String? = null
    @DatabaseField var fn: String? = null
    @DatabaseField var ln: String? = null
    @DatabaseField var fulln: String? = null
    @DatabaseField var fulln2: String? = null
    @DatabaseField var suff: String? = null
    @DatabaseField var cred: String? = null
    @DatabaseField var pos: String? = null
    @DatabaseField var org: String? = null
    @DatabaseField var web: String? = null
    @DatabaseField var city: String? = null
    @DatabaseField var state: String? = null
    @DatabaseField var country: String? = null
    @DatabaseField var cell: String? = null
    @DatabaseField var office: String? = null
    @DatabaseField var email: String? = null
    @DatabaseField var twitter: String? = null
    @DatabaseField var lin: String? = null
    @DatabaseField var fb: String? = null
    @DatabaseField var bio: String? = null
    @DatabaseField var photoURL: String? = null
    @DatabaseField var photoDeleteFlag: String? = null
    @DatabaseField var stars: String? = null
    @DatabaseField var notes: String? = null
    @DatabaseField var tags: String? = null
    @DatabaseField var leadQuestions: String? = null
    /** False while a profile edit has not reached the server. */
    @DatabaseField var sync: Boolean = true

    fun getAccountID() = accountID

    val leadAnswerList: List<LeadAnswer>
        get() = Gson().fromJson<List<LeadAnswer>>(leadQuestions, object : TypeToken<List<LeadAnswer>>() {}.type).orEmpty()

    /** Copies every field of [other] into this lead, in place. */
    fun copy(other: Lead) {
        Lead::class.java.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
            it.isAccessible = true
            it.set(this, it.get(other))
        }
    }

    fun toLeadEntity() = LeadEntity().also { it.copy(this) }

    override fun toString() = "Lead(accountID=$accountID, id=$id, fulln2=$fulln2)"
}
