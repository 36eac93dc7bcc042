package com.velnevio.mydefaultpname.account

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** Keeps [AccountDetails] in the local database. */
class AccountStore(context: Context) : DaoStore<AccountDetails, Int>(context, AccountDetails::class.java)
