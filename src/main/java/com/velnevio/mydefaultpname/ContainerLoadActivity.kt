package com.velnevio.mydefaultpname

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.appUpdate.AppUpdateData
import com.velnevio.mydefaultpname.appUpdate.UpdateRemoteData
import com.velnevio.mydefaultpname.container.ContainerEvent
import com.velnevio.mydefaultpname.data.Status
import com.velnevio.mydefaultpname.janus.JanusConnectivity
import com.velnevio.mydefaultpname.janus.JanusDownloadService
import com.velnevio.mydefaultpname.janus.JanusEvent
import com.velnevio.mydefaultpname.janus.JanusNetworkInfo
import com.velnevio.mydefaultpname.janus.JanusPreferences
import com.velnevio.mydefaultpname.permission.PermissionRequester
import com.velnevio.mydefaultpname.repository.AppUserStore
import com.velnevio.mydefaultpname.settings.SettingsInfo
import com.velnevio.mydefaultpname.settings.SettingsStore
import com.velnevio.mydefaultpname.utils.DeviceUtils
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

/**
 * First activity launched when a user opens the app. It checks for an in-app update, starts the
 * [JanusDownloadService], loads the settings and requests the storage permission before moving on.
 */
class ContainerLoadActivity : BaseActivity() {
    /**
     * Request code for startUpdateFlowForResult; onActivityResult matches on it to pick out the
     * update flow's result.
     */
    private val UPDATE_REQUEST_CODE = 100
    private val installStateListener = this.InstallStateListener(this)

    private lateinit var splashView: ImageView

    /**
     * Used with the synchronized block in initializeOnce so the setup body runs once even if event
     * deliveries race.
     */
    @Volatile
    private var initialized = false

    /**
     * Manager for checking, starting and completing in-app updates.
     */
    private var appUpdateManager: AppUpdateManager? = null

    private lateinit var viewModel: ContainerLoadViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ContainerLoadViewModel::class.java)
        // Created before any update data arrives, because onAppUpdateData, onResume and onDestroy
        // all go through this manager.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.splash)
        splashView = findViewById(R.id.splash)
        splashView.setImageBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.container_splash
            )
        )

        // Both observers are registered before the fetch starts, so the value the coroutine posts
        // reaches one of them.
        viewModel.appUpdateData.observe(this, this::onAppUpdateData)
        viewModel.serviceRequested.observe(this, this::onServiceRequested)

        viewModel.viewModelScope.launch {
            val resp = UpdateRemoteData().fetch("Android")
            // An ERROR response skips the update check and goes straight to the download service.
            // SUCCESS hands the data to onAppUpdateData.
            when (resp.status) {
                Status.ERROR -> {
                    viewModel.serviceRequested.postValue(true)
                }
                Status.SUCCESS -> {
                    // SUCCESS is taken to always carry data; a null payload throws here.
                    viewModel.appUpdateData.postValue(resp.data!!)
                }
            }
        }
    }

    override fun initViews() {}

    /**
     * Initialize the application.
     *
     *
     * Loads the settings and stores them at app level. If a connection is available the storage
     * permission is requested, otherwise a message is shown and the activity finishes.
     */
    fun initializeOnce() {
        // This method might be called more than once.
        synchronized(this) {
            // The flag is set before any work, so a second call returns at once even if the steps
            // below throw.
            if (!initialized) {
                initialized = true
                var settings: SettingsInfo? = null

                // Only an IndexOutOfBoundsException from loading is absorbed; settings then stay
                // null and fall through to the defaults.
                try {
                    settings = DeviceUtils.loadSettings(this)
                } catch (e: IndexOutOfBoundsException) {
                    Timber.e(e)
                }

                val settingsStore: AppUserStore<SettingsInfo, Int> =
                    SettingsStore(this)

                // On a first run or a failed load, a default SettingsInfo is saved so later loads
                // find it.
                if (settings == null) {
                    settings = SettingsInfo()
                    settingsStore.save(settings)
                }

                // Set at app level before the connectivity check, so it is in place even when the
                // activity finishes for lack of a connection.
                EventScribeApplication.setSettings(settings)
                val janusConnectivity = JanusConnectivity(
                    JanusPreferences(applicationContext),
                    JanusNetworkInfo(
                        applicationContext
                    )
                )
                // A null connection means no network: the user gets a toast and the activity ends
                // without requesting the permission.
                if (janusConnectivity.currentConnection() != null) {
                    PermissionRequester.request(this, SettingsPermissionCallback(this)).start()
                } else {
                    AppUtils.showToast(this, getString(R.string.check_internet))
                    finish()
                }
            }
        }
    }

    /**
     * Picks the update type from the app update data and checks Google Play for an update. Without
     * update data the download service is started right away.
     *
     * @param appUpdateData wrapper for app update data.
     */
    private fun onAppUpdateData(appUpdateData: AppUpdateData?) {
        if (appUpdateData != null) {
            // A critical update uses the blocking IMMEDIATE flow; any other uses FLEXIBLE, which
            // lets the app keep running while it downloads.
            updateType = if (appUpdateData.isCritical) {
                AppUpdateType.IMMEDIATE
            } else {
                AppUpdateType.FLEXIBLE
            }
            // Only one of the two listeners runs. Each path ends in an update flow or in starting
            // the download service.
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { result: AppUpdateInfo -> onUpdateInfoReady(result) }
            appUpdateInfoTask.addOnFailureListener { e: Exception -> onUpdateCheckFailed(e) }
        } else {
            // No update data, just start the app
            startDownloadService()
        }
    }

    /**
     * Stays 0 until onAppUpdateData sets it from the fetched data.
     */
    private var updateType = 0
    private var appUpdateInfo: AppUpdateInfo? = null

    /**
     * Checks that the update is not stalled during 'onResume()'.
     */
    override fun onResume() {
        super.onResume()
        // Inside apply, this.appUpdateInfo is the manager's task, not the activity's cached field.
        // It is queried again on every resume, so an update left in progress is picked up.
        appUpdateManager?.apply {
            val appUpdateInfoTask = this.appUpdateInfo
            if (appUpdateInfoTask != null) {
                appUpdateInfoTask.addOnSuccessListener { result: AppUpdateInfo ->
                    onAppUpdateInfoResult(result)
                }
            }
        }
    }

    override fun onDestroy() {
        // Registration happens only for flexible updates in onUpdateInfoReady.
        if (installStateListener != null && appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(installStateListener)
        }
        super.onDestroy()
    }

    /**
     * Starts the download service when it was requested.
     *
     * @param serviceRequested Pass in whether services were requested.
     */
    private fun onServiceRequested(serviceRequested: Boolean?) {
        if (serviceRequested == true) {
            startDownloadService()
        }
    }

    /**
     * Check [InstallState]. If the state is
     * [InstallStatus.DOWNLOADED], show the restart snackbar and complete the update.
     *
     * @param installState InstallState of the update
     */
    private fun onInstallStateChanged(installState: InstallState) {
        // Only DOWNLOADED is acted on; other install states passed in during a flexible update are
        // ignored.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            Timber.i("An update has been downloaded")
            showRestartSnackbar()
            // After the update is downloaded, call AppUpdateManager.completeUpdate().
            appUpdateManager!!.completeUpdate()
        }
    }

    /**
     * Resumes an update that is already in progress and shows the restart snackbar when an update
     * has already been downloaded.
     *
     * @param appUpdateInfo wrapper for app update info returned by Google's Play services.
     */
    private fun onAppUpdateInfoResult(appUpdateInfo: AppUpdateInfo) {
        // A running update is resumed as IMMEDIATE, whatever type was first chosen.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // If an in-app update is already running, resume the update.
            try {
                appUpdateManager!!.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    UPDATE_REQUEST_CODE
                )
            } catch (e: IntentSender.SendIntentException) {
                Timber.e(e)
            }
        }
        // Checked separately from the block above, so a downloaded update still gets the restart
        // snackbar.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showRestartSnackbar()
        }
    }

    /**
     * Starts the download service when the update check failed.
     *
     * @param e pass in exception occured if any.
     */
    private fun onUpdateCheckFailed(e: Exception) {
        // A failed update check never blocks the app; it goes on as if no update were offered.
        startDownloadService()
    }

    /**
     * Starts the update flow when an update is available and the chosen update type is allowed.
     * A critical update is started as an immediate update, any other as a flexible one.
     * Otherwise the download service is started.
     *
     * @param appUpdateInfo app update info returned by Google's Play services.
     */
    private fun onUpdateInfoReady(appUpdateInfo: AppUpdateInfo) {
        // Both conditions must hold. An unavailable update or a disallowed type falls through to
        // the download service.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && appUpdateInfo.isUpdateTypeAllowed(updateType)
        ) {
            // If the update is allowed, start flow.
            this.appUpdateInfo = appUpdateInfo
            try {
                // Before starting a flexible update, register a listener for updates.
                if (updateType == AppUpdateType.FLEXIBLE) {
                    if (installStateListener != null && appUpdateManager != null) {
                        appUpdateManager!!.registerListener(installStateListener)
                    }
                }
                appUpdateManager!!.startUpdateFlowForResult(
                    this.appUpdateInfo!!,
                    updateType,
                    this,
                    UPDATE_REQUEST_CODE
                )
            } catch (e: IntentSender.SendIntentException) {
                Timber.e(e)
                startDownloadService()
            }
        } else {
            startDownloadService()
        }
    }

    /**
     * Handles the result of the update flow started with startUpdateFlowForResult.
     *
     * @param requestCode the request code passed to startUpdateFlowForResult()
     * @param resultCode  RESULT_OK, RESULT_CANCELED or RESULT_FIRST_USER
     * @param data        an Intent that can contain metadata about the event.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Whether the update was accepted (a flexible one goes on downloading), cancelled or
            // failed, the app goes on to the download service.
            UPDATE_REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_OK -> {
                    Timber.i(
                        "Update flow complete! Result code: %s",
                        resultCode
                    )
                    startDownloadService()
                }
                Activity.RESULT_CANCELED -> startDownloadService()
                Activity.RESULT_FIRST_USER -> {
                    Timber.i(
                        "Update flow failed! Result code: %s",
                        resultCode
                    )
                    startDownloadService()
                }
            }
        }
    }

    /**
     * Handles onClick event of restart button displayed once update is downloaded from the play
     * store.
     *
     * @param view view clicked.
     */
    fun onRestartClicked(view: View?) {
        // For a flexible update, completeUpdate restarts the app to install the downloaded
        // version.
        appUpdateManager?.completeUpdate()
    }

    /**
     * Displays a Snackbar informing that an update has been downloaded, with a button to restart
     * the application.
     */
    fun showRestartSnackbar() {
        // Anchored to the splash view set in onCreate.
        val splashLayout: View = findViewById(R.id.splash)

        // LENGTH_INDEFINITE keeps the prompt on screen until the user acts or it is dismissed.
        val snackbar = Snackbar.make(
            splashLayout,
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("RESTART", this::onRestartClicked)
        snackbar.setActionTextColor(this.getColor(R.color.white))
        snackbar.show()
    }

    private fun startDownloadService() {
        val janusDownload = Intent(this, JanusDownloadService::class.java)
        startService(janusDownload)
    }

    @Subscribe
    fun onEvent(janusEvent: JanusEvent?) {
        // The sticky event is removed from the default EventBus before setup is scheduled. Setup
        // runs on the UI thread because it shows a toast, requests a permission and may finish the
        // activity.
        EventBus.getDefault().removeStickyEvent(janusEvent)
        runOnUiThread(this::initializeOnce)
    }

    /**
     * App container specific logic.
     */
    @Subscribe(priority = 1)
    fun onEvent(event: ContainerEvent) {
        // With priority 1, this subscriber gets ContainerEvent before default-priority
        // subscribers. The permission request is posted to the UI thread.
        runOnUiThread(StoragePermissionRunnable(this, event))
    }

    /**
     * Passes Play install-state updates to the activity; it is registered only for flexible
     * updates.
     */
    private inner class InstallStateListener(private val loadActivity: ContainerLoadActivity) :
        InstallStateUpdatedListener {
        override fun onStateUpdate(installState: InstallState) {
            loadActivity.onInstallStateChanged(installState)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
