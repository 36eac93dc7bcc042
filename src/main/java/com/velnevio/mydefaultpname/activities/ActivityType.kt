/*
 * Maps each screen that ActivityIntents can open to the activity class its intent targets.
 */
package com.velnevio.mydefaultpname.activities

import android.app.Activity
import com.velnevio.mydefaultpname.booths.staff.BoothStaffActivity

/** The screens that [ActivityIntents] opens. */
enum class ActivityType(val screen: Class<out Activity>) {
    EXHIBITOR_STAFF(BoothStaffActivity::class.java)
}
