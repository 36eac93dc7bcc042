/*
 * Drives the lead retrieval entry flow from a host activity: it fetches the device's license
 * through HomeViewModel and opens LeadScannerActivity once one is found. When the license fetch
 * fails, it offers a non-cancellable dialog whose positive button registers the device. A
 * successful registration then opens the scanner the same way. Both results arrive as
 * Result<License> through LiveData observed on the host's lifecycle; LOADING shows the host's
 * progress and either end status hides it. observeViewModel must run first, since it sets the
 * viewModel the register click uses.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.License
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.architecture.domain.util.Status
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.home.HomeViewModel
import com.velnevio.mydefaultpname.utils.DeviceUtils

class LeadRetrievalController(private val host: BaseActivity) {
    lateinit var viewModel: HomeViewModel

    fun observeViewModel() {
        if (host?.viewModelOwner() != null && host.viewModelFactory() != null) {
            viewModel = ViewModelProvider(host.viewModelOwner(), host.viewModelFactory()).get(HomeViewModel::class.java).apply {
                // Each call installs a new, empty MutableLiveData before observing, so a value
                // left from an earlier run is not replayed to the new observer.
                setLicenseLiveData(MutableLiveData())
                licenseLiveData().observe(host.lifecycleOwner()) { onLicenseResult(it) }

                setRegistrationLiveData(MutableLiveData())
                registrationLiveData().observe(host.lifecycleOwner()) { onRegistrationResult(it) }
            }

            // The fetch starts only after both observers are attached, so its LOADING, SUCCESS or
            // ERROR updates reach onLicenseResult.
            viewModel.fetchLicense()
        }
    }

    private fun onLicenseResult(data: Result<License>) {
        when (data.status()) {
            Status.SUCCESS -> {
                host.hideProgress()
                // A SUCCESS result is assumed to carry a license; a null value throws here.
                openLeadScanner(data.value()!!.id())
            }
            Status.ERROR -> {
                host.hideProgress()
                host?.let {
                    val appObject = EventScribeApplication.getConfigInfo()
                    val licenseInfo = appObject.leadRetrieval?.noLicense()

                    // Use resource strings as fail safe.
                    val title = licenseInfo?.title()?.takeIf { it.isNotBlank() }
                        ?: it.getString(R.string.lead_retrieval)
                    val message = licenseInfo?.text()?.takeIf { it.isNotBlank() }
                        ?: it.getString(R.string.no_license_text)
                    val btnText = licenseInfo?.buttonText()?.takeIf { it.isNotBlank() }
                        ?: it.getString(R.string.get_license)

                    AlertDialog.Builder(it)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(btnText) { dialog, which -> onRegisterDeviceClick(dialog, which) }
                        .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                        .setCancelable(false)
                        .show()
                }
            }
            Status.LOADING -> host.showProgress()
        }
    }

    private fun onRegistrationResult(data: Result<License>) {
        when (data.status()) {
            Status.SUCCESS -> {
                host.hideProgress()
                openLeadScanner(data.value()!!.id())
            }
            Status.ERROR -> {
                host.hideProgress()
                // An ERROR result is assumed to carry an error, whose message is shown through
                // AppUtils.
                AppUtils.showError(host, data.error()!!.message())
            }
            Status.LOADING -> host.showProgress()
        }
    }

    private fun onRegisterDeviceClick(di: DialogInterface, i: Int) {
        di.dismiss()
        host?.let {
            val deviceId = Settings.Secure.getString(
                it.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            val deviceName = DeviceUtils.getDeviceName()
            // The outcome comes back through registrationLiveData to onRegistrationResult, which
            // opens the scanner on success.
            viewModel.registerDevice(deviceId, deviceName)
        }
    }

    private fun openLeadScanner(licenseId: Int) {
        if (host != null) {
            val intent = Intent(host, LeadScannerActivity::class.java).apply {
                putExtra("LICENSE_ID", licenseId)
            }
            host.startActivity(intent)
        }
    }
}
