/*
 * Shows the selected staff member's details as lines of one TextView, titled with the booth's
 * company name.
 */
package com.velnevio.mydefaultpname.booths.staff

import android.os.Bundle
import android.widget.TextView
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.booths.BoothData

/** One booth staff member ("boothstaffid" of the "booth" extra): name, title and subtitle. */
class BoothStaffActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val booth = intent.getSerializableExtra("booth") as BoothData
        val staff = booth.getStaff()?.firstOrNull { it.id == intent.getIntExtra("boothstaffid", 0) }
        title = booth.companyName
        // listOfNotNull drops a null name or title; with no matching member all three are null and
        // the text is empty.
        setContentView(TextView(this).apply { text = listOfNotNull(staff?.name, staff?.title, staff?.subtitle).joinToString("\n") })
    }
}
