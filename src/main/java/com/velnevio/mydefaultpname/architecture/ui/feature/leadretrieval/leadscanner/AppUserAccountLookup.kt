/*
 * Resolves a badge's field values to a local app user's account ID through the app user DAO, using
 * ORMLite query builders. Each method builds a fresh equality query, reads only the first matching
 * row and turns its accountID into an Int. A result of -1 means nothing was found, while any
 * SQLException from the query reaches the caller.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner

import com.velnevio.mydefaultpname.repository.AppDatabase
import java.sql.SQLException
import javax.inject.Inject

class AppUserAccountLookup @Inject constructor(
    private val database: AppDatabase
) {

    @Throws(SQLException::class)
    fun lookupByEmail(email: String): Int {
        val dao = database.appUserDao()
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where().eq("email", email)
        // A missing row and a row with a null accountID both give -1, so callers cannot tell them
        // apart; if several users share an email, the first row returned decides.
        return dao.queryForFirst(queryBuilder.prepare())?.accountID?.toInt() ?: -1
    }

    @Throws(SQLException::class)
    fun lookupByRegId(regId: String): Int {
        val dao = database.appUserDao()
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where().eq("regID", regId)
        return dao.queryForFirst(queryBuilder.prepare())?.accountID?.toInt() ?: -1
    }

    @Throws(SQLException::class)
    fun lookupByMemberId(memberId: String): Int {
        val dao = database.appUserDao()
        val queryBuilder = dao.queryBuilder()
        queryBuilder.where().eq("memberID", memberId)
        return dao.queryForFirst(queryBuilder.prepare())?.accountID?.toInt() ?: -1
    }

    @Throws(SQLException::class)
    fun lookupByFields(email: String?, firstName: String?, lastName: String?): Int {
        val dao = database.appUserDao()
        val queryBuilder = dao.queryBuilder()
        // All the given columns must match; a user matching on email alone is not found here. A
        // value the badge does not carry is left out (ORMLite refuses a null comparison).
        val values = mapOf("email" to email, "firstName" to firstName, "lastName" to lastName).filterValues { it != null }
        val where = queryBuilder.where()
        values.forEach { (column, value) -> where.eq(column, value) }
        where.and(values.size)
        return dao.queryForFirst(queryBuilder.prepare())?.accountID?.toInt() ?: -1
    }
}
