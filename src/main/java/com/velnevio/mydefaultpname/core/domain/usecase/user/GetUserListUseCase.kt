/*
 * Turns one page of attendees from AppUsersRepository into domain User values, sorted with
 * SpecialCharSortComparator.
 */
package com.velnevio.mydefaultpname.core.domain.usecase.user

import com.velnevio.mydefaultpname.appusers.ui.SpecialCharSortComparator
import com.velnevio.mydefaultpname.core.domain.model.user.User
import com.velnevio.mydefaultpname.core.domain.model.user.UserList
import com.velnevio.mydefaultpname.core.domain.repository.appusers.AppUsersRepository
import com.velnevio.mydefaultpname.core.domain.usecase.base.UseCase
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/** [page] is the page number as typed (from 1). */
data class UserListParams(val page: String)

/** One page of the event's attendees, names with special characters first. */
class GetUserListUseCase @Inject constructor(private val appUsers: AppUsersRepository) : UseCase<UserListParams, UserList>() {
    /**
     * defer runs toInt at subscription, so a page such as "abc" becomes a NumberFormatException
     * error of the Single rather than a throw from invoke. Sorting happens on the AppUser values,
     * before they are mapped.
     */
    override fun invoke(params: UserListParams): Single<UserList> = Single.defer { appUsers.getAppUsers(params.page.toInt()) }
        .map { users -> UserList(users.sortedWith(SpecialCharSortComparator()).map { User(it.accountID, it.email, it.firstName, it.lastName) }) }
}
