package com.velnevio.mydefaultpname.architecture.data.workmanager.leadretrieval

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velnevio.mydefaultpname.EventScribeApplication
import io.reactivex.rxjava3.core.Single

/**
 * Sends what the server has not received, for each [LeadSyncWorkerType] among the work's tags:
 * every stored lead (or rating, notes, answers, tags) still marked unsynced. The repository marks
 * what arrives as synced; while this work runs, its failures queue no other (the work is unique per
 * type), and WorkManager retries this work when something could not be sent.
 */
class LeadSyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    enum class LeadSyncWorkerType { SCANNED_LEAD, NOTES, QUESTIONS, TAGS, RATING, LEAD_EDIT }

    override fun doWork(): Result {
        val component = (applicationContext as EventScribeApplication).component
        val repository = component.leadRepository()
        var sent = true
        LeadSyncWorkerType.values().filter { it.name in tags }.forEach { type ->
            component.leadLocalDataSource().getUnsyncedLeads(type).blockingGet().forEach { lead ->
                val id = lead.accountID!!
                sent = when (type) {
                    LeadSyncWorkerType.SCANNED_LEAD, LeadSyncWorkerType.LEAD_EDIT -> repository.updateLeadProfile(lead.transform())
                    LeadSyncWorkerType.NOTES -> repository.updateLeadNotes(id, lead.notes.orEmpty())
                    LeadSyncWorkerType.QUESTIONS -> repository.updateLeadQuestions(id, lead.leadQuestions.orEmpty())
                    LeadSyncWorkerType.TAGS -> repository.updateLeadActionTags(id, lead.tags.orEmpty())
                    LeadSyncWorkerType.RATING -> repository.updateLeadRating(id, lead.stars!!.toInt())
                }.onErrorResumeNext { Single.just(false) }.blockingGet() && sent
            }
        }
        return if (sent) Result.success() else Result.retry()
    }
}
