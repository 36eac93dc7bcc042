package com.velnevio.mydefaultpname.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.velnevio.mydefaultpname.account.AccountDetails

object IntentUtils {
    /** Opens [target] for the [account]'s attendee (extra "accountID"); [newTask] starts it in a new task. */
    @JvmStatic
    fun buildIntent(context: Context, account: AccountDetails, target: Class<out Activity>, newTask: Boolean): Intent {
        val intent = Intent(context, target).putExtra("accountID", account.accountID)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
