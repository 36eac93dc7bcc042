/*
 * Shows a rate-app prompt at most once per app client ID. showRateAppDialog asks
 * shouldAttemptToShowRateAppDialog whether the stored preference differs from the current client
 * ID and whether the configured usage thresholds are met. If both hold, it shows a Yes/No dialog
 * and stores the client ID so that later calls skip it.
 */
package com.velnevio.mydefaultpname

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.reporting.AppUsageStats

object RateAppDialog {
    private const val RATE_APP_SHOWED_PREFERENCE_KEY = "rateAppShowed"

    @JvmStatic
    fun showRateAppDialog(
        accountDetails: AccountDetails,
        configInfo: ConfigInfo,
        databaseHelper: AppDatabase,
        context: Context
    ) {
        if (shouldAttemptToShowRateAppDialog(accountDetails, configInfo, databaseHelper)) {
            val dialog = AlertDialog.Builder(context).create()
            dialog.setTitle("Rate Our App")
            dialog.setMessage("Please take a moment and rate our app on Google's Play Store.")
            // The dialog cannot be cancelled, so it closes only when Yes or No is pressed.
            dialog.setCancelable(false)
            dialog.setButton(
                DialogInterface.BUTTON_POSITIVE, "Yes",
                OpenSettingsClickListener(context)
            )
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", NoOpClickListener.instance)
            dialog.setIcon(R.drawable.ic_rate_dialog)
            dialog.show()
            // The ID is saved right after show(), whichever button is later pressed, so a No
            // answer also stops later prompts for this client.
            AppUtils.setPreference(
                RATE_APP_SHOWED_PREFERENCE_KEY,
                accountDetails.appClientID
            )
        }
    }

    /**
     * The rate app properties hold three rules separated by "@@@": minimum total time, minimum
     * session count and minimum event count.
     */
    private fun shouldAttemptToShowRateAppDialog(
        accountDetails: AccountDetails,
        configInfo: ConfigInfo,
        databaseHelper: AppDatabase
    ): Boolean {
        // Any stored value other than the current client ID lets the threshold checks run.
        if (accountDetails.appClientID != AppUtils.getPreference(
                RATE_APP_SHOWED_PREFERENCE_KEY
            )
        ) {
            val rateAppProps = configInfo.rateAppProps
            if (!AppUtils.isValidString(rateAppProps)) {
                return false
            }
            // For example, "3600000@@@5@@@10" needs at least 3,600,000 ms of use, 5 sessions and
            // 10 events. Any part count other than three, or a part that is not a plain number,
            // disables the dialog.
            val rules = rateAppProps.split("@@@")
            return if (rules.size == 3) {
                val props: MutableMap<String, String> = HashMap()
                props["appClientID"] = accountDetails.appClientID
                props["appEventID"] = accountDetails.appEventID
                val appUsageStats = AppUsageStats(accountDetails, databaseHelper)
                // The checks run left to right and stop at the first stat below its threshold. A
                // part that fails to parse makes the whole method return false.
                appUsageStats.totalMillis() >= (rules[0].toLongOrNull() ?: return false)
                    && appUsageStats.sessionCount() >= (rules[1].toIntOrNull() ?: return false)
                    && appUsageStats.eventCount() >= (rules[2].toIntOrNull() ?: return false)
            } else {
                false
            }
        }
        // Reached only when the stored preference already equals this client ID.
        return false
    }
}
