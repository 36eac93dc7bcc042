/*
 * Turns each user-list Result into screen state. The progress bar shows while loading and hides on
 * success or error. On success the users go to the adapter, and on error an alert dialog shows the
 * error message.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.userlist

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.velnevio.mydefaultpname.core.domain.model.user.UserList
import com.velnevio.mydefaultpname.architecture.domain.util.Result

class UserListObserver constructor(
    private val activity: UserListActivity,
    private val adapter: UserListAdapter
): Observer<Result<UserList>> {

    override fun onChanged(result: Result<UserList>) {
        when(result.status) {
            Result.Status.SUCCESS -> {
                activity.progressBar.visibility = View.GONE
                // Expects a successful Result to carry data; if data is null here, the !! throws.
                adapter.updateUsers(result.data!!.users)
            }
            Result.Status.ERROR -> {
                activity.progressBar.visibility = View.GONE

                // Open alert dialog
                val error = result.error!!
                val alertDialogBuilder = AlertDialog.Builder(activity)
                alertDialogBuilder.setTitle("Alert")
                alertDialogBuilder.setMessage(error.message)
                // The button handler is empty; the dialog closes on its own when the button is
                // pressed.
                alertDialogBuilder.setPositiveButton(android.R.string.yes) { dialog, which ->}

                alertDialogBuilder.show()
            }
            Result.Status.LOADING -> {
                activity.progressBar.visibility = View.VISIBLE
            }
        }
    }

}
