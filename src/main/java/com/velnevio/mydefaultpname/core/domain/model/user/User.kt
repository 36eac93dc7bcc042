/*
 * Plain attendee records, plus the list wrapper that GetUserListUseCase returns.
 */
package com.velnevio.mydefaultpname.core.domain.model.user

data class User(val id: String?, val email: String?, val firstName: String?, val lastName: String?)

data class UserList(val users: List<User>)
