/*
 * Backs the lead-retrieval data layer with two ORMLite DAOs, one for leads and one for licenses.
 * Each method wraps its query in a Single or Completable, so nothing touches the database until
 * subscription and SQL errors arrive as Rx errors. The per-field updates write a value together
 * with its synced flag, and getUnsyncedLeads reads those flags to pick what still needs sending.
 */
package com.velnevio.mydefaultpname.leadretrieval.data.datasource

import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadRetrievalLicenseEntity
import com.velnevio.mydefaultpname.architecture.data.workmanager.leadretrieval.LeadSyncWorker.LeadSyncWorkerType
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadLocalDataSource
import com.velnevio.mydefaultpname.repository.AppDatabase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/** Leads and licenses in the app's ORMLite database. A missing row fails the Single. */
class LeadLocalDataSourceImpl @Inject constructor(database: AppDatabase) : LeadLocalDataSource {
    private val leads = database.dao<LeadEntity, String>(LeadEntity::class.java)
    private val licenses = database.dao<LeadRetrievalLicenseEntity, Int>(LeadRetrievalLicenseEntity::class.java)

    /**
     * Turns a missing row into NoSuchElementException, so single-row reads never hand null to
     * fromCallable, which a Single cannot emit.
     */
    private fun <T> found(value: T?, what: String): T = value ?: throw NoSuchElementException("No $what stored")

    override fun getLead(leadAccountId: String): Single<LeadEntity> =
        Single.fromCallable { found(leads.queryForId(leadAccountId), "lead $leadAccountId") }

    /**
     * Unlike getLead, this needs event, client and account all to match, and only the first match
     * is returned.
     */
    override fun fetchLead(eventId: String, clientId: String, leadAccountId: String): Single<LeadEntity> = Single.fromCallable {
        found(leads.queryBuilder().where().eq("eventId", eventId).and().eq("clientId", clientId).and()
            .eq("accountID", leadAccountId).queryForFirst(), "lead $leadAccountId")
    }

    override fun getLeads(eventId: String, clientId: String): Single<List<LeadEntity>> =
        Single.fromCallable { leads.queryBuilder().where().eq("eventId", eventId).and().eq("clientId", clientId).query() }

    /**
     * Each sync type picks one condition. Scanned leads have no server id yet (a null id column);
     * the other types have their flag still false, so NOTES, for example, selects rows with
     * notesSynced = false.
     */
    override fun getUnsyncedLeads(type: LeadSyncWorkerType): Single<List<LeadEntity>> = Single.fromCallable {
        val where = leads.queryBuilder().where()
        when (type) {
            LeadSyncWorkerType.SCANNED_LEAD -> where.isNull("id")
            LeadSyncWorkerType.LEAD_EDIT -> where.eq("sync", false)
            LeadSyncWorkerType.NOTES -> where.eq("notesSynced", false)
            LeadSyncWorkerType.QUESTIONS -> where.eq("questionsSynced", false)
            LeadSyncWorkerType.TAGS -> where.eq("tagsSynced", false)
            LeadSyncWorkerType.RATING -> where.eq("ratingSynced", false)
        }
        where.query()
    }

    /**
     * An entity made from a bare [Lead][com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead]
     * (no event) updates the lead's fields of the stored row, which keeps its event, client, scan date and synced flags.
     */
    override fun updateLead(leadEntity: LeadEntity): Completable = Completable.fromAction {
        // Only an entity with no eventId is merged into the stored row. If no row is stored, or
        // eventId is set, the entity is written as it is.
        val stored = if (leadEntity.eventId == null) leads.queryForId(leadEntity.accountID) else null
        leads.createOrUpdate(stored?.apply { copy(leadEntity) } ?: leadEntity)
    }

    override fun saveLeads(leads: List<LeadEntity>): Completable = Completable.fromAction {
        // All rows go through one ORMLite batch; the parameter shadows the field, hence
        // this.leads.
        this.leads.callBatchTasks { leads.forEach { this.leads.createOrUpdate(it) } }
    }

    /**
     * One UPDATE sets both the value and its flag on every row with that accountID, and the
     * Completable still completes when no row matches.
     */
    private fun update(leadAccountId: String, column: String, value: Any, syncColumn: String, isSynced: Boolean) =
        Completable.fromAction {
            leads.updateBuilder().apply {
                updateColumnValue(column, value)
                updateColumnValue(syncColumn, isSynced)
                where().eq("accountID", leadAccountId)
            }.update()
        }

    override fun updateNotes(leadAccountId: String, notes: String, isSynced: Boolean) =
        update(leadAccountId, "notes", notes, "notesSynced", isSynced)

    override fun updateQuestions(leadAccountId: String, answerJson: String, isSynced: Boolean) =
        update(leadAccountId, "leadQuestions", answerJson, "questionsSynced", isSynced)

    override fun updateTags(leadAccountId: String, tags: String, isSynced: Boolean) =
        update(leadAccountId, "tags", tags, "tagsSynced", isSynced)

    /**
     * Stars are stored as text, so a rating of 4 becomes "4".
     */
    override fun updateLeadRating(leadAccountId: String, ratings: Int, isSynced: Boolean) =
        update(leadAccountId, "stars", ratings.toString(), "ratingSynced", isSynced)

    override fun getLicenseEntity(eventId: String, clientId: String, accountId: String): Single<LeadRetrievalLicenseEntity> =
        Single.fromCallable {
            found(licenses.queryBuilder().where().eq("eventId", eventId).and().eq("clientId", clientId).and()
                .eq("accountId", accountId).queryForFirst(), "license")
        }

    override fun saveLicense(entity: LeadRetrievalLicenseEntity): Completable = Completable.fromAction { licenses.create(entity) }

    /**
     * andThen subscribes the save only after the delete completes, so a failed delete stops the
     * save and the old row is gone before the new one is created.
     */
    override fun updateLicense(entity: LeadRetrievalLicenseEntity): Completable =
        deleteLicense(entity.eventId, entity.clientId, entity.accountId).andThen(saveLicense(entity))

    override fun deleteLicense(eventId: String, clientId: String, accountId: String): Completable = Completable.fromAction {
        licenses.deleteBuilder().apply { where().eq("eventId", eventId).and().eq("clientId", clientId).and().eq("accountId", accountId) }.delete()
    }
}
