/*
 * Loads one page of users per getUserList call through GetUserListUseCase and posts each Result
 * into userListResult, which UserListActivity observes through UserListObserver.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.userlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.velnevio.mydefaultpname.core.domain.model.user.UserList
import com.velnevio.mydefaultpname.core.domain.usecase.user.GetUserListUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.user.UserListParams
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import javax.inject.Inject

class UserListViewModel @Inject constructor(
    val getUserListUseCase: GetUserListUseCase
): ViewModel() {

    val userListResult = MutableLiveData<Result<UserList>>()

    fun getUserList(page: String) {
        // The page stays a String exactly as typed, and the same params object is given to both
        // the runner and the use case.
        val params = UserListParams(page)
        UseCaseRunner(
            params = params,
            domainFunction = { getUserListUseCase(params) }

        )
            .run()
            .observeOnMainThread { userListResult.postValue(it) }

    }
}
