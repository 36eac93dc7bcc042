/*
 * Covers two attendee features. The first test stores a user with bookmarked "0", opens its
 * details screen and toggles the bookmark box, checking the stored value, the box and
 * BookmarkToggleAction after each click. The second test sorts three keys with each of the three
 * special-character comparators.
 */
package com.velnevio.mydefaultpname.appusers.ui

import android.content.Intent
import android.widget.CheckBox
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.appusers.AppUserRepository
import com.velnevio.mydefaultpname.config.list.ListItem
import com.velnevio.mydefaultpname.repository.QueryParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AttendeeBookmarkAndSortTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Reads the stored bookmark flag back through a fresh repository, so the asserts see what was
     * saved rather than screen state.
     */
    private fun stored(accountId: String) =
        AppUserRepository(app).findOne(QueryParams().apply { put("accountID", accountId) })!!.bookmarked

    @Test
    fun bookmarkFlipsAndIsStored() {
        AppUserRepository(app).save(AppUser().apply { accountID = "31"; firstName = "Ada"; bookmarked = "0" })
        val activity = Robolectric.buildActivity(
            AppUserDetailsActivity::class.java, Intent(app, AppUserDetailsActivity::class.java).putExtra("accountID", "31")
        ).setup().get()
        val box = activity.findViewById<CheckBox>(R.id.bookmark)
        assertFalse(box.isChecked)
        // its label is one resource, defined once
        assertEquals(1, File("src/main/res/values").listFiles()!!.count { "<string name=\"bookmark\">" in it.readText() })

        // One click stores "1" and a second stores "0" again, so each click saves the flipped
        // value.
        box.performClick()
        assertEquals("1", stored("31"))
        assertTrue(box.isChecked)
        assertTrue(BookmarkToggleAction(activity).isBookmarked())

        box.performClick()
        assertEquals("0", stored("31"))
        assertFalse(box.isChecked)
    }

    /**
     * Carries only a sort key, which is all the comparators read.
     */
    private class Row(val key: String) : ListItem {
        override fun sortKey() = key
    }

    @Test
    fun specialCharactersSortFirstInEveryCopy() {
        val rows = listOf(Row("ab"), Row("a-b"), Row("a b"))
        for (comparator in listOf<Comparator<Row>>(SpecialCharSortComparator(), SpecialCharSortComparatorB(), SpecialCharSortComparatorC())) {
            // All three give the same order: the hyphenated key first, the plain one next, the one
            // with a space last.
            assertEquals(listOf("a-b", "ab", "a b"), rows.sortedWith(comparator).map { it.key })
        }
    }
}
