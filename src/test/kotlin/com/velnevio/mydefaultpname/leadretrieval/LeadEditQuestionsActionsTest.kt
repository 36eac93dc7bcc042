/*
 * Exercises the lead edit, questions and action-tag screens against the stub server. The current
 * account's lead JSON carries three questions and three action tags. The first question allows one
 * choice, the second one to two, and the third takes free text. setUp scans leads 101 and 102
 * through the real repository, so each exists locally and on the server. Lead 102 also gets a
 * stored country and state. Each test opens a screen with a LeadAccountID extra and drives its
 * views. It then uses returnedId to check the screen finished with RESULT_OK and the same id.
 * Results are read back from the stub's lead list or the local data source.
 */
package com.velnevio.mydefaultpname.leadretrieval

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.gson.Gson
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit.LeadEditActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.LeadActionsActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadquestions.LeadQuestionsActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The lead edit, questions and action-tag screens on two scanned leads, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class LeadEditQuestionsActionsTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication() as EventScribeApplication
    /**
     * The local data source lets the tests read and change stored leads directly, without going
     * through the screens.
     */
    private val local = app.component.leadLocalDataSource()
    /**
     * Tests go offline by setting the shadow's active network info to null.
     */
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!

    @Before
    fun setUp() {
        // The login ids E1 and C1 match the event and client used by the account, the Conference
        // and the scans below.
        AppUtils.saveLoginIds("E1", "C1")
        // ANDROID_ID is set to the same "device-1" that the scans pass as their device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Question 2 has maxSelects 2 and minSelects 1. The required-question test leaves it
        // empty, and the limit test taps all three of its answers. Question 1 allows one choice,
        // and action tag ids are 1 to 3.
        EventScribeApplication.setCurrentAccount(Gson().fromJson(
            """{"accountID":"900","appEventID":"E1","leadJsonObject":{"configInfo":{"leadConfigId":7,"navBgColor":"#123456","navFgColor":"#FFFFFF"},
               "availableQuestions":[{"id":1,"title":"Role?","type":"multiChoice","answers":["Buyer","User"],"maxSelects":1},
                 {"id":2,"title":"Interests?","type":"multiChoice","answers":["A","B","C"],"maxSelects":2,"minSelects":1},
                 {"id":3,"title":"Budget?","type":"freeResponse"}],
               "actionTags":[{"id":1,"name":"Demo"},{"id":2,"name":"Quote"},{"id":3,"name":"Call back"}]}}""",
            AccountDetails::class.java))
        Conference.load(Conference("E1", "C1", ConfigInfo()))
        attendees(app, "101 Ada Lovelace Acme", "102 Alan Turing Acme")
        licensed(app)
        listOf(101, 102).forEach {
            // blockingGet makes both scans finish before any screen opens. Lead 101 is left
            // without a country, so its edit screen shows the placeholder.
            app.component.leadRepository().sendScannedLead("E1", 7, "900", 2, "device-1", "Pixel", it, 33, "guid-$it", "2024-05-01 9:30:00").blockingGet()
        }
        // With a stored country and state, lead 102's edit form opens equal to the stored lead, so
        // its save button starts hidden.
        local.updateLead(local.getLead("102").blockingGet().apply { country = "United States"; state = "OH" }).blockingAwait()
    }

    @After
    fun stop() {
        // ButterKnife's click debouncing is re-enabled by a task on the main looper
        shadowOf(Looper.getMainLooper()).idle()
        stub.stop()
    }

    /**
     * The stub's lead list for E1 as a raw string; tests search it for JSON fragments.
     */
    private fun serverLeads() = stub.get("leads/list?eventId=E1")

    /**
     * Every screen here reads the LeadAccountID extra. setup() brings the screen to resumed, but
     * its data still loads asynchronously.
     */
    private fun <T : Activity> open(type: Class<T>, leadAccountId: String): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("LeadAccountID", leadAccountId)).setup().get()

    /**
     * Shared by every save path. It waits for the screen to finish, requires RESULT_OK, and
     * returns the LeadAccountID put in the result intent.
     */
    private fun returnedId(activity: Activity): String? {
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getStringExtra("LeadAccountID")
    }

    /**
     * Waits until the lead's first name is shown and the state list is filled, so the test does
     * not edit a form that is still loading.
     */
    private fun openEdit(leadAccountId: String) = open(LeadEditActivity::class.java, leadAccountId).also { screen ->
        waitUntil { screen.first_name_et.text.isNotEmpty() && screen.states.isNotEmpty() }
    }

    /**
     * The tests treat a visible btnSave as the form's "differs from the stored lead" signal.
     */
    private fun LeadEditActivity.saveVisible() = findViewById<View>(R.id.btnSave).visibility == View.VISIBLE

    @Test
    fun anEditOfTwoFieldsAndTheCountryIsSavedOnTheServerAndReturnsTheLead() {
        val screen = openEdit("101")
        assertEquals("Lovelace", screen.last_name_et.text.toString())

        screen.first_name_et.setText("Augusta")
        screen.city_et.setText("London")
        // The state list depends on the chosen country. The test therefore waits for the country
        // text and for states to contain OH before selecting OH.
        screen.countrySpinner.setSelection(screen.countries.indexOf("United States"))
        waitUntil { screen.country_et.text.toString() == "United States" && screen.states.contains("OH") }
        screen.stateSpinner.setSelection(screen.states.indexOf("OH"))
        waitUntil { screen.state_et.text.toString() == "OH" }
        assertTrue(screen.saveVisible())
        screen.findViewById<View>(R.id.btnSave).performClick()

        assertEquals("101", returnedId(screen))
        // The server update arrives after the screen finishes, so the test polls for the new first
        // name and then checks the remaining fields in one body. The full name is rebuilt from the
        // new first name and the kept last name, giving "Augusta Lovelace".
        waitUntil { serverLeads().contains("\"fn\":\"Augusta\"") }
        val lead = serverLeads()
        listOf("\"city\":\"London\"", "\"country\":\"United States\"", "\"state\":\"OH\"", "\"fulln\":\"Augusta Lovelace\"")
            .forEach { assertTrue(it, lead.contains(it)) }
    }

    @Test
    fun saveShowsOnlyWhileTheFormDiffersAndAnOfflineSaveIsKeptForTheSyncWorker() {
        val screen = openEdit("102")
        assertEquals(listOf("United States", "OH"), listOf(screen.country_et.text.toString(), screen.state_et.text.toString()))
        assertFalse(screen.saveVisible())
        // A bio of one space leaves save hidden. Typing an email and clearing it hides save again,
        // so visibility follows a comparison with the stored lead, not the mere fact of an edit.
        screen.bio.setText(" ")
        assertFalse("padding alone is no change", screen.saveVisible())
        screen.email_et.setText("alan@example.org")
        assertTrue(screen.saveVisible())
        screen.email_et.setText("")
        assertFalse(screen.saveVisible())

        // the link fields start with their site while focused, and drop it again if nothing was added
        screen.twitter.requestFocus()
        assertEquals("https://twitter.com/", screen.twitter.text.toString())
        screen.email_et.requestFocus()
        assertEquals("", screen.twitter.text.toString())

        // With no active network the save still finishes with RESULT_OK. The edit is then found as
        // one WorkManager item tagged LEAD_EDIT, stored locally with sync false, and absent from
        // the server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        screen.email_et.setText("alan@example.org")
        screen.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("102", returnedId(screen))
        waitUntil { WorkManager.getInstance(app).getWorkInfosByTag("LEAD_EDIT").get().size == 1 }
        local.getLead("102").blockingGet().run {
            assertEquals("alan@example.org", email)
            assertFalse(sync)
        }
        assertFalse(serverLeads().contains("alan@example.org"))
    }

    @Test
    fun theCountryPlaceholderIsNoCountry() {
        val screen = openEdit("101")
        // Lead 101 has no country, so the placeholder shows. After a city edit and save, the
        // stored country must be empty, not the placeholder text.
        assertEquals("Select a Country...", screen.country_et.text.toString())
        assertFalse(screen.saveVisible())
        screen.city_et.setText("London")
        screen.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("101", returnedId(screen))
        assertEquals("", local.getLead("101").blockingGet().country)
    }

    @Test
    fun thePhotoIsDeletedOrReplacedByACroppedSquareImage() {
        val screen = openEdit("101")
        // The photo tap opens a choice dialog. Item 0 deletes the photo, which makes the form
        // differ, and item 1 starts cropping.
        screen.attendeePhotoIV.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(screen.saveVisible())

        screen.attendeePhotoIV.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Cropping starts for result with request code 203 in CropImageActivity. Its options, read
        // from the library's extras bundle, must have guidelines on and a fixed 1:1 aspect, giving
        // a square image.
        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals(203, crop.requestCode)
        assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
        val options = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)!!
            .getParcelable<CropImageOptions>(CropImage.CROP_IMAGE_EXTRA_OPTIONS)!!
        assertEquals(CropImageView.Guidelines.ON, options.guidelines)
        assertEquals(listOf(true, 1, 1), listOf(options.fixAspectRatio, options.aspectRatioX, options.aspectRatioY))

        val photo = Uri.parse("content://media/photo/7")
        // Hands back a successful crop result for the photo uri. After save, the stored photoURL
        // is that uri and photoDeleteFlag is "0", so the replacement cancels the earlier delete.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
            Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, CropImage.ActivityResult(photo, photo, null, floatArrayOf(), Rect(), 0, Rect(), 1)))
        screen.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("101", returnedId(screen))
        local.getLead("101").blockingGet().run { assertEquals(listOf("content://media/photo/7", "0"), listOf(photoURL, photoDeleteFlag)) }
    }

    @Test
    fun anEventWithoutANavigationColourStillOpensTheEditAndTheQuestions() {
        // Blanks the navigation background colour on the shared account; both screens must still
        // open and load their content.
        EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo.navBgColor = ""
        assertEquals("Lovelace", openEdit("101").last_name_et.text.toString())
        open(LeadQuestionsActivity::class.java, "101").also { screen -> waitUntil { screen.getQuestionsLayout().childCount == 3 } }
    }

    /**
     * The questions layout holds one LinearLayout per question, in the account's question order.
     */
    private fun LeadQuestionsActivity.question(index: Int) = getQuestionsLayout().getChildAt(index) as LinearLayout

    /**
     * Within a question, child 0 is the title and child 1 the answer container. Answers sit at
     * every second child there, so answer n is at index n*2.
     */
    private fun LeadQuestionsActivity.answer(question: Int, answer: Int) =
        (question(question).getChildAt(1) as LinearLayout).getChildAt(answer * 2) as TextView

    @Test
    fun chosenAndTypedAnswersAreStoredOnTheServer() {
        val screen = open(LeadQuestionsActivity::class.java, "101")
        waitUntil { screen.getQuestionsLayout().childCount == 3 }
        // Titles are numbered: the number, two spaces, then the title text.
        assertEquals("1  Role?", (screen.question(0).getChildAt(0) as TextView).text.toString())
        screen.answer(0, 1).performClick()
        screen.answer(1, 0).performClick()
        screen.answer(1, 2).performClick()
        (screen.question(2).getChildAt(1) as EditText).setText(" 20k ")
        assertEquals(ContextCompat.getColor(screen, R.color.selection_color), screen.answer(0, 1).currentTextColor)
        screen.findViewById<View>(R.id.btnSave).performClick()

        assertEquals("101", returnedId(screen))
        waitUntil { serverLeads().contains("leadQuestions") }
        // The server holds leadQuestions as a JSON string inside JSON. Gson().toJson of the
        // expected text gives it quoted and escaped. trim('"') drops only the outer quotes,
        // leaving the escaped form found in the body.
        assertTrue(serverLeads(), serverLeads().contains(Gson().toJson(
            """[{"questionId":1,"answers":["User"]},{"questionId":2,"answers":["A","C"]},{"questionId":3,"answers":["20k"]}]""")
            .trim('"')))
    }

    @Test
    fun aRequiredQuestionLeftEmptyStopsTheSaveAndChoicesKeepToTheirLimits() {
        val screen = open(LeadQuestionsActivity::class.java, "102")
        waitUntil { screen.getQuestionsLayout().childCount == 3 }
        val save = screen.findViewById<View>(R.id.btnSave)
        // Save stays hidden until an answer changes.
        assertEquals(View.GONE, save.visibility)
        // one choice: a second tap on another answer replaces it, on the same answer clears it
        screen.answer(0, 0).performClick()
        screen.answer(0, 1).performClick()
        // Answer 0, replaced by answer 1 on the single-choice question, goes back to black; the
        // chosen one uses selection_color.
        assertEquals(ContextCompat.getColor(screen, R.color.black), screen.answer(0, 0).currentTextColor)
        assertEquals(View.VISIBLE, save.visibility)
        // Question 2 needs at least one choice and has none. Save shows the warning, turns that
        // title red, keeps the screen open and sends nothing.
        save.performClick()
        val message = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("The questions highlighted in red need attention before saving", shadowOf(message).message.toString())
        assertEquals(ContextCompat.getColor(screen, R.color.red), (screen.question(1).getChildAt(0) as TextView).currentTextColor)
        assertFalse(screen.isFinishing)
        assertFalse(serverLeads().contains("leadQuestions"))

        // two choices at most
        listOf(0, 1, 2).forEach { screen.answer(1, it).performClick() }
        assertEquals("Can only select 2 choices", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The third tap is refused with a dialog. Question 2 now has answers within its limits, so
        // its title is black again.
        assertEquals(ContextCompat.getColor(screen, R.color.black), (screen.question(1).getChildAt(0) as TextView).currentTextColor)
    }

    @Test
    fun questionsComeBackWithTheirChoicesAfterTheProcessEnded() {
        val intent = Intent(app, LeadQuestionsActivity::class.java).putExtra("LeadAccountID", "102")
        val first = Robolectric.buildActivity(LeadQuestionsActivity::class.java, intent).setup()
        waitUntil { first.get().getQuestionsLayout().childCount == 3 }
        first.get().answer(1, 2).performClick()
        // Taking the activity through pause, stop, save and destroy fills the bundle. The second
        // screen must rebuild answer C's selection from that bundle alone.
        val state = Bundle().also { first.pause().stop().saveInstanceState(it).destroy() }
        // a new screen with a new view model, as after the process was ended
        val screen = Robolectric.buildActivity(LeadQuestionsActivity::class.java, intent).setup(state).get()
        waitUntil { screen.getQuestionsLayout().childCount == 3 }
        assertEquals(ContextCompat.getColor(screen, R.color.selection_color), screen.answer(1, 2).currentTextColor)
    }

    /**
     * A RecyclerView binds no holders until measured and laid out. Laying it out in a 1000 by 1000
     * area binds the first positions; !! fails if the asked position was not bound.
     */
    private fun LeadActionsActivity.tag(position: Int): TextView {
        val list = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tagsRecyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView as TextView
    }

    @Test
    fun chosenTagsAreToggledAgainstTheLeadsTagsAndStoredOnTheServer() {
        var screen = open(LeadActionsActivity::class.java, "102")
        // The tag adapter is set after an asynchronous load, so the test waits for it.
        waitUntil { screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tagsRecyclerView).adapter != null }
        assertEquals("Call back", screen.tag(2).text.toString())
        val save = screen.findViewById<View>(R.id.btnSave)
        screen.tag(0).performClick()
        assertEquals(View.VISIBLE, save.visibility)
        // A second tap on the same tag returns the selection to the lead's stored tags, which
        // hides save again.
        screen.tag(0).performClick()
        assertEquals(View.GONE, save.visibility)
        screen.tag(0).performClick()
        screen.tag(2).performClick()
        // Chosen tags get a light grey ColorDrawable background.
        assertEquals(Color.LTGRAY, (screen.tag(2).background as ColorDrawable).color)
        save.performClick()
        assertEquals("102", returnedId(screen))
        // Tags reach the server as a comma-separated id string: Demo (1) and Call back (3) give
        // "1,3".
        waitUntil { serverLeads().contains("\"tags\":\"1,3\"") }

        // a tag the lead has is taken off, another added
        screen = open(LeadActionsActivity::class.java, "102")
        waitUntil { screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tagsRecyclerView).adapter != null }
        // Reopened, tag 0 shows as chosen because the lead now holds tag 1. Untapping 3 and
        // tapping 2 gives "1,2".
        assertEquals(Color.LTGRAY, (screen.tag(0).background as ColorDrawable).color)
        screen.tag(2).performClick()
        screen.tag(1).performClick()
        screen.findViewById<View>(R.id.btnSave).performClick()
        returnedId(screen)
        waitUntil { serverLeads().contains("\"tags\":\"1,2\"") }

        screen = open(LeadActionsActivity::class.java, "101")
        // Leaving with the back icon finishes the screen with RESULT_CANCELED.
        screen.findViewById<View>(R.id.back_icon).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
