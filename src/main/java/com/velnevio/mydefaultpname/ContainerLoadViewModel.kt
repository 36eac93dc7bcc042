package com.velnevio.mydefaultpname

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.appUpdate.AppUpdateData

/** State of the launch screen: the update descriptor and whether the download service is due. */
class ContainerLoadViewModel : ViewModel() {
    val appUpdateData = MutableLiveData<AppUpdateData>()
    val serviceRequested = MutableLiveData<Boolean>()
}
