/*
 * Shows one lead's profile. onCreate gets the view model, observes its lead result and asks it to
 * load the account ID from the "LeadAccountID" extra; onLeadLoaded then fills the bound views from
 * the LeadProfileData it receives. Star rating changes and note edits go back through the view
 * model, and the observers of its rating and notes results update the screen or restore the
 * earlier value. The @Subscribe handlers open the notes dialog, the questions, actions and edit
 * screens, and the engagement web page; when a launched screen returns RESULT_OK with an account
 * ID, the lead is reloaded. The fields pendingNotes, savedNotes, previousRating and
 * ignoreRatingEvents carry state between the dialog, the listeners and the observers.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.StringUtil
import com.velnevio.mydefaultpname.WebviewActivity
import com.velnevio.mydefaultpname.WebviewActivityWithSearch
import com.velnevio.mydefaultpname.analytics.tracking.ScreenTracker
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.appusers.AppUserRepository
import com.velnevio.mydefaultpname.architecture.data.mapper.leadjson.Question
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadAnswer
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadProfileData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.architecture.domain.util.ResultError
import com.velnevio.mydefaultpname.architecture.domain.util.Status
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit.LeadEditActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.LeadActionsActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.LeadActionsAdapter
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadquestions.LeadQuestionsActivity
import com.velnevio.mydefaultpname.banners.BannerBuilder
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.repository.QueryParams
import com.velnevio.mydefaultpname.events.EngagementEvent
import com.velnevio.mydefaultpname.events.NotesEditEvent
import com.velnevio.mydefaultpname.events.OpenActionsEvent
import com.velnevio.mydefaultpname.events.OpenEditEvent
import com.velnevio.mydefaultpname.events.OpenQuestionsEvent
import com.velnevio.mydefaultpname.images.DisplayImageOptions
import com.velnevio.mydefaultpname.menu.MenuController
import com.velnevio.mydefaultpname.menu.items.MenuBuilder
import com.velnevio.mydefaultpname.utils.ui.ViewUtils
import dagger.android.AndroidInjection
import timber.log.Timber
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import kotlin.text.Charsets

class LeadProfileActivity : BaseActivity() {


    @BindView(R.id.lead_profile_lead_pic)
    lateinit var leadProfilePic //Profile Picture for the contact
            : ImageView

    @BindView(R.id.lead_profile_lead_name)
    lateinit var leadName //Full name of the contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_designation)
    lateinit var leadDesignation //Designation/position of the contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_work)
    lateinit var leadWork //Name of the organization where the contact works
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_place)
    lateinit var leadPlace //City, State where the contact resides
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_linkedin)
    lateinit var leadLinkedin //Linked In account of the contact
            : AppCompatImageView

    @BindView(R.id.lead_profile_lead_twitter)
    lateinit var leadTwitter // Twitter account of the contact
            : AppCompatImageView

    @BindView(R.id.lead_profile_lead_presentation)
    lateinit var leadPresentation // Website of the contact
            : AppCompatImageView

    @BindView(R.id.lead_profile_cell_phone)
    lateinit var leadCellPhone // Cellphone number of the contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_office_phone)
    lateinit var leadOfficePhone // Office phone number of the contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_email)
    lateinit var leadEmail // Email id of the contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_biography_Detail)
    lateinit var leadBiographyDetail // Biography text of the contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_biography)
    lateinit var leadBiographyTitle // Biography heading
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_notes)
    lateinit var leadNotes // We capture notes for a contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_notes_detail)
    lateinit var leadNotesDetail // We capture notes for a contact
            : AppCompatTextView

    @BindView(R.id.lead_profile_lead_rating)
    lateinit var leadRating // Star rating of the contact
            : RatingBar

    @BindView(R.id.tertiary_menu_icons)
    lateinit var tertiaryMenuIconLayout: LinearLayout

    @BindView(R.id.tertiary_menu)
    lateinit var tertiaryMenuLayout: RelativeLayout

    @BindView(R.id.tertiary_menu_background_iv)
    lateinit var tertiaryMenuBackground: ImageView

    @BindView(R.id.lead_profile_bottom_menu_background_iv)
    lateinit var bottomMenuBackground: RelativeLayout

    @BindView(R.id.llQuestions)
    lateinit var llQuestions: LinearLayout

    /**
     * This is the same view that onLeadLoaded looks up again with findViewById(R.id.llActions)
     * when it shows the lead's tags.
     */
    @BindView(R.id.llActions)
    lateinit var leadActions: RecyclerView

    @BindView(R.id.ll_contact_information)
    lateinit var llContactInformation: LinearLayout

    @BindView(R.id.lead_profile_lead_banners)
    lateinit var leadBannerLinearLayout: LinearLayout

    /**
     * Only showProgress and hideProgress change this view, and each one first checks that the
     * activity is neither destroyed nor finishing.
     */
    @BindView(R.id.progress_bar)
    lateinit var progressbar: ProgressBar

    /**
     * Set by AndroidInjection.inject before super.onCreate runs. It is used for the
     * ViewModelProvider here and also handed to the base class through provideViewModelFactory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: LeadProfileViewModel
    /**
     * True only while the rating observer puts the bar back to previousRating. During that moment
     * the change listener does not send the restored value to setRatings again, and the touch
     * listener does not overwrite previousRating.
     */
    private var ignoreRatingEvents = false
    /**
     * Set on each successful load, even when the lead inside it is null. The engagement handler
     * checks isInitialized because its event can arrive before the first load succeeds.
     */
    private lateinit var leadProfileData: LeadProfileData

    /**
     * Holds the text last sent with updateNotes. The notes observer shows it and copies it into
     * savedNotes only when the update reports true.
     */
    private var pendingNotes = ""
    /**
     * Holds the notes currently on screen and prefills the edit dialog. A load whose lead has no
     * notes does not clear it, so it keeps its earlier value.
     */
    private var savedNotes = ""
    /**
     * Rating at the last touch-down. For example, with 3 stars shown and a tap on 5, the value 3
     * is kept here; if setRatings then reports false, the bar goes back to 3.
     */
    private var previousRating = 0f

    /**
     * Used only for the profile picture through imageLoader.displayImage. The image is cached both
     * on disc and in memory, and EXIF parameters are taken into account.
     */
    private val imageOptions: DisplayImageOptions = DisplayImageOptions.Builder().apply {
                cacheOnDisc(true)
                cacheInMemory(true)
                considerExifParams(true)
            }.build()

    /**
     * The order of steps matters. Injection must run before super.onCreate so the factory exists,
     * and binding must run before any view field is touched. The lead observer is attached before
     * loadLead is called.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_retrieval_profile)
        ButterKnife.bind(this)

        // Because observe(this) is tied to this activity's lifecycle, onLeadLoaded only runs while
        // the activity is at least started.
        viewModel = ViewModelProvider(this, viewModelFactory)[LeadProfileViewModel::class.java]
        viewModel.leadProfileResult.observe(this) { result -> onLeadLoaded(result) }

        // If the extra is missing, no load is requested and the layout keeps its inflated state.
        intent.getStringExtra("LeadAccountID")?.let {
            viewModel.loadLead(it)
        }

        bottomMenuBackground.background = resources.getDrawable(R.drawable.menu_navbar_blue, null)
        // A non-empty leadProfileMenu string makes MenuController build the tertiary menu into the
        // three bound menu views. An empty string collapses the menu layout with
        // ViewUtils.collapse instead.
        if (configInfo.leadProfileMenu.length > 0) {
            val builder = MenuBuilder.Builder(this).apply {
                    setEventInfo(config)
                    setAppSettings(EventScribeApplication.getAppSettings())
                    setAccountDetails(accountDetails)
                    setFacebookUrl(config.config.facebookURL)
                    setTwitterUrl(configInfo.twitterURL)
                }
            val menuControllerBuilder = MenuController.Builder()
            menuControllerBuilder.activity(this)
            menuControllerBuilder.imageLoader(imageLoader)
            menuControllerBuilder.eventInfo(config)
            menuControllerBuilder.menuString(configInfo.leadProfileMenu)
            menuControllerBuilder.menuBackground(tertiaryMenuBackground)
            menuControllerBuilder.menuLayout(tertiaryMenuLayout)
            menuControllerBuilder.iconLayout(tertiaryMenuIconLayout)
            menuControllerBuilder.menuBuilder(builder)
            menuControllerBuilder.build().display()
        } else {
            ViewUtils.collapse(tertiaryMenuLayout, 0)
        }
    }

    /**
     * Gives the base class the same injected factory that onCreate uses.
     */
    override fun provideViewModelFactory(): ViewModelFactory {
        return viewModelFactory
    }

    /**
     * Dispatches on the result status. SUCCESS fills the screen, ERROR hides the progress bar and
     * shows an alert, and LOADING shows the progress bar. This runs again on every reload, so each
     * section either shows or hides its own views, and the ribbon and question layouts remove
     * their old children before adding new ones. If the lead is null, only leadProfileData is
     * updated and the views keep whatever the last load put in them.
     */
    private fun onLeadLoaded(result: Result<*>) {
        when (result.status) {
            Status.SUCCESS -> {
                val data = result.data as LeadProfileData
                leadProfileData = data
                val lead = data.lead
                if (lead != null) {

                    //  ---- RATING ----
                    val rating = lead.stars
                    // Only the first character of stars is parsed. For example, "4.5" becomes "4"
                    // and then 4.0f. Null or "" gives a rating of 0.
                    if (!rating.isNullOrEmpty()) {
                        leadRating.setRating(rating.substring(0, 1).toFloat())
                    } else {
                        leadRating.setRating(0.0f)
                    }
                    // Reattached on every load, replacing the earlier listener. The new rating is
                    // truncated before it is sent, so 3.5 stars becomes 3. The listener does not
                    // check whether the user made the change, which is why ignoreRatingEvents is
                    // needed.
                    leadRating.setOnRatingBarChangeListener { _, newRating, _ ->
                        if (!ignoreRatingEvents) {
                            val leadAccountId = intent.getStringExtra("LeadAccountID")
                            if (leadAccountId != null) {
                                viewModel.setRatings(leadAccountId, newRating.toInt())
                            }
                        }
                    }
                    // Remember the rating on touch down; a failed update restores it.
                    leadRating.setOnTouchListener { _, event ->
                        if (!ignoreRatingEvents) {
                            if (event?.action == MotionEvent.ACTION_DOWN) {
                                previousRating = leadRating.rating
                            }
                        }
                        // Returning false lets the RatingBar handle the touch itself, so the user
                        // can still change the rating.
                        false
                    }
                    // Observed once: each reload would add another observer, replaying the last result.
                    if (!viewModel.ratingResult.hasObservers()) viewModel.ratingResult.observe(this) { setRating ->
                        when (setRating.status) {
                            Status.SUCCESS -> {
                                val success = setRating.data
                                // The bar is restored only on an explicit false. A null result
                                // leaves the new rating in place.
                                if (success == false) {
                                    ignoreRatingEvents = true
                                    leadRating.rating = previousRating
                                    ignoreRatingEvents = false
                                }
                            }
                            Status.ERROR -> {
                                val error: ResultError? = setRating.error
                                // On error the alert is shown, but the bar keeps the rating the
                                // user picked.
                                showAlert("Alert", error?.message)
                            }
                            else -> { }
                        }
                    }

                    //  ---- POPULATE BASIC INFO ----
                    val imagePath = lead.photoURL
                    // The picture is hidden when there is no URL, so a photo from an earlier lead
                    // does not remain on screen.
                    if (!imagePath.isNullOrEmpty()) {
                        leadProfilePic.setVisibility(View.VISIBLE)
                        imageLoader.displayImage(leadProfilePic, imagePath, imageOptions)
                    } else {
                        leadProfilePic.setVisibility(View.GONE)
                    }

                    // Name, job title and company all follow the same rule: set the text and show
                    // the view when the value is non-empty, otherwise mark it GONE so text from an
                    // earlier load is hidden.
                    val name = lead.fulln
                    if (!name.isNullOrEmpty()) {
                        leadName.text = name
                        leadName.setVisibility(View.VISIBLE)
                    } else {
                        leadName.setVisibility(View.GONE)
                    }

                    val jobTitle = lead.pos
                    if (!jobTitle.isNullOrEmpty()) {
                        leadDesignation.text = jobTitle
                        leadDesignation.setVisibility(View.VISIBLE)
                    } else {
                        leadDesignation.setVisibility(View.GONE)
                    }

                    val company = lead.org
                    if (!company.isNullOrEmpty()) {
                        leadWork.text = company
                        leadWork.setVisibility(View.VISIBLE)
                    } else {
                        leadWork.setVisibility(View.GONE)
                    }

                    // City "Austin" with state "TX" gives "Austin, TX". City alone gives "Austin"
                    // and state alone gives "TX". Unlike the fields above, blank values made only
                    // of spaces count as missing here.
                    var place = ""
                    val city = lead.city
                    val state = lead.state
                    if (!city.isNullOrBlank()) {
                        place = city
                    }
                    if (!state.isNullOrBlank()) {
                        place += if (place.isNotEmpty()) {
                            ", $state"
                        } else {
                            state
                        }
                    }
                    if (place.isNotEmpty()) {
                        leadPlace.text = place
                        leadPlace.setVisibility(View.VISIBLE)
                    } else {
                        leadPlace.setVisibility(View.GONE)
                    }

                    // ---- POPULATE SOCIAL MEDIA ----
                    val linkedinUrl = lead.lin
                    // The helper returns whether the icon was shown, and a click listener is
                    // attached only in that case.
                    if (setVisibility(leadLinkedin, linkedinUrl)) {
                        leadLinkedin.setOnClickListener { openWebPage(linkedinUrl) }
                    }

                    val twitterUrl = lead.twitter
                    if (setVisibility(leadTwitter, twitterUrl)) {
                        leadTwitter.setOnClickListener { openWebPage(twitterUrl) }
                    }

                    val websiteUrl = lead.web
                    if (setVisibility(leadPresentation, websiteUrl)) {
                        leadPresentation.setOnClickListener { openWebPage(websiteUrl) }
                    }

                    with (lead) {
                        // ---- POPULATE CONTACT INFORMATION ----
                        if (StringUtil.hasText(cell) || StringUtil.hasText(office) || StringUtil.hasText(email)) {
                            llContactInformation.setVisibility(View.VISIBLE)

                            if (StringUtil.hasText(cell)) {
                                leadCellPhone.setVisibility(View.VISIBLE)
                                // The phone numbers are placed into string resources that each
                                // take one argument.
                                leadCellPhone.text =
                                    String.format(getString(R.string.cell_phone_with_arg), cell)
                            } else {
                                leadCellPhone.setVisibility(View.GONE)
                            }

                            if (StringUtil.hasText(office)) {
                                leadOfficePhone.setVisibility(View.VISIBLE)
                                leadOfficePhone.text =
                                    String.format(getString(R.string.office_phone_with_arg), office)
                            } else {
                                leadOfficePhone.setVisibility(View.GONE)
                            }

                            if (StringUtil.hasText(email)) {
                                leadEmail.setVisibility(View.VISIBLE)
                                leadEmail.text = email
                            } else {
                                leadEmail.setVisibility(View.GONE)
                            }
                        } else {
                            llContactInformation.setVisibility(View.GONE)
                        } // end...if there is contact information
                    }

                    // ---- POPULATE NOTES INFORMATION ----
                    val biography = lead.bio
                    // The biography is rendered as HTML. On API 24 and above
                    // FROM_HTML_MODE_COMPACT is used; older versions fall back to the
                    // single-argument fromHtml.
                    if (!biography.isNullOrEmpty()) {
                        leadBiographyDetail.setVisibility(View.VISIBLE)
                        leadBiographyTitle.setVisibility(View.VISIBLE)
                        leadBiographyDetail.text =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(biography, Html.FROM_HTML_MODE_COMPACT)
                            } else {
                                Html.fromHtml(biography)
                            }
                    } else {
                        leadBiographyDetail.setVisibility(View.GONE)
                        leadBiographyTitle.setVisibility(View.GONE)
                    }

                    val notes = lead.notes
                    if (!notes.isNullOrEmpty()) {
                        leadNotes.setVisibility(View.VISIBLE)
                        leadNotesDetail.setVisibility(View.VISIBLE)
                        leadNotesDetail.text = notes
                        savedNotes = notes
                    } else {
                        leadNotesDetail.setVisibility(View.GONE)
                        leadNotes.setVisibility(View.GONE)
                    }

                    // ---- POPULATE RIBBON INFORMATION ----
                    val userRibbons = lead.accountID?.run {
                        val params = QueryParams()
                        params.put("accountID", this)
                        val appUser: AppUser? = AppUserRepository(applicationContext).findOne(params)
                        if (appUser?.ribbonIDs != null) {
                            appUser.ribbonIDs.split(",")
                        } else {
                            ArrayList<String>()
                        }
                    } ?: ArrayList()
                    if (userRibbons.size > 0) {
                        leadBannerLinearLayout.setVisibility(View.VISIBLE)

                        // If configInfo.ribbonData is null, nothing below runs and the layout
                        // keeps the visibility that was just set.
                        configInfo.ribbonData?.let {
                            // Ribbons are matched in this order: primary, then tertiary, then
                            // secondary, each group sorted by id. The images are added in that
                            // same order.
                            val allRibbonsList =
                                it.primaryRibbons.sortedBy { ribbon -> ribbon.id } +
                                        it.tertiaryRibbons.sortedBy { ribbon -> ribbon.id } +
                                        it.secondaryRibbons.sortedBy { ribbon -> ribbon.id }

                            var ribbonFound = false
                            if (allRibbonsList.isNotEmpty() && userRibbons.isNotEmpty()) {
                                // Removes the images left by the previous load before adding new
                                // ones.
                                leadBannerLinearLayout.removeAllViews()

                                for (ribbon in allRibbonsList) {
                                    val ribbonId = ribbon.id
                                    val ribbonUrl = ribbon.url
                                    for (userRibbon in userRibbons) {
                                        // An id that is not an Int (such as the "" of an empty
                                        // list) matches nothing. One image is added for every
                                        // pair that matches, so an id listed twice adds its
                                        // ribbon twice.
                                        if (userRibbon.toIntOrNull() == ribbonId) {
                                            // The ribbon view is inflated with attachToRoot set to
                                            // false so it takes the parent's layout params before
                                            // addView is called. Glide then loads the image into
                                            // it, tied to this activity.
                                            val img = layoutInflater.inflate(R.layout.app_user_ribbon, leadBannerLinearLayout, false) as ImageView
                                            Glide.with(this).load(ribbonUrl).into(img)
                                            img.setPadding(0, 0, 0, 30)
                                            leadBannerLinearLayout.addView(img)
                                            ribbonFound = true
                                        }
                                    }
                                }
                            }

                            if (!ribbonFound) {
                                leadBannerLinearLayout.setVisibility(View.GONE)
                            }
                        }
                    } else {
                        leadBannerLinearLayout.setVisibility(View.GONE)
                    }

                    /**
                     * ---- display tags as actions ----
                     */
                    if (lead.tags != null) {
                        val tags = lead.tags!!
                        val adapter = LeadActionsAdapter()
                        adapter.setTags(tags, true)
                        if (adapter.tags.isEmpty()) {
                            findViewById<RecyclerView>(R.id.llActions).setVisibility(View.GONE)
                        } else {
                            findViewById<RecyclerView>(R.id.llActions).setVisibility(View.VISIBLE)
                            adapter.setShowLeadBagIcon(false)
                            adapter.setTextColor(resources.getColor(R.color.white, null))
                            // The grid has 100 spans, and ActionSpanSizeLookup(adapter) decides
                            // how many of them each item takes.
                            val gridLayoutManager = GridLayoutManager(this, 100)
                            gridLayoutManager.setSpanSizeLookup(ActionSpanSizeLookup(adapter))
                            findViewById<RecyclerView>(R.id.llActions).setHasFixedSize(true)
                            findViewById<RecyclerView>(R.id.llActions).setLayoutManager(gridLayoutManager)
                            findViewById<RecyclerView>(R.id.llActions)
                                .setAdapter(adapter)
                        }
                    } else {
                        findViewById<RecyclerView>(R.id.llActions).setVisibility(View.GONE)
                    }

                    // Attached once, on the first successful load of a lead. A true result with
                    // non-empty pendingNotes shows the new notes and stores them as savedNotes.
                    // The progress bar is hidden on both success and error.
                    if (!viewModel.notesResult.hasObservers()) viewModel.notesResult.observe(this) { result ->
                        when (result.status) {
                            Status.SUCCESS -> {
                                val success = result.data
                                if (success != null && success && pendingNotes.isNotEmpty()) {

                                    leadNotes.setVisibility(View.VISIBLE)
                                    leadNotesDetail.setVisibility(View.VISIBLE)
                                    leadNotesDetail.text = pendingNotes
                                    savedNotes = pendingNotes
                                }
                                hideProgress()
                            }
                            Status.ERROR -> {
                                hideProgress()
                                val error: ResultError? = result.error
                                showAlert("Alert", error?.message)
                            }
                            Status.LOADING -> showProgress()
                            else -> { }
                        }
                    }

                    // Questions
                    val listOfQuestions: List<Question>? = leadProfileData.questions
                    val questionAnswers: List<LeadAnswer>? = leadProfileData.lead.leadAnswerList

                    // remove any views inside llQuestions so we can start fresh
                    llQuestions.removeAllViews()
                    // The section is shown only if at least one question has a lead answer that is
                    // among that question's own answers. Once shown, every question in the list
                    // gets a title, including questions that have no lead answer.
                    if (!listOfQuestions.isNullOrEmpty() && hasMatchingAnswers(listOfQuestions, questionAnswers)) {
                        llQuestions.setVisibility(View.VISIBLE)
                        val llQuestionsHeader = TextView(this)
                        llQuestionsHeader.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        llQuestionsHeader.text = getString(R.string.questions)
                        llQuestionsHeader.setTextColor(ContextCompat.getColor(this, R.color.white))
                        llQuestionsHeader.setTypeface(null, Typeface.BOLD)
                        llQuestionsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.medium_text))
                        llQuestions.addView(llQuestionsHeader)

                        for (q: Question in listOfQuestions) {
                            val qTextView = TextView(this)
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            // The 18dp top margin is converted to pixels using the current screen
                            // density.
                            params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f,
                                resources.displayMetrics).toInt()
                            qTextView.layoutParams = params
                            qTextView.text = q.title
                            qTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
                            qTextView.setTypeface(null, Typeface.BOLD)
                            llQuestions.addView(qTextView)

                            val answers =
                                getAnswersForQuestion(q.id, questionAnswers)
                            for (i in answers.indices) {
                                // Bullets are added only when a question has more than one answer.
                                // ["Red","Blue"] becomes "• Red" and "• Blue", while ["Red"] shows
                                // plain "Red".
                                val hasMultipleAnswers = answers.size > 1
                                val ansTextView = TextView(this)
                                val ansParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                // Each answer has a 3dp top margin and a 15dp left indent under
                                // its question title, both converted to pixels.
                                val topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                                    resources.displayMetrics).toInt()
                                val leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f,
                                    resources.displayMetrics).toInt()
                                ansParams.topMargin = topMargin
                                ansParams.leftMargin = leftMargin
                                ansTextView.layoutParams = ansParams
                                ansTextView.setTextColor(ContextCompat.getColor(this, R.color.white))

                                if (hasMultipleAnswers) {
                                    ansTextView.text = "• " + answers[i]
                                } else {
                                    ansTextView.text = answers[i]
                                }
                                llQuestions.addView(ansTextView)
                            }
                        }

                    } else {
                        llQuestions.setVisibility(View.GONE)
                    }
                }

                // Also reached when the lead is null, so the progress bar never stays visible
                // after a successful load.
                hideProgress()
            }
            Status.ERROR -> {
                hideProgress()
                val error: ResultError? = result.error
                showAlert("Alert", error?.message)
            }
            Status.LOADING -> {
                showProgress()
            }
        }
    }

    /**
     * Shows the icon and returns true only when url is non-empty and the whole string matches
     * Patterns.WEB_URL. Null, empty or non-matching text hides the icon and returns false, so the
     * caller sets no click listener.
     */
    private fun setVisibility(imageView: AppCompatImageView, url: String?): Boolean {
        val visible =
            (!url.isNullOrEmpty()
                    && Patterns.WEB_URL.matcher(url).matches())
        if (visible) {
            imageView.setVisibility(View.VISIBLE)
        } else {
            imageView.setVisibility(View.GONE)
        }

        return visible
    }

    private fun openWebPage(url: String?) {
        startActivity(WebviewActivity.newIntent(this, url, true, false))
    }

    @Subscribe
    fun onEvent(event: NotesEditEvent) {
        val oldNotes = savedNotes
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.dialog_notes_edit, null)
        val dialogNotesEditText = view.findViewById<EditText>(R.id.dialog_notes_edit_text)
        val dialogCancelButton = view.findViewById<TextView>(R.id.dialog_notes_cancel)
        val dialogSelectDateButton = view.findViewById<TextView>(R.id.dialog_notes_date)
        val dialogSaveButton = view.findViewById<TextView>(R.id.dialog_notes_save)

        // add existing text to the notes and set cursor after text
        if (oldNotes.isNotEmpty()) {
            dialogNotesEditText.setText(oldNotes)
            dialogNotesEditText.setSelection(dialogNotesEditText.text.length)
        }

        val alertDialog = AlertDialog.Builder(this)
                .setView(view)
                .create()

        dialogCancelButton.setOnClickListener {
            alertDialog.dismiss()
        }

        dialogSelectDateButton.setOnClickListener {
            // The date picker opens on today's date.
            val calendar = Calendar.getInstance()
            val currentYear = calendar[Calendar.YEAR]
            val currentMonth = calendar[Calendar.MONTH]
            val currentDay = calendar[Calendar.DAY_OF_MONTH]
            // monthOfYear is zero-based, hence the + 1. Picking the third month, fifth day gives
            // "3/5/" followed by the year. The date is appended directly after the existing text,
            // with no space added.
            val datePickerDialog = DatePickerDialog(this@LeadProfileActivity,
                    { _, year, monthOfYear, dayOfMonth ->
                        dialogNotesEditText.setText(
                            dialogNotesEditText.text.toString() +
                                    (monthOfYear + 1) + "/" + dayOfMonth + "/" + year
                        )
                        dialogNotesEditText.setSelection(dialogNotesEditText.text.length)
                    }, currentYear, currentMonth, currentDay
            )

            datePickerDialog.show()
        }

        dialogSaveButton.setOnClickListener {
            if ((dialogNotesEditText.text.toString()).isNotEmpty()) {
                // Send the updated notes through the view model
                val leadAccountId = intent.getStringExtra("LeadAccountID")
                // pendingNotes is set before the account ID check, so without the extra it changes
                // but no update is sent.
                pendingNotes = dialogNotesEditText.text.toString()
                if (leadAccountId != null) {
                    viewModel.updateNotes(
                        leadAccountId,
                        dialogNotesEditText.text.toString()
                    )
                }
            } else {
                dialogNotesEditText.error = "Please enter notes to update"
                // The dialog stays open, so the message can be seen.
                return@setOnClickListener
            }
            // Closes the dialog right after the request is sent, without waiting for its result.
            alertDialog.dismiss()
        }

        // Setting the decor view background alpha to 0 hides the dialog window's own background,
        // so only the inflated layout is visible.
        alertDialog.window?.decorView?.background?.alpha = 0
        alertDialog.show()
        dialogNotesEditText.requestFocus()
        // The keyboard request is delayed 100 ms so it runs after the dialog has been shown and
        // the field has requested focus.
        dialogNotesEditText.postDelayed({
            val inputMethodManager: InputMethodManager? = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.showSoftInput(dialogNotesEditText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it starts. A RESULT_OK that carries LeadAccountID reloads the lead,
     * which runs onLeadLoaded again.
     */
    private val questionsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val accountId = result.data?.getStringExtra("LeadAccountID")
                if (accountId != null) {
                    viewModel.loadLead(accountId)
                }
            }
        }

    @Subscribe
    fun onEvent(event: OpenQuestionsEvent?) {
        intent.getStringExtra("LeadAccountID")?.let {
            val questionsIntent = Intent(this, LeadQuestionsActivity::class.java)
            questionsIntent.putExtra("LeadAccountID", it)
            questionsLauncher.launch(questionsIntent, null)
        }
    }

    /**
     * Has the same reload-on-RESULT_OK behaviour as questionsLauncher, but is used for the actions
     * screen.
     */
    private val actionsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val accountId = result.data?.getStringExtra("LeadAccountID")
                if (accountId != null) {
                    viewModel.loadLead(accountId)
                }
            }
        }

    @Subscribe
    fun onEvent(event: OpenActionsEvent?) {
        intent.getStringExtra("LeadAccountID")?.let {
            val actionsIntent = Intent(this, LeadActionsActivity::class.java)
            actionsIntent.putExtra("LeadAccountID", it)
            actionsLauncher.launch(actionsIntent, null)
        }
    }

    @Subscribe
    fun onEvent(event: OpenEditEvent?) {
        intent.getStringExtra("LeadAccountID")?.let {
            val editIntent = Intent(this, LeadEditActivity::class.java)
            editIntent.putExtra("LeadAccountID", it)
            questionsLauncher.launch(editIntent, null)
        }
    }

    /**
     * Returns true at the first question whose lead answers contain any of that question's own
     * answers. For example, q.answers ["Yes","No"] with lead answers ["No"] gives true, while lead
     * answers ["Maybe"] gives false. Null or empty questions or answer lists give false.
     */
    private fun hasMatchingAnswers(
        questions: List<Question>?,
        leadAnswerList: List<LeadAnswer?>?
    ): Boolean {
        if (!questions.isNullOrEmpty() && !leadAnswerList.isNullOrEmpty()) {
            for (q in questions) {
                val answersForThisQuestion =
                    getAnswersForQuestion(q.id, leadAnswerList)
                if (answersForThisQuestion.isNotEmpty() && !q.answers.isNullOrEmpty()) {
                    val match = q.answers.stream()
                        .anyMatch { answer -> answersForThisQuestion.contains(answer) }

                    if (match) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns the answers of the first entry whose questionId matches. Later entries with the same
     * id are ignored. No match, or a null or empty list, gives a new empty list.
     */
    private fun getAnswersForQuestion(
        questionId: Int,
        leadAnswerList: List<LeadAnswer?>?
    ): ArrayList<String> {
        val output = ArrayList<String>()
        if (!leadAnswerList.isNullOrEmpty()) {
            for (qa in leadAnswerList) {
                if (qa!!.questionId == questionId) {
                    return qa.answers
                }
            }
        }
        return output
    }

    /**
     * Records this screen through ScreenTracker with an empty track label, then shows a banner
     * built for "Home" from the analytics store, settings, image loader and account details.
     */
    override fun setupBanners() {
        screenTracker = ScreenTracker.create(27, config)
        screenTracker.track("")
        showBanner(
                BannerBuilder(
                        analyticsStore,
                        settings,
                        imageLoader,
                        accountDetails
                ).build("Home")
        )
    }

    /**
     * Gives the base class this activity as its lifecycle owner.
     */
    override fun lifecycle(): LifecycleOwner {
        return this
    }

    /**
     * Gives the base class this activity as its view model store owner.
     */
    override fun viewModelStore(): ViewModelStoreOwner {
        return this
    }

    /**
     * The guard keeps the method from touching the view after the activity is destroyed or
     * finishing. Observers can still call it late in the lifecycle.
     */
    override fun showProgress() {
        if (!isDestroyed && !isFinishing) {
            progressbar.setVisibility(View.VISIBLE)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not shift
     * other views.
     */
    override fun hideProgress() {
        if (!isDestroyed && !isFinishing) {
            progressbar.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Always finishes with RESULT_OK and returns the same LeadAccountID, which may be null, to the
     * caller. This is the same contract the launchers in this class expect from the screens they
     * open.
     */
    public override fun onBackPressed() {
        val leadAccountId = intent.getStringExtra("LeadAccountID")
        Timber.d("onBackPressed leadAccountId = $leadAccountId")
        val result = Intent()
        result.putExtra("LeadAccountID", leadAccountId)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    @Subscribe
    fun onEvent(event: EngagementEvent?) {
        val connectivityManager: ConnectivityManager = this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected && ::leadProfileData.isInitialized && !leadProfileData.lead.id.isNullOrEmpty()) {
            // trimIndent removes the blank first and last lines and the shared indent, leaving one
            // line such as "12|5|9|k" made of the lead id, event id, client id and account key.
            val toEncode =
                    """
                ${leadProfileData.lead.id}|${leadProfileData.eventId}|${leadProfileData.clientId}|${leadProfileData.accountKey}
                """.trimIndent()
            // Base64.NO_WRAP output (no line breaks) is passed as the lfp query value.
            val encodedEngagementData: String? = Base64.encodeToString(toEncode.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            if (encodedEngagementData == null) {
                return
            }
            // The encoded value goes into the lfp parameter of a path appended to
            // ApiServiceHolder.baseUrl. The page is shown in WebviewActivityWithSearch.
            val engagementUrl = String.format("%sapp/leadRetrieval/endpoints/Engagement.asp?lfp=%s", ApiServiceHolder.baseUrl, encodedEngagementData)
            val engagementIntent = Intent(this, WebviewActivityWithSearch::class.java)
            engagementIntent.putExtra("webviewUrl", engagementUrl)
            engagementIntent.putExtra("compasseOnlyExtra", true)
            engagementIntent.putExtra("isLogin", false)
            startActivity(engagementIntent)
        } else {
            showAlert(getString(R.string.network_error), getString(R.string.lead_engagement_error_string))
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
