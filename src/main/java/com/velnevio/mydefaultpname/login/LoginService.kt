package com.velnevio.mydefaultpname.login

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkManagerImpl

import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.account.AccountLoginHandler
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.container.ContainerLoader
import com.velnevio.mydefaultpname.container.ContainerWorkService
import com.velnevio.mydefaultpname.events.ErrorEvent
import com.velnevio.mydefaultpname.events.LoginErrorEvent
import com.velnevio.mydefaultpname.janus.JanusSession
import com.velnevio.mydefaultpname.janus.JanusSessionStore
import com.velnevio.mydefaultpname.janus.apps.JanusAppData
import com.velnevio.mydefaultpname.janus.apps.JanusAppDataStore
import com.velnevio.mydefaultpname.janus.settings.JanusSettingsEvent
import com.velnevio.mydefaultpname.network.FileDownloader
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.repository.QueryParams
import com.velnevio.mydefaultpname.utils.LabelStyler

import java.sql.SQLException

import okhttp3.FormBody

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Background service that logs in to an event account.
 *
 * **Flow summary:**
 * 1. Check network availability and read the intent extras (eventId, clientId, accountId, showPoster).
 * 2. Ensure [AppInfo] exists for the event: if missing, call [prepareContainer],
 *    then look it up via [findAppInfo]. Otherwise use existing [AppInfo].
 * 3. Perform the login request via [FileDownloader] with [AccountLoginHandler];
 *    on error or null response, post [LoginErrorEvent].
 * 4. On success: save [AccountDetails] if posters are not shown, set current account in
 *    [EventScribeApplication], mark [AppInfo] as logged in, schedule the container work and
 *    post [LoginSuccessEvent].
 */
class LoginService : IntentService("LoginService") {

	/**
	 * Defaults to true and is replaced by each handled intent's extra.
	 */
	private var showPoster = true

	/**
	 * Blocks this worker thread until the loader has ended, so the next AppInfo lookup finds what
	 * it stored.
	 */
	private fun prepareContainer(eventId: String?) {
		val query = QueryParams()
		query.put("appEventID", eventId)
		val data: JanusAppData = JanusAppDataStore(applicationContext).query(query)
		ContainerLoader(data.eventId).apply { start(); join() }
	}

	/**
	 * Returns null when nothing matches or the query throws; a failure is logged, not rethrown.
	 */
	private fun findAppInfo(eventId: String?): AppInfo? {
		var info: AppInfo? = null
		try {
			val storage = AppsNavigator(applicationContext)
			val query = QueryParams()
			query.put("eventID", eventId)
			info = storage.query(query)
		} catch (e: Exception) {
			Log.e("LoginService", e.toString())
		}
		return info
	}

	/**
	 * Host for IntentService
	 *
	 * @param intent
	 * Intent carrying the account, event and client ids
	 */
	override fun onHandleIntent(intent: Intent?) {
		// Checked before any extra is read; without a network only an ErrorEvent is posted.
		if (!LabelStyler.isNetworkAvailable(applicationContext)) {
			// report that the connection is down
			EventBus.getDefault().post(ErrorEvent("Internet Connection is down.  Please check internet and try again later."))
			return
		}

		// get event id, client id
		if (intent == null) return
		val eventId = intent.getStringExtra("eventIdExtra")
		val clientId = intent.getStringExtra("clientIdExtra")
		val accountId = intent.getStringExtra("accountIdExtra")
		// A missing extra counts as showing posters.
		showPoster = intent.getBooleanExtra("showPosterIdExtra", true)


		// define login hander, file download
		val loginHandler = AccountLoginHandler(applicationContext, eventId, clientId)
		val fileDownloader = FileDownloader(applicationContext)

		// define query params
		val queryParams = FormBody.Builder().apply {
			// All three ids must be present; a null extra throws here, before the login request is
			// sent.
			add("aid", accountId!!)
			add("eventID", eventId!!)
			add("clientID", clientId!!)
		}.build()

		// submit query
		try {
			// A failed lookup, container preparation or download ends in the catch below and posts
			// the generic login error.
			var path: String?
			if (findAppInfo(eventId) == null) {
				prepareContainer(eventId)
				path = findAppInfo(eventId)!!.launchpadUrl
			} else {
				path = findAppInfo(eventId)!!.launchpadUrl
			}
			fileDownloader.download(path, queryParams, loginHandler)
		} catch (e: Exception) {
					postLoginError(LOGIN_ERROR)
			return
		}

		// deal with response
		if (loginHandler.accountDetails == null && loginHandler.accountError == null) {
			postLoginError(LOGIN_ERROR)

			return
		} else if (loginHandler.accountError != null) {
			postLoginError(loginHandler.accountError!!)

			return
		}

		val details: AccountDetails = loginHandler.accountDetails
		val appEventId: String = details.appEventID

		// save show poster
		AppUtils.savePosterSetting("showPoster", showPoster, appEventId)

		// if not showing posters, save account details
		if (!showPoster) {
			// save to database
			details.postersDownloaded = true
			// A database failure is only logged; login continues with the unsaved details.
			try {
						AppDatabase.getInstance(this).accountDao().update(details)
			} catch (e: SQLException) {
				Timber.e(e)
			}

		}
		// Set before AppInfo is updated, so the current account exists even if the update below
		// fails.
		EventScribeApplication.setCurrentAccount(details)
		// update app info
		// The AppInfo for the response's event id must exist, or the login error is posted instead
		// of the success event.
		val appInfo = findAppInfo(details.appEventID)
				?: return postLoginError(LOGIN_ERROR)
		appInfo.loggedIn = true
		AppUtils.saveLoginIds(appInfo.eventID, appInfo.clientID)

		//save appInfo
		AppsNavigator(applicationContext).save(appInfo)

		val sessionStore = JanusSessionStore(applicationContext)
		val appDataStore = JanusAppDataStore(applicationContext)

		// Container work is scheduled only when Janus app data exists for the event; otherwise
		// login still succeeds.
		val query = QueryParams()
		query.put("appEventID", appInfo.eventID)

		val data = appDataStore.query(query)
		val session = JanusSession()
		if (data != null) {
			session.eventId = data.eventId
			System.currentTimeMillis()
			sessionStore.insert(session)

			val jobBuilder = OneTimeWorkRequest.Builder(ContainerWorkService::class.java)
			val dataBuilder = Data.Builder()
			dataBuilder.putString("containerEventIdExtra", data.eventId)
			val containerWorkRequest = jobBuilder
					.setInputData(dataBuilder.build())
					.build()
			// REPLACE under one unique name means a newer login replaces any earlier container job
			// rather than queueing a second.
			WorkManagerImpl.getInstance(this).enqueueUniqueWork("containerWork", ExistingWorkPolicy.REPLACE, containerWorkRequest)

			EventBus.getDefault().post(JanusSettingsEvent())
		}

		// Posted whether or not container work was scheduled.
		EventBus.getDefault().post(LoginSuccessEvent())

	}

	private fun postLoginError(error: String) {
		EventBus.getDefault().post(LoginErrorEvent(error))
	}

	companion object {

		private const val LOGIN_ERROR = "Error logging in.  Please make sure you have an internet connection by opening your browser and then try again."

		/**
		 * The extra keys must match those read in onHandleIntent.
		 */
		@JvmStatic
		fun createIntent(context: Context?, accountId: String?, eventId: String?, clientId: String?, showPoster: Boolean): Intent {
			val loginIntent = Intent(context, LoginService::class.java)
			loginIntent.putExtra("accountIdExtra", accountId)
			loginIntent.putExtra("eventIdExtra", eventId)
			loginIntent.putExtra("clientIdExtra", clientId)
			loginIntent.putExtra("showPosterIdExtra", showPoster)
			return loginIntent
		}
	}
}
