/*
 * Implements the lead-retrieval repository as RxJava Single and Completable pipelines over local,
 * remote, preference and fixed data sources. It covers scanning leads, editing profiles, ratings,
 * notes, questions and tags, managing the license, and building sorted, sectioned lead lists. Each
 * server update first checks connectivity and then resolves the server lead id from the local
 * record, registering the lead with the server when it has none. It then sends the change and
 * stores it locally marked as synced. On failure the change is stored unsynced and a unique
 * WorkManager job of the matching type is queued. Offline and missing-id errors become a false or
 * fallback result, while other errors are passed on.
 */
package com.velnevio.mydefaultpname.leadretrieval.data.repository

import android.provider.Settings

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadRetrievalLicenseEntity
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.LicenseResponse
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.ScanLeadResponse
import com.velnevio.mydefaultpname.architecture.data.exceptions.NoInternetException
import com.velnevio.mydefaultpname.architecture.data.exceptions.NoLeadIdException
import com.velnevio.mydefaultpname.architecture.data.mapper.leadjson.Question
import com.velnevio.mydefaultpname.architecture.data.workmanager.leadretrieval.LeadSyncWorker
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadDetails
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadLicense
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadListData
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadQuestionsData
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScanResult
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadSettings
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadHardCodedDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadLocalDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadRemoteDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadSharedPreferenceDataSource
import com.velnevio.mydefaultpname.core.domain.repository.appusers.AppUsersRepository
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.domain.repository.location.LocationRepository
import com.velnevio.mydefaultpname.recycler.GenericSectionizer
import com.velnevio.mydefaultpname.recycler.SectionIndex
import com.velnevio.mydefaultpname.recycler.sections.Section
import com.velnevio.mydefaultpname.utils.DeviceUtils

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3

import java.util.UUID

import javax.inject.Inject

import okhttp3.ResponseBody

import timber.log.Timber

/**
 * Dependencies arrive by injection, but the event, client, account and lead configuration ids are
 * read from the application singletons rather than passed to the constructor.
 */
class LeadRepositoryImpl @Inject constructor(
	private val localDataSource: LeadLocalDataSource,
	private val remoteDataSource: LeadRemoteDataSource,
	private val sharedPreferenceDataSource: LeadSharedPreferenceDataSource,
	private val hardCodedDataSource: LeadHardCodedDataSource,
	private val appUsersRepository: AppUsersRepository,
	private val locationRepository: LocationRepository,
) : LeadRepository {
	/**
	 * These are captured once, when the repository is constructed, so the application and account
	 * info must already be loaded by then. Several methods read the same values again at call time
	 * instead of using these fields.
	 */
	private val eventId = EventScribeApplication.getAppInfoInstance().eventID
	private val clientId = EventScribeApplication.getAppInfoInstance().clientID
	private val accountId = EventScribeApplication.getAccountInfoInstance().accountID
	private val leadConfigId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
	private val leadConfigVersion = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigVersion

	/**
	 * Returns the uppercased first character of the field chosen by sectionBy, using fulln2 for
	 * Name and for any unknown key. A null field gives a null header. For example, a lead with org
	 * "acme" under "Org" gives "A".
	 */
	private fun leadSectionText(lead: Lead, sectionBy: String): String? {
		return when (sectionBy) {
			"Rating" -> lead.stars?.substring(0, 1)?.uppercase()
			"Org" -> lead.org?.substring(0, 1)?.uppercase()
			"Name" -> lead.fulln2?.substring(0, 1)?.uppercase()
			"State" -> lead.state?.substring(0, 1)?.uppercase()
			"Title" -> lead.pos?.substring(0, 1)?.uppercase()
			else -> lead.fulln2?.substring(0, 1)?.uppercase()
		}
	}

	private fun createSectionedListObservable(
		leadList: List<Lead>,
		sectionBy: String,
	): Single<List<Section>> {
		// GenericSectionizer groups the already sorted list using the same header text as
		// createSectionIndexObservable, so the two outputs line up only when both are given the
		// same sectionBy.
		val genericSectionizer = GenericSectionizer<Lead>(leadList) { lead -> leadSectionText(lead, sectionBy) }
		return Single.just(genericSectionizer.sections)
	}

	/**
	 * Looks up the local lead by account id and passes it to getLeadIdFromLocallyOrServer. An
	 * error from the local lookup passes straight through, and no server call is made.
	 */
	private fun resolveLeadId(leadAccountId: String): Single<String> {
		val leadEntity = localDataSource.getLead(leadAccountId)
			.doOnSuccess { Timber.d("Lead entity found") }
			.doOnError { Timber.d("Unable to find lead entity") }
		return leadEntity.compose(getLeadIdFromLocallyOrServer())
	}

	/**
	 * Wraps the app user for this account id in a LeadScanResult, which is the value callers
	 * receive for a successful scan and for an offline scan.
	 */
	private fun fetchAppUserLead(leadAccountId: Int): Single<LeadScanResult> {
		return getAppUser(leadAccountId)
			.map { appUser -> LeadScanResult(appUser, leadAccountId) }
			.doOnSuccess { Timber.d("Scanned lead model created") }
			.doOnError { Timber.d("Unable to create scanned lead model") }
	}

	// Remembers the index of the first lead of every new section header
	private fun createSectionIndexObservable(
		leadList: List<Lead>,
		sectionBy: String,
	): Single<List<SectionIndex>> {
		val sections: MutableList<SectionIndex> = ArrayList()
		// The empty starting value means the first lead always opens a section, because a header
		// is either one character or null. Headers A, a, B, null, null give [(A,0), (B,2),
		// (null,3)]: the match ignores case, and consecutive nulls count as equal.
		var lastHeader: String? = ""
		for (i in leadList.indices) {
			val header = leadSectionText(leadList[i], sectionBy)
			if (!lastHeader.equals(header, ignoreCase = true)) {
				sections.add(SectionIndex(header, i))
				lastHeader = header
			}
		}
		return Single.just(sections)
	}

	// Ratings are sorted from highest to lowest, everything else ascending
	private fun compareLeads(lead1: Lead, lead2: Lead, filterBy: String): Int {
		// Every lead must have a non-null value in the compared field, because each branch unwraps
		// with !!. The Name key sorts by ln, while Name sections are built from fulln2, and
		// unknown keys sort by fulln2.
		return when (filterBy) {
			"Rating" -> lead2.stars!!.compareTo(lead1.stars!!)
			"Org" -> lead1.org!!.compareTo(lead2.org!!)
			"Name" -> lead1.ln!!.compareTo(lead2.ln!!)
			"State" -> lead1.state!!.compareTo(lead2.state!!)
			"Title" -> lead1.pos!!.compareTo(lead2.pos!!)
			else -> lead1.fulln2!!.compareTo(lead2.fulln2!!)
		}
	}

	/**
	 * Checks connectivity when subscribed, not when the Completable is built, and fails with
	 * NoInternetException when offline. Every exception handler in this class treats that type as
	 * a recoverable offline case.
	 */
	private fun requireInternet(): Completable {
		return Completable.fromCallable {
			if (!EventScribeApplication.isNetworkAvailable()) {
				throw NoInternetException()
			}
		}
	}

	/**
	 * Persists the raw server response through its own save method before any local lead entity is
	 * written.
	 */
	private fun saveLeadResponse(response: ScanLeadResponse): Completable {
		return Completable.fromAction { response.save() }
			.doOnComplete { Timber.d("Lead response saved") }
			.doOnError { Timber.d("Unable to save lead response ${it.message}") }
	}

	/**
	 * Matches as a case-insensitive substring. Null or empty values never match, and an empty
	 * filterText matches every non-empty value.
	 */
	private fun matchesFilter(value: String?, filterText: String): Boolean {
		return !value.isNullOrEmpty() && value.contains(filterText, ignoreCase = true)
	}

	/**
	 * Queues one request per sync type (unique by the tag, the enum name of the type): while one is
	 * pending or running, failures queue nothing more; the worker sends everything unsynced.
	 */
	private fun syncWorker(type: LeadSyncWorker.LeadSyncWorkerType): Completable {
		// fromAction defers building and enqueuing the request until subscription, so in the
		// handlers it runs only after the preceding local save has completed.
		return Completable.fromAction {
			val tag = type.name
			val syncWork = OneTimeWorkRequest.Builder(LeadSyncWorker::class.java)
				.addTag(tag)
				.build()
			WorkManager.getInstance(EventScribeApplication.getAppContext()).enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, syncWork)
			Timber.d("Sync work enqueued for $tag")
		}
	}

	/**
	 * Reads the event and client ids at call time and asks AppUsersRepository for the user whose
	 * id is the lead account id as text.
	 */
	private fun getAppUser(leadAccountId: Int): Single<AppUser> {
		val eventId = EventScribeApplication.getAppInfoInstance().eventID
		val clientId = EventScribeApplication.getAppInfoInstance().clientID
		return appUsersRepository.getAppUser(leadAccountId.toString(), eventId, clientId)
			.doOnSuccess { Timber.d("AppUser found") }
			.doOnError { Timber.d("Unable to get AppUser for leadAccountId") }
	}

	/**
	 * Writes the entity through updateLead and then re-emits the same instance, so later steps can
	 * keep transforming it.
	 */
	private fun saveLeadEntity() = SingleTransformer<LeadEntity, LeadEntity> { upstream ->
		upstream.flatMap { leadEntity ->
			localDataSource.updateLead(leadEntity).andThen(Single.just(leadEntity))
		}
	}

	/**
	 * Requires leadId to be set, because it is unwrapped with !!.
	 */
	private fun toLeadId() = SingleTransformer<LeadEntity, String> { upstream ->
		upstream.map { leadEntity -> leadEntity.leadId!! }
	}

	/**
	 * Overwrites the id of the passed-in entity in place with the server-assigned id converted to
	 * text, and emits that same object.
	 */
	private fun setResponseLeadId(leadEntity: LeadEntity) = SingleTransformer<ScanLeadResponse, LeadEntity> { upstream ->
		upstream.map { response ->
			leadEntity.leadId = response.leadId.toString()
			leadEntity
		}
	}

	/**
	 * Builds a new LeadEntity from the app user, the scan date and the id. A null id marks a lead
	 * the server has not acknowledged yet.
	 */
	private fun mapAppUserToLeadEntity(
		leadDateScanned: String,
		leadId: String?,
	) = SingleTransformer<AppUser, LeadEntity> { upstream ->
		upstream.map { appUser -> LeadEntity(appUser, leadDateScanned, leadId) }
	}

	// Leads without a server id are sent to the server first to get one
	private fun getLeadIdFromLocallyOrServer() = SingleTransformer<LeadEntity, String> { upstream ->
		upstream.flatMap { leadEntity ->
			val leadId = leadEntity.leadId
			// An id counts as assigned only when it is present and greater than zero, so "0" or a
			// negative value leads to a fresh server registration. The id text must parse as an
			// integer.
			if (!leadId.isNullOrEmpty() && leadId.toInt() > 0) {
				Single.just(leadEntity).compose(toLeadId())
			} else {
				// accountId and dateScanned must be set on any lead stored without a server id,
				// since both are unwrapped and sent as the scan.
				val leadAccountId = leadEntity.accountId!!
				val leadDateScanned = leadEntity.dateScanned!!
				val eventId = EventScribeApplication.getAppInfoInstance().eventID
				val accountId = EventScribeApplication.getAccountInfoInstance().accountID
				val configId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
				val configVersion = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigVersion
				val deviceGuid = Settings.Secure.getString(EventScribeApplication.getAppContext().contentResolver, "android_id")
				val deviceName = DeviceUtils.getDeviceName()
				// A new random GUID is generated for every registration attempt.
				val leadGuid = UUID.randomUUID().toString()
				val internetAvailable = requireInternet()
				// The license id comes from the locally stored license for the current event,
				// client and account. Without one, the chain fails before anything is sent.
				val licenseId = Single.fromCallable { EventScribeApplication.getAccountInfoInstance().accountID }
					.flatMap { appAccountId ->
						localDataSource.getLicenseEntity(this.eventId, this.clientId, appAccountId)
							.map { licenseEntity -> licenseEntity.licenseId }
					}
					.doOnSuccess { Timber.d("License Id found") }
					.doOnError { Timber.d("Unable to get License Id") }
				// Order matters here. Connectivity is checked first, then the license is read,
				// then the lead is sent. The response is persisted, its id is copied into the
				// local entity, the entity is updated, and the id is emitted to the caller's
				// update chain.
				internetAvailable.andThen(licenseId)
					.flatMap { licenseId ->
						Timber.d("sending lead data to server")
						remoteDataSource.sendLead(
							eventId, configId, accountId, configVersion, deviceGuid, deviceName,
							leadAccountId.toInt(), licenseId.toInt(), leadGuid, leadDateScanned
						).flatMap { saveLeadResponse(it).andThen(Single.just(it)) }
					}
					.compose(setResponseLeadId(leadEntity))
					.compose(saveLeadEntity())
					.compose(toLeadId())
			}
		}
	}

	/**
	 * Every failure in the scan pipeline lands here. The lead is first saved locally with no
	 * server id and a SCANNED_LEAD sync is queued. Offline and missing-id errors then resolve to a
	 * normal scan result, while any other error reaches the caller after the local save.
	 */
	private fun handleScannedLeadExceptions(
		leadAccountId: Int,
		leadDateScanned: String,
	) = SingleTransformer<LeadScanResult, LeadScanResult> { upstream ->
		upstream.onErrorResumeNext { exception ->
			val saveLocally = getAppUser(leadAccountId)
				.compose(mapAppUserToLeadEntity(leadDateScanned, null))
				.compose(saveLeadEntity())
				.ignoreElement()
				.andThen(syncWorker(LeadSyncWorker.LeadSyncWorkerType.SCANNED_LEAD))
			val scannedLead = if (exception !is NoInternetException && exception !is NoLeadIdException) {
				Timber.d("throwing exception ${exception.message} to display in the activity")
				Single.error(exception)
			} else {
				fetchAppUserLead(leadAccountId)
			}
			// If fetching the app user or the local save fails, that error replaces the original
			// one and scannedLead is never subscribed.
			saveLocally.andThen(scannedLead)
		}
	}

	/**
	 * Takes the resolved server lead id from upstream and sends the notes for it.
	 */
	private fun sendLeadNotes(eventId: String, leadConfigId: Int, notes: String) =
		SingleTransformer<String, ResponseBody> { upstream ->
			upstream.flatMap { leadId ->
				Timber.d("Sending Lead Notes to server")
				remoteDataSource.sendNotes(leadId, eventId, leadConfigId, notes)
			}
		}

	// The server reply contains a marker when the update was accepted
	private fun saveNotesResponse(leadAccountId: String, notes: String) =
		SingleTransformer<ResponseBody, Boolean> { upstream ->
			upstream.flatMap { response ->
				if (!response.string().contains("Quillbrook")) {
					// A reply without the marker text counts as a failure. The exception thrown
					// inside flatMap becomes a stream error that handleLeadNotesExceptions
					// catches. The body is read with string(), so it can be consumed only once.
					Timber.d("Failed to send Notes to server")
					throw Exception("Unable to save Lead Notes to server")
				}
				Timber.d("Notes Successfully sent to server")
				// The notes are stored with isSynced true only after an accepted reply, so the
				// local record is marked synced only when the server accepted the change.
				updateLocalNotes(leadAccountId, notes, true).andThen(Single.just(true))
			}
		}

	private fun handleLeadNotesExceptions(leadAccountId: String, notes: String) =
		SingleTransformer<Boolean, Boolean> { upstream ->
			upstream.onErrorResumeNext { exception ->
				Timber.d("handleLeadNotesExceptions")
				// Runs for every failure, including a rejected reply. The notes are stored
				// unsynced and a NOTES sync is queued before the result is decided: offline and
				// missing-id errors yield false, and anything else is rethrown after the local
				// save.
				updateLocalNotes(leadAccountId, notes, false)
					.andThen(syncWorker(LeadSyncWorker.LeadSyncWorkerType.NOTES))
					.andThen(Single.fromCallable<Boolean> {
						if (exception is NoInternetException || exception is NoLeadIdException) false else throw exception
					})
			}
		}

	/**
	 * Writes the notes and their sync flag for the lead account id. Both the success path and the
	 * failure path go through here.
	 */
	private fun updateLocalNotes(leadAccountId: String, notes: String, isSynced: Boolean): Completable {
		return localDataSource.updateNotes(leadAccountId, notes, isSynced)
			.doOnComplete { Timber.d("Notes with sync status $isSynced saved to database") }
	}

	private fun sendLeadQuestions(eventId: String, leadConfigId: Int, answerJson: String) =
		SingleTransformer<String, ResponseBody> { upstream ->
			upstream.flatMap { leadId ->
				Timber.d("Sending Lead questions to server")
				// Same shape as sendLeadNotes, but posts the answer JSON for the resolved server
				// id.
				remoteDataSource.sendQuestions(leadId, eventId, leadConfigId, answerJson)
			}
		}

	private fun saveQuestionsResponse(leadAccountId: String, answerJson: String) =
		SingleTransformer<ResponseBody, Boolean> { upstream ->
			upstream.flatMap { response ->
				if (!response.string().contains("Quillbrook")) {
					// Uses the same marker check as the notes reply. An exception thrown here is
					// routed to handleQuestionsExceptions.
					Timber.d("Failed to send questions to server")
					throw Exception("Unable to send Lead questions to server")
				}
				Timber.d("Questions Successfully sent to server")
				updateLocalQuestions(leadAccountId, answerJson, true).andThen(Single.just(true))
			}
		}

	private fun handleQuestionsExceptions(leadAccountId: String, answerJson: String) =
		SingleTransformer<Boolean, Boolean> { upstream ->
			upstream.onErrorResumeNext { exception ->
				Timber.d("handleLeadQuestionsExceptions")
				// Mirrors handleLeadNotesExceptions with a QUESTIONS sync, so the answers are kept
				// locally even when the error is rethrown.
				updateLocalQuestions(leadAccountId, answerJson, false)
					.andThen(syncWorker(LeadSyncWorker.LeadSyncWorkerType.QUESTIONS))
					.andThen(Single.fromCallable<Boolean> {
						if (exception is NoInternetException || exception is NoLeadIdException) false else throw exception
					})
			}
		}

	private fun updateLocalQuestions(leadAccountId: String, answerJson: String, isSynced: Boolean): Completable {
		return localDataSource.updateQuestions(leadAccountId, answerJson, isSynced)
			.doOnComplete { Timber.d("Questions with sync status $isSynced saved to database") }
	}

	private fun sendLeadTags(eventId: String, leadConfigId: Int, actionTag: String) =
		SingleTransformer<String, ResponseBody> { upstream ->
			upstream.flatMap { leadId ->
				Timber.d("Sending Lead Tags to server")
				remoteDataSource.sendTags(leadId, eventId, leadConfigId, actionTag)
			}
		}

	private fun saveTagsResponse(leadAccountId: String, actionTag: String) =
		SingleTransformer<ResponseBody, Boolean> { upstream ->
			upstream.flatMap { response ->
				if (!response.string().contains("Quillbrook")) {
					// Uses the same marker check as notes and questions. A failure goes to
					// handleLeadActionTagsExceptions.
					Timber.d("Failed to send Action Tags to server")
					throw Exception("Unable to save Lead Action Tags to server")
				}
				Timber.d("Action Tags Successfully sent to server")
				updateLocalTags(leadAccountId, actionTag, true).andThen(Single.just(true))
			}
		}

	private fun handleLeadActionTagsExceptions(leadAccountId: String, tags: String) =
		SingleTransformer<Boolean, Boolean> { upstream ->
			upstream.onErrorResumeNext { exception ->
				Timber.d("handleLeadActionTagsExceptions")
				// Stores the tags unsynced and queues a TAGS sync. Only offline and missing-id
				// errors return false; other errors are rethrown.
				updateLocalTags(leadAccountId, tags, false)
					.andThen(syncWorker(LeadSyncWorker.LeadSyncWorkerType.TAGS))
					.andThen(Single.fromCallable<Boolean> {
						if (exception is NoInternetException || exception is NoLeadIdException) false else throw exception
					})
			}
		}

	private fun updateLocalTags(leadAccountId: String, tags: String, isSynced: Boolean): Completable {
		return localDataSource.updateTags(leadAccountId, tags, isSynced)
			.doOnComplete { Timber.d("Tags with sync status $isSynced saved to database") }
	}

	private fun sendLeadRating(eventId: String, leadConfigId: Int, ratings: Int) =
		SingleTransformer<String, ResponseBody> { upstream ->
			upstream.flatMap { leadId ->
				Timber.d("Sending Lead Rating to server")
				remoteDataSource.sendRating(leadId, eventId, leadConfigId, ratings)
			}
		}

	private fun saveRatingResponse(leadAccountId: String, ratings: Int) =
		SingleTransformer<ResponseBody, Boolean> { upstream ->
			upstream.flatMap { response ->
				if (!response.string().contains("Quillbrook")) {
					// Uses the same marker check as the other updates. A failure goes to
					// handleLeadRatingExceptions.
					Timber.d("Failed to send Rating to server")
					throw Exception("Unable to save Lead Rating to server")
				}
				Timber.d("Rating Successfully sent to server")
				updateLocalRating(leadAccountId, ratings, true).andThen(Single.just(true))
			}
		}

	private fun handleLeadRatingExceptions(leadAccountId: String, ratings: Int) =
		SingleTransformer<Boolean, Boolean> { upstream ->
			upstream.onErrorResumeNext { exception ->
				Timber.d("handleLeadRatingExceptions")
				// Stores the rating unsynced and queues a RATING sync before deciding between
				// false and rethrowing.
				updateLocalRating(leadAccountId, ratings, false)
					.andThen(syncWorker(LeadSyncWorker.LeadSyncWorkerType.RATING))
					.andThen(Single.fromCallable<Boolean> {
						if (exception is NoInternetException || exception is NoLeadIdException) false else throw exception
					})
			}
		}

	private fun updateLocalRating(leadAccountId: String, ratings: Int, isSynced: Boolean): Completable {
		return localDataSource.updateLeadRating(leadAccountId, ratings, isSynced)
			.doOnComplete { Timber.d("Rating with sync status $isSynced saved to database") }
	}

	/**
	 * Copies the resolved server id onto the passed-in lead object, which the later steps send and
	 * persist.
	 */
	private fun setLeadId(lead: Lead) = SingleTransformer<String, Lead> { upstream ->
		upstream.map { leadId ->
			lead.id = leadId
			lead
		}
	}

	/**
	 * Sends the edited profile fields using the constructor-time eventId and leadConfigId fields.
	 */
	private fun sendLeadProfile() = SingleTransformer<Lead, ResponseBody> { upstream ->
		upstream.flatMap { lead: Lead ->
			remoteDataSource.sendLeadProfile(
				lead.id, eventId, leadConfigId.toString(), lead.fn, lead.ln, lead.pos,
				lead.org, lead.country, lead.cell, lead.office, lead.email, lead.bio,
				lead.lin, lead.fb, lead.twitter, lead.web, lead.city, lead.state,
				lead.photoDeleteFlag, lead.photoURL
			)
		}
	}

	/**
	 * Any reply counts as success here, since the response body is not inspected. The lead is
	 * marked synced, converted back to an entity and saved.
	 */
	private fun saveLeadProfileResponse(lead: Lead) = SingleTransformer<ResponseBody, Boolean> { upstream ->
		upstream.flatMap {
			lead.sync = true
			localDataSource.updateLead(lead.toLeadEntity()).andThen(Single.just(true))
		}
	}

	private fun handleLeadProfileExceptions(lead: Lead) = SingleTransformer<Boolean, Boolean> { upstream ->
		upstream.onErrorResumeNext { exception ->
			Timber.d("handleLeadProfileExceptions")
			// Marks the lead unsynced and saves it before queuing LEAD_EDIT, so the worker can
			// find the edit in local storage.
			lead.sync = false
			Single.just(lead.toLeadEntity())
				.compose(saveLeadEntity())
				.ignoreElement()
				.andThen(syncWorker(LeadSyncWorker.LeadSyncWorkerType.LEAD_EDIT))
				.andThen(Single.fromCallable<Boolean> {
					if (exception is NoInternetException || exception is NoLeadIdException) false else throw exception
				})
		}
	}

	/**
	 * Only logs; the response passes through unchanged.
	 */
	private fun checkLicenseResponse() = SingleTransformer<LicenseResponse, LicenseResponse> { upstream ->
		upstream.doOnSuccess { Timber.d("License response received") }
	}

	/**
	 * Builds a license entity from the constructor-time account, event and client ids plus the
	 * server license id. It saves the entity through saveLicense and emits it.
	 */
	private fun saveLicenseData() = SingleTransformer<LicenseResponse, LeadRetrievalLicenseEntity> { upstream ->
		upstream.map { licenseResponse ->
			val entity = LeadRetrievalLicenseEntity()
			entity.accountId = accountId
			entity.eventId = eventId
			entity.clientId = clientId
			entity.licenseId = licenseResponse.licenseId
			entity
		}.flatMap { licenseEntity ->
			localDataSource.saveLicense(licenseEntity).andThen(Single.just(licenseEntity))
		}
	}

	private fun mapLicenseData() = SingleTransformer<LeadRetrievalLicenseEntity, LeadLicense> { upstream ->
		upstream.map { licenseEntity -> LeadLicense(licenseEntity) }
	}

	/**
	 * Reads the lead from local storage by event, client and account id, with the ids resolved at
	 * call time, and converts it to the domain model.
	 */
	override fun getLead(leadAccountId: String): Single<Lead> {
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val clientID = EventScribeApplication.getAppInfoInstance().clientID
		return localDataSource.fetchLead(eventID, clientID, leadAccountId)
			.map { leadEntity -> leadEntity.transform() }
	}

	override fun getExhibitorViewable(): Single<Boolean> = sharedPreferenceDataSource.getExhibitorViewable()

	override fun sendScannedLead(
		eventId: String,
		leadConfigId: Int,
		accountId: String,
		leadConfigVersion: Int,
		deviceGuid: String,
		deviceName: String,
		leadAccountId: Int,
		licenseId: Int,
		leadGuid: String,
		leadDateScanned: String,
	): Single<LeadScanResult> {
		// Connectivity is checked first. The send Single is subscribed only after that check
		// completes.
		val sendLeadToServer = requireInternet()
			.doOnComplete { Timber.d("sending scanned lead to server") }
			.andThen(
				remoteDataSource.sendLead(
					eventId, leadConfigId, accountId, leadConfigVersion, deviceGuid, deviceName,
					leadAccountId, licenseId, leadGuid, leadDateScanned
				)
			)
		// On success the response is persisted, the app user is mapped to an entity carrying the
		// server id, that entity is saved, and the scan result is built. Any failure along the
		// way, including a failed connectivity check, goes to handleScannedLeadExceptions.
		return sendLeadToServer
			.flatMap { response ->
				saveLeadResponse(response)
					.andThen(getAppUser(leadAccountId))
					.compose(mapAppUserToLeadEntity(leadDateScanned, response.leadId.toString()))
					.compose(saveLeadEntity())
					.ignoreElement()
					.andThen(fetchAppUserLead(leadAccountId))
			}
			.compose(handleScannedLeadExceptions(leadAccountId, leadDateScanned))
	}

	override fun getFilteredList(
		leadList: List<Lead>,
		filterBy: String,
		filterText: String,
	): Single<LeadListData> {
		// For Rating, Org, State and Title, distinct keeps only the first lead with each field
		// value. Three "Acme" leads and one "Beta" lead matching "a" therefore yield two leads.
		// Name searches ten fields, drops leads without fulln2, and keeps duplicates.
		val leadFilterObservable: Single<List<Lead>> = when (filterBy) {
			"Rating" -> Observable.fromIterable(leadList)
				.filter { lead -> matchesFilter(lead.stars, filterText) }
				.distinct { it.stars.orEmpty() }
				.toList()

			"Org" -> Observable.fromIterable(leadList)
				.filter { lead -> matchesFilter(lead.org, filterText) }
				.distinct { it.org.orEmpty() }
				.toList()

			"Name" -> Observable.fromIterable(leadList)
				.filter { lead ->
					matchesFilter(lead.fn, filterText) || matchesFilter(lead.ln, filterText)
						|| matchesFilter(lead.suff, filterText) || matchesFilter(lead.org, filterText)
						|| matchesFilter(lead.pos, filterText) || matchesFilter(lead.cred, filterText)
						|| matchesFilter(lead.city, filterText) || matchesFilter(lead.state, filterText)
						|| matchesFilter(lead.country, filterText) || matchesFilter(lead.bio, filterText)
				}
				.filter { lead -> !lead.fulln2.isNullOrEmpty() }
				.toList()

			"State" -> Observable.fromIterable(leadList)
				.filter { lead -> matchesFilter(lead.state, filterText) }
				.distinct { it.state.orEmpty() }
				.toList()

			"Title" -> Observable.fromIterable(leadList)
				.filter { lead -> matchesFilter(lead.pos, filterText) }
				.distinct { it.pos.orEmpty() }
				.toList()

			else -> Observable.fromIterable(leadList)
				.filter { lead -> matchesFilter(lead.fulln2, filterText) }
				.toList()
		}
		// The filtered leads are sorted by filterBy. The sectioned list and the section index are
		// then built over the same sorted list and zipped into LeadListData.
		return leadFilterObservable.flatMap { filteredList ->
			Observable.fromIterable(filteredList)
				.sorted { lead1, lead2 -> compareLeads(lead1, lead2, filterBy) }
				.toList()
				.flatMap { sortedList ->
					Single.zip(
						createSectionedListObservable(sortedList, filterBy),
						createSectionIndexObservable(sortedList, filterBy),
						BiFunction { sections: List<Section>, sectionIndexes: List<SectionIndex> ->
							LeadListData(sortedList, sections, sectionIndexes, filterBy)
						}
					)
				}
		}
	}

	/**
	 * Resolves the server id, registering the lead if needed, sets it on the lead, sends the
	 * profile and saves the lead as synced. accountID must be non-null.
	 */
	override fun updateLeadProfile(lead: Lead): Single<Boolean> {
		val internetAvailable = requireInternet()
		val accountID = lead.accountID!!
		return internetAvailable.andThen(resolveLeadId(accountID))
			.compose(setLeadId(lead))
			.compose(sendLeadProfile())
			.compose(saveLeadProfileResponse(lead))
			.compose(handleLeadProfileExceptions(lead))
	}

	/**
	 * Unlike getLead, looks the lead up by account id alone.
	 */
	override fun getLocalLead(leadAccountId: String): Single<Lead> {
		return localDataSource.getLead(leadAccountId)
			.map { leadEntity -> leadEntity.transform() }
	}

	/**
	 * Activation writes the license through saveLicense, whereas validateLicense writes through
	 * updateLicense. Both require connectivity.
	 */
	override fun activateLicense(deviceGuid: String, deviceName: String): Single<LeadLicense> {
		val internetAvailable = requireInternet()
		return internetAvailable.andThen(
			remoteDataSource.activateLicense(eventId, clientId, leadConfigId, accountId, leadConfigVersion, deviceGuid, deviceName)
		)
			.compose(checkLicenseResponse())
			.compose(saveLicenseData())
			.compose(mapLicenseData())
	}

	/**
	 * Reads only the stored license, with no network call.
	 */
	override fun getLicense(): Single<LeadLicense> {
		return localDataSource.getLicenseEntity(eventId, clientId, accountId)
			.compose(mapLicenseData())
	}

	override fun getCategoryList(
		leadList: List<Lead>,
		filterBy: String,
		filterText: String,
	): Single<LeadListData> {
		// Selects one category by an exact case-insensitive field match, or by a fulln2 prefix for
		// Name and unknown keys. The selected leads are always sorted and sectioned by Name,
		// whatever filterBy is.
		val leadFilterObservable: Single<List<Lead>> = when (filterBy) {
			"Rating" -> Observable.fromIterable(leadList)
				.filter { lead -> lead.stars.equals(filterText, ignoreCase = true) }
				.toList()

			"Org" -> Observable.fromIterable(leadList)
				.filter { lead -> lead.org.equals(filterText, ignoreCase = true) }
				.toList()

			"Name" -> Observable.fromIterable(leadList)
				.filter { lead -> lead.fulln2?.startsWith(filterText, ignoreCase = true) == true }
				.toList()

			"State" -> Observable.fromIterable(leadList)
				.filter { lead -> lead.state.equals(filterText, ignoreCase = true) }
				.toList()

			"Title" -> Observable.fromIterable(leadList)
				.filter { lead -> lead.pos.equals(filterText, ignoreCase = true) }
				.toList()

			else -> Observable.fromIterable(leadList)
				.filter { lead -> lead.fulln2?.startsWith(filterText, ignoreCase = true) == true }
				.toList()
		}
		val filterByName = "Name"
		return leadFilterObservable.flatMap { filteredList ->
			Observable.fromIterable(filteredList)
				.sorted { lead1, lead2 -> compareLeads(lead1, lead2, filterByName) }
				.toList()
				.flatMap { sortedList ->
					Single.zip(
						createSectionedListObservable(sortedList, filterByName),
						createSectionIndexObservable(sortedList, filterByName),
						BiFunction { sections: List<Section>, sectionIndexes: List<SectionIndex> ->
							LeadListData(sortedList, sections, sectionIndexes, filterByName)
						}
					)
				}
		}
	}

	/**
	 * Pairs the local lead with the configuration info read at call time.
	 */
	override fun getLeadQuestionsData(leadAccountId: String): Single<LeadQuestionsData> {
		return getLead(leadAccountId).map { lead ->
			val configInfo = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo
			LeadQuestionsData(lead, configInfo)
		}
	}

	/**
	 * Reads all ids at call time and sends the validation. It then writes the returned license id
	 * through updateLicense and emits the response converted by its transform method.
	 */
	override fun validateLicense(deviceGuid: String, deviceName: String): Single<LeadLicense> {
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val clientID = EventScribeApplication.getAppInfoInstance().clientID
		val accountID = EventScribeApplication.getAccountInfoInstance().accountID
		val configId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
		val configVersion = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigVersion
		val internetAvailable = requireInternet()
		return internetAvailable.andThen(
			remoteDataSource.validateLicense(eventID, clientID, configId, accountID, configVersion, deviceGuid, deviceName)
		)
			.flatMap { licenseResponse ->
				val entity = LeadRetrievalLicenseEntity()
				entity.accountId = accountID
				entity.eventId = eventID
				entity.clientId = clientID
				entity.licenseId = licenseResponse.licenseId
				Single.just(entity)
					.flatMapCompletable { licenseEntity -> localDataSource.updateLicense(licenseEntity) }
					.andThen(Single.just(licenseResponse))
			}
			.map { licenseResponse ->
				licenseResponse.transform()
			}
	}

	override fun updateLeadRating(leadAccountId: String, ratings: Int): Single<Boolean> {
		// The id is resolved only after the connectivity check. A failure anywhere before or
		// during the send ends in handleLeadRatingExceptions.
		val leadId = requireInternet().andThen(resolveLeadId(leadAccountId))
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val configId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
		return leadId.compose(sendLeadRating(eventID, configId, ratings))
			.compose(saveRatingResponse(leadAccountId, ratings))
			.compose(handleLeadRatingExceptions(leadAccountId, ratings))
	}

	override fun updateLeadQuestions(leadAccountId: String, answerJson: String): Single<Boolean> {
		// Same sequence as updateLeadRating, but for the question answers.
		val leadId = requireInternet().andThen(resolveLeadId(leadAccountId))
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val configId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
		return leadId.compose(sendLeadQuestions(eventID, configId, answerJson))
			.compose(saveQuestionsResponse(leadAccountId, answerJson))
			.compose(handleQuestionsExceptions(leadAccountId, answerJson))
	}

	override fun updateLeadActionTags(leadAccountId: String, actionTags: String): Single<Boolean> {
		// Same sequence as updateLeadRating, but for the action tags.
		val leadId = requireInternet().andThen(resolveLeadId(leadAccountId))
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val configId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
		return leadId.compose(sendLeadTags(eventID, configId, actionTags))
			.compose(saveTagsResponse(leadAccountId, actionTags))
			.compose(handleLeadActionTagsExceptions(leadAccountId, actionTags))
	}

	override fun updateLeadNotes(leadAccountId: String, notes: String): Single<Boolean> {
		// Same sequence as updateLeadRating, but for the notes.
		val leadId = requireInternet().andThen(resolveLeadId(leadAccountId))
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val configId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
		return leadId.compose(sendLeadNotes(eventID, configId, notes))
			.compose(saveNotesResponse(leadAccountId, notes))
			.compose(handleLeadNotesExceptions(leadAccountId, notes))
	}

	// Falls back to the locally stored leads when there is no connection
	override fun fetchLeadList(): Single<LeadListData> {
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val clientID = EventScribeApplication.getAppInfoInstance().clientID
		val configId = EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.leadConfigId
		val internetAvailable = requireInternet()
		// Downloaded entities are stamped with the current event and client ids before saveLeads,
		// so the offline query by those ids finds them later.
		return internetAvailable.andThen(remoteDataSource.getLeadList(eventID, clientID, configId))
			.flatMap { leadList ->
				Observable.fromIterable(leadList)
					.map { leadEntity ->
						leadEntity.eventId = eventID
						leadEntity.clientId = clientID
						leadEntity
					}
					.toList()
			}
			.flatMap { leadListEntity ->
				localDataSource.saveLeads(leadListEntity)
					.andThen(Observable.fromIterable(leadListEntity))
					.map { leadEntity -> leadEntity.transform() }
					.toList()
			}
			.onErrorResumeNext {
				// Only NoInternetException falls back to storage; server errors and save errors
				// still reach the caller.
				if (it !is NoInternetException) {
					throw it
				}
				localDataSource.getLeads(eventID, clientID)
					.toObservable()
					.flatMap { leadEntities ->
						Observable.fromIterable(leadEntities).map { leadEntity -> leadEntity.transform() }
					}
					.toList()
			}
			.flatMap { leadList ->
				hardCodedDataSource.getSortByOptions().flatMap { sortByOptions ->
					val filterBy = "Name"
					// Sorting and sections use Name, while the section index uses the sort option
					// stored under key "0", which must exist in the options map.
					Observable.fromIterable(leadList)
						.sorted { lead1, lead2 -> compareLeads(lead1, lead2, filterBy) }
						.toList()
						.flatMap { sortedList ->
							Single.zip(
								createSectionedListObservable(sortedList, filterBy),
								createSectionIndexObservable(sortedList, sortByOptions["0"]!!),
								BiFunction { sections: List<Section>, sectionIndexes: List<SectionIndex> ->
									LeadListData(sortedList, sections, sectionIndexes, filterBy, sortByOptions)
								}
							)
						}
				}
			}
	}

	override fun getQuestions(): Single<List<Question>> {
		// Reads the question list lazily, at subscription, from the account info held by the
		// application.
		return Single.fromCallable {
			EventScribeApplication.getAccountInfoInstance().leadJsonObject.availableQuestions
		}
	}

	override fun getLeadAnswerJson(leadAccountId: String): Single<String> {
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val clientID = EventScribeApplication.getAppInfoInstance().clientID
		// A lead with no stored answers yields an empty string instead of an error.
		return localDataSource.fetchLead(eventID, clientID, leadAccountId).map { leadEntity ->
			if (leadEntity.leadQuestions == null) {
				""
			} else {
				leadEntity.leadQuestions!!
			}
		}
	}

	override fun setExhibitorViewable(exhibitorViewable: Boolean): Single<Boolean> =
		sharedPreferenceDataSource.setExhibitorViewable(exhibitorViewable)

	override fun getLeadDetails(leadAccountId: String): Single<LeadDetails> {
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val clientID = EventScribeApplication.getAppInfoInstance().clientID
		// Both the local lead and the current location must succeed for a result; the application
		// info is read when they are combined.
		return Single.zip(
			localDataSource.fetchLead(eventID, clientID, leadAccountId),
			locationRepository.getCurrentLocation(),
			BiFunction { leadEntity, location ->
				LeadDetails(leadEntity.transform(), location, EventScribeApplication.getAppInfoInstance())
			}
		)
	}

	override fun getLeadSettings(): Single<LeadSettings> {
		val defaultSortBy = hardCodedDataSource.getDefaultSortBy()
		val eventID = EventScribeApplication.getAppInfoInstance().eventID
		val sortBy = sharedPreferenceDataSource.getSortBy(eventID)
		val exhibitorViewable = sharedPreferenceDataSource.getExhibitorViewable()
		// Combines the default sort, the saved sort for the current event and the exhibitor flag.
		// A failure in any of the three sources fails the whole result.
		return Single.zip(
			defaultSortBy,
			sortBy,
			exhibitorViewable,
			Function3 { defaultSort: String, selectedSort: String, isExhibitorViewable: Boolean ->
				LeadSettings(defaultSort, selectedSort, isExhibitorViewable)
			}
		)
	}

	override fun saveLeadLocally(lead: Lead): Single<Boolean> {
		// Marks the lead unsynced and saves it without queuing a sync job. A storage error is
		// returned as false rather than as an error.
		lead.sync = false
		val leadEntity = lead.toLeadEntity()
		return localDataSource.updateLead(leadEntity)
			.andThen(Single.just(true))
			.onErrorReturn { false }
	}
}
