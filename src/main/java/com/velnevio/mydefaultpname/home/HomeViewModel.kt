/*
 * Runs two lead-retrieval use cases through UseCaseRunner and publishes their Results into two
 * LiveData slots. fetchLicense reads the license saved on this device, and registerDevice asks the
 * server for one. Each Result is set on the main thread, so observers also run there.
 */
package com.velnevio.mydefaultpname.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.License
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.core.domain.usecase.base.NoParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetLicenseFromServerParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetLicenseFromServerUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.SavedLicenseUseCase
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import javax.inject.Inject

/** The home screen's lead-retrieval license: the one this device holds, or a new one for it. */
class HomeViewModel @Inject constructor(
    private val savedLicenseUseCase: SavedLicenseUseCase,
    private val getLicenseFromServerUseCase: GetLicenseFromServerUseCase,
) : ViewModel() {
    private var license = MutableLiveData<Result<License>>()
    private var registration = MutableLiveData<Result<License>>()

    /**
     * Replaces the slot itself, so observers attached to the previous LiveData see no later
     * results; call it before any screen observes licenseLiveData.
     */
    fun setLicenseLiveData(liveData: MutableLiveData<Result<License>>) {
        license = liveData
    }

    fun licenseLiveData(): LiveData<Result<License>> = license

    /**
     * The same rule as setLicenseLiveData applies, here for the registration slot.
     */
    fun setRegistrationLiveData(liveData: MutableLiveData<Result<License>>) {
        registration = liveData
    }

    fun registrationLiveData(): LiveData<Result<License>> = registration

    /** SUCCESS with the license this device holds, else ERROR. */
    fun fetchLicense() {
        UseCaseRunner { savedLicenseUseCase(NoParams()) }.run().observeOnMainThread { license.value = it }
    }

    /** Asks the server for a license for this device. */
    fun registerDevice(deviceId: String, deviceName: String) {
        val params = GetLicenseFromServerParams(deviceId, deviceName)
        UseCaseRunner(params) { getLicenseFromServerUseCase(params) }.run().observeOnMainThread { registration.value = it }
    }
}
