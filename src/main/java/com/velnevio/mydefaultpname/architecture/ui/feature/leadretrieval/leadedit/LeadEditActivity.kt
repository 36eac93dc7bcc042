/*
 * Lets the user edit one lead's contact profile and save it through LeadEditViewModel. onCreate
 * connects the view model's three LiveData streams to handler methods: screen data, state lists
 * and the save result. It then requests the screen data for the account ID passed in the intent.
 * When that data arrives, the header is coloured, the photo, country spinner and text fields are
 * filled, and a state list is requested; the state handler then fills the state spinner and state
 * field. Each text edit, photo change or successful picker result reruns a comparison against the
 * loaded lead, and Save is shown only when something differs. Save copies the fields into the
 * lead, hands it to the view model, and on success finishes with the account ID.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.ViewCollections

import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.adapters.AttendeeSpinnerAdapter
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScreenData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.attendees.UrlPrefixFocusListener
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import com.velnevio.mydefaultpname.images.ImageLoadingListener
import com.velnevio.mydefaultpname.utils.FileUtils
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.nostra13.universalimageloader.core.assist.FailReason

import dagger.android.AndroidInjection

import java.io.FileNotFoundException

import javax.inject.Inject

/**
 * lead is lateinit and assigned only in handleLeadLoaded, so Save, the photo code and
 * updateSaveButtonState all depend on the screen data having arrived first.
 */
class LeadEditActivity : BaseActivity() {

    companion object {
        /**
         * Spinner position that the selection listeners ignore. For a list ["X", "Y"], choosing
         * "X" (index 0) leaves the text field unchanged and only choosing "Y" (index 1) writes to
         * it.
         */
        const val NO_SELECTION = 0
    }

    @Inject lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: LeadEditViewModel

    @BindView(R.id.attendeePhotoIV) lateinit var attendeePhotoIV: ImageView

    @BindView(R.id.first_name_et) lateinit var first_name_et: EditText
    @BindView(R.id.last_name_et) lateinit var last_name_et: EditText
    @BindView(R.id.position_et) lateinit var position_et: EditText
    @BindView(R.id.organization_et) lateinit var organization_et: EditText
    @BindView(R.id.organization_website_et) lateinit var organizationWebsite: EditText
    @BindView(R.id.city_et) lateinit var city_et: EditText
    @BindView(R.id.country_et) lateinit var country_et: EditText
    @BindView(R.id.state_et) lateinit var state_et: EditText
    @BindView(R.id.state_spinner) lateinit var stateSpinner: Spinner
    @BindView(R.id.state_hider_view) lateinit var stateHider: View
    @BindView(R.id.country_spinner) lateinit var countrySpinner: Spinner
    @BindView(R.id.cell_phone_et) lateinit var cell_phone_et: EditText
    @BindView(R.id.office_phone_et) lateinit var office_phone_et: EditText
    @BindView(R.id.email_et) lateinit var email_et: EditText
    @BindView(R.id.twitter_et) lateinit var twitter: EditText
    @BindView(R.id.linkedin_et) lateinit var linkedIn: EditText
    @BindView(R.id.bio_et) lateinit var bio: EditText
    private val bio_et: EditText get() = bio
    @BindView(R.id.btnSave) lateinit var btnSave: View

    @BindView(R.id.loading) lateinit var loading: LinearLayout
    @BindViews(R.id.contact_details_txt,
        R.id.personal_details_txt,
        R.id.organization_details_txt,
        R.id.location_details_txt,
        R.id.social_details_txt,
        R.id.bio_details_txt) lateinit var details: List<@JvmSuppressWildcards TextView>

    @BindViews(R.id.personal_details_iv,
        R.id.organization_details_iv,
        R.id.bio_details_iv,
        R.id.social_media_details_iv,
        R.id.location_details_iv,
        R.id.contact_details_iv) lateinit var icons: List<@JvmSuppressWildcards ImageView>

    lateinit var lead: Lead
    /**
     * This is the same list given to the country spinner adapter. The selection listener indexes
     * it by spinner position, so it must be replaced together with the adapter, as
     * handleLeadLoaded does.
     */
    var countries: List<String> = ArrayList()
        private set
    /**
     * Same list as the state spinner adapter, replaced with it in handleStatesLoaded so that
     * spinner positions index it correctly.
     */
    var states: List<String> = ArrayList()
        private set
    /**
     * Each listener is built with the base profile URL of its network and attached to the twitter
     * and linkedIn fields in onCreate.
     */
    private val twitterFocusListener = UrlPrefixFocusListener("https://twitter.com/")
    private val linkedInFocusListener = UrlPrefixFocusListener("https://www.linkedin.com/in/")

    /**
     * Photo state being edited: "1" after the delete option, "0" after a new photo is picked or
     * cropped, otherwise the loaded lead's own value. It is copied into the lead on Save and
     * compared with lead.photoDeleteFlag to decide whether Save shows.
     */
    private var photoDeleteFlag: String? = "0"
    /**
     * URI of the photo currently chosen, null after the delete option; Save writes it into
     * lead.photoURL.
     */
    private var photoUrl: String? = null

    /**
     * Resource URI for the placeholder image, built from the drawable id and passed to
     * ImageDisplayer like any other photo URI.
     */
    private var defaultPhotoUri: String = "drawable://${R.drawable.default_photo}"

    override fun setupScreen() {
    }

    private val stateSelectedListener =  object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

            if (pos != NO_SELECTION) {
                val text = states[pos]
                state_et.setText(text)
            }
        }

        override fun onNothingSelected(arg0: AdapterView<*>?) {

        }
    }
    /**
     * Choosing a country writes it to the field and requests its states, which makes
     * handleStatesLoaded rebuild the state spinner. The lead's saved state survives only if the
     * new list contains it.
     */
    private val countrySelectedListener =  object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

            if (pos != NO_SELECTION) {
                val text = countries[pos]
                country_et.setText(text)
                loadStates(text)
            }
        }

        override fun onNothingSelected(arg0: AdapterView<*>?) {

        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {

        // Injection runs before super.onCreate so viewModelFactory is set before the view model is
        // created below.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_edit)
        // Views must be bound before configureViewModel, because the observers write straight into
        // them.
        ButterKnife.bind(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(LeadEditViewModel::class.java)
        configureViewModel()
        // The caller supplies the account under "LeadAccountID", the same key handleSaveResult
        // uses for the result extra. A missing extra yields null, which is passed on unchanged.
        val accountId = intent.getStringExtra("LeadAccountID")
        viewModel.getLeadEditScreenData(accountId)

        twitter.onFocusChangeListener = twitterFocusListener
        linkedIn.onFocusChangeListener = linkedInFocusListener
    }

    // obtain a list of state/regions for the selected country
    private fun loadStates(country: String?) {
        viewModel.getStates(country)
    }

    private fun configureViewModel() {
        // Each stream is observed with this activity as lifecycle owner, so results are delivered
        // only while it is active.
        viewModel.screenObservable().observe(this, Observer {
            handleLeadLoaded(this, it)
        })

        viewModel.statesObservable().observe(this, Observer {
            handleStatesLoaded(this, it)
        })

        viewModel.saveObservable().observe(this, Observer {
            handleSaveResult(this, it)
        })
    }

    /**
     * Maps both null and "" to "", so a missing lead field compares equal to an empty text box in
     * updateSaveButtonState.
     */
    private fun emptyIfNull(s: String?) = if (s.isNullOrEmpty()) "" else s

    /**
     * Trimming means trailing spaces alone neither show Save nor get stored in the lead.
     */
    private fun getTrimmedText(t: EditText): String {
        return t.text.toString().trim()
    }

    /** The country field; its placeholder "Select a Country..." is no country. */
    private fun countryText() = getTrimmedText(country_et).takeIf { it != "Select a Country..." }.orEmpty()

    /**
     * Copies every field into the loaded lead in place before calling updateLead. fulln and fulln2
     * are derived: fn "A" and ln "B" give "A B" and "B, A", and two empty names give " " and ", ".
     */
    @OnClick(R.id.btnSave)
    fun onSaveBtnClick() {
        lead.photoURL = photoUrl
        lead.fn = getTrimmedText(first_name_et)
        lead.ln = getTrimmedText(last_name_et)
        lead.fulln = "${lead.fn} ${lead.ln}"
        lead.fulln2 = "${lead.ln}, ${lead.fn}"
        lead.pos = getTrimmedText(position_et)
        lead.org = getTrimmedText(organization_et)
        lead.web = getTrimmedText(organizationWebsite)
        lead.city = getTrimmedText(city_et)
        lead.state = getTrimmedText(state_et)
        // countryText turns the placeholder into an empty country, so "Select a Country..." is
        // never stored.
        lead.country = countryText()
        lead.cell = getTrimmedText(cell_phone_et)
        lead.office = getTrimmedText(office_phone_et)
        lead.email = getTrimmedText(email_et)
        lead.twitter = getTrimmedText(twitter)
        lead.lin = getTrimmedText(linkedIn)
        lead.bio = getTrimmedText(bio_et)
        lead.photoDeleteFlag = photoDeleteFlag

        viewModel.updateLead(lead)
    }

    override fun showLoading() {

        // Views are touched only while the activity is neither finishing nor destroyed.
        if (!isDestroyed && !isFinishing) {
            loading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {

        if (!isDestroyed && !isFinishing) {
            loading.visibility = View.INVISIBLE
        }
    }

    @OnClick(R.id.btnCancel)
    fun onCancelBtnClick() {
        finish()
    }

    /**
     * Re-requests states for whatever the country field holds, including the placeholder text.
     */
    @OnClick(R.id.state_et)
    fun onStateFieldClick(view: View) {
        val country = country_et.text.toString()
        loadStates(country)
    }

    /**
     * LOADING shows the overlay and ERROR hides it and reports the message. On SUCCESS the
     * activity always returns RESULT_OK with the lead's accountID and finishes. The profile data
     * is sent to the server only when the Boolean is true.
     */
    private fun handleSaveResult(activity: LeadEditActivity, result: Result<Boolean>) {
        when (result.status()) {
            Result.Status.LOADING -> activity.showLoading()
            Result.Status.ERROR -> {
                activity.hideLoading()
                val error = result.error()
                AppUtils.showError(activity, error?.message)
            }
            Result.Status.SUCCESS -> {
                activity.hideLoading()
                val success = result.success()
                // success() must be non-null on SUCCESS; a null throws here.
                if (success!!) {
                    activity.viewModel.sendLeadProfileDataToServer(activity.lead)
                }

                val data = Intent()
                data.putExtra("LeadAccountID", activity.lead.accountID)
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
        }
    }

    private fun handleLeadLoaded(activity: LeadEditActivity, result: Result<LeadScreenData>) {
        when (result.status()) {
            Result.Status.LOADING -> {
                activity.showLoading()
            }
            Result.Status.ERROR -> {
                activity.hideLoading()
                val error = result.error()
                activity.showAlert("Alert", error?.message)
            }
            Result.Status.SUCCESS -> {
                activity.hideLoading()
                val leadScreenData = result.success()!!
                val lead = leadScreenData.lead
                // Assigned first, because showDefaultPhoto and the text watchers below call
                // updateSaveButtonState, which reads lead.
                activity.lead = lead
                // color the header with the configured navigation colors
                val info = leadScreenData.configInfo
                val header = activity.findViewById<RelativeLayout>(R.id.header)

                // Only direct children of the header are coloured: TextViews get navFgColor as
                // text colour and ImageViews get it as a drawable tint. Other view types are left
                // as they are.
                for (i in 0 until header.childCount) {
                    val child = header.getChildAt(i)

                    if (child is TextView) {
                        // navFgColor and navBgColor must be colour strings that Color.parseColor
                        // accepts, such as "#1A2B3C". Anything else throws
                        // IllegalArgumentException. The header background and the icon and detail
                        // tinting below check navBgColor for text first.
                        child.setTextColor(Color.parseColor(info.navFgColor))
                    } else if (child is ImageView) {
                        child.drawable.setTint(Color.parseColor(info.navFgColor))
                    }
                }
                // The background and the icon and detail colour actions are applied only when
                // navBgColor has text. ViewCollections.run applies the given action to every view
                // in each bound list.
                if (AppUtils.hasText(info.navBgColor)) {
                    val navColor: Int = Color.parseColor(info.navBgColor)
                    header.background = ColorDrawable(navColor)
                    ViewCollections.run(activity.icons, IconColorAction(navColor))
                    ViewCollections.run(activity.details, DetailsColorAction(navColor))
                }

                // get the photo url used for this account
                // prepopulate the photo section
                activity.photoUrl = activity.lead.photoURL
                activity.photoDeleteFlag = activity.lead.photoDeleteFlag
                // A null or empty URL shows the default photo instead. Both paths make the photo
                // clickable to open the photo dialog.
                if (!activity.photoUrl.isNullOrEmpty()) {
                    activity.loadPhoto(activity.photoUrl!!)
                } else {
                    activity.showDefaultPhoto()
                }

                // prepopulate the country spinner
                val countries = leadScreenData.countries
                activity.countries = countries
                val country = activity.lead.country
                val countryAdapter = AttendeeSpinnerAdapter(activity,
                    R.layout.attendee_profile_spinner_textview,
                    countries,
                    0)
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                activity.countrySpinner.adapter = countryAdapter
                // The listener is set after the adapter, and the matching countries list was
                // stored just above, so positions line up.
                activity.countrySpinner.onItemSelectedListener = activity.countrySelectedListener

                // set the Country/Region spinner and load the states for it
                if (AppUtils.hasText(country) && countries.indexOf(country) != -1) {
                    activity.country_et.setText(country)
                    activity.countrySpinner.setSelection(countries.indexOf(country))
                    activity.loadStates(country)
                } else {
                    activity.country_et.setText("Select a Country...")
                    activity.countrySpinner.setSelection(countries.indexOf("Select a Country..."))
                    activity.loadStates("Select a Country...")
                }

                // populate the text fields
                // The state field is not filled here. It is set in handleStatesLoaded once the
                // state list for the country arrives.
                activity.first_name_et.setText(emptyIfNull(lead.fn))
                activity.last_name_et.setText(emptyIfNull(lead.ln))
                activity.position_et.setText(emptyIfNull(lead.pos))
                activity.organization_et.setText(emptyIfNull(lead.org))
                activity.organizationWebsite.setText(emptyIfNull(lead.web))
                activity.city_et.setText(emptyIfNull(lead.city))
                activity.cell_phone_et.setText(emptyIfNull(lead.cell))
                activity.office_phone_et.setText(emptyIfNull(lead.office))
                activity.email_et.setText(emptyIfNull(lead.email))
                activity.twitter.setText(emptyIfNull(lead.twitter))
                activity.linkedIn.setText(emptyIfNull(lead.lin))
                activity.bio.setText(emptyIfNull(lead.bio))

                // refresh the Save button when the fields are typed on
                activity.first_name_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.last_name_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.position_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.organization_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.organizationWebsite.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.city_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.state_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.country_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.cell_phone_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.office_phone_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.email_et.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.twitter.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.linkedIn.doAfterTextChanged { activity.updateSaveButtonState() }
                activity.bio.doAfterTextChanged { activity.updateSaveButtonState() }
            }
        }
    }

    /**
     * Every SUCCESS replaces the state list and adapter, whether it came from the initial load, a
     * country choice or a tap on the state field.
     */
    private fun handleStatesLoaded(activity: LeadEditActivity, result: Result<List<String>>) {
        when (result.status()) {
            Result.Status.LOADING -> activity.showLoading()
            Result.Status.ERROR -> {
                activity.hideLoading()
                val error = result.error()
                AppUtils.showError(activity, error?.message)
            }
            Result.Status.SUCCESS -> {
                activity.hideLoading()
                val states = result.success()!!
                timber.log.Timber.d("state list = $states")
                // Hides the cover view over the state spinner once any list has arrived.
                activity.stateHider.visibility = View.GONE
                activity.states = states
                // Reads the lead's saved state rather than the field, so after a country change
                // the original state returns only if the new list contains it.
                val state = lead.state
                // set the attendee profile spinner to display the correct state
                val stateAdapter = AttendeeSpinnerAdapter(activity,
                    R.layout.attendee_profile_spinner_textview,
                    states, 0)
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                activity.stateSpinner.adapter = stateAdapter
                activity.stateSpinner.onItemSelectedListener = activity.stateSelectedListener

                // set the state/region spinner for this country
                if (AppUtils.hasText(state) && states.indexOf(state) != -1) {
                    activity.state_et.setText(state)
                    activity.stateSpinner.setSelection(states.indexOf(state))
                } else {
                    activity.state_et.setText("")
                }
            }
        }
    }

    private fun showPhotoDialog() {
        // Item order matters: onPhotoOptionSelected treats index 0 as delete and any other index
        // as a new photo. The delete label is wrapped in an HTML font tag so it shows in red.
        val items = arrayOf<CharSequence>(Html.fromHtml("<font color='#ff0000'>" + getString(R.string.delete_current_photo) + "</font>"),
            getString(R.string.new_photo))

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_photo_dialog_title))
        builder.setItems(items) { dialog, item -> onPhotoOptionSelected(this, dialog, item) }
        builder.show()
    }

    private fun onPhotoOptionSelected(activity: LeadEditActivity, dialog: DialogInterface, which: Int) {
        if (which == 0) {
            // delete existing photo
            activity.photoDeleteFlag = "1"
            // Clearing photoUrl along with flag "1" makes updateSaveButtonState see a change
            // whenever the lead had a photo URL.
            activity.photoUrl = null

            activity.showDefaultPhoto()

        } else {
            // start the image crop activity for a new photo
            val options = CropImageOptions()
            options.guidelines = CropImageView.Guidelines.ON
            options.fixAspectRatio = true; options.aspectRatioX = 1; options.aspectRatioY = 1
            // Crops to a fixed 1:1 square with guidelines. Request code 203 is the one
            // onActivityResult matches for crop results.
            activity.startActivityForResult(CropImageContract().createIntent(activity, CropImageContractOptions(null, options)), 203)
        }
    }

    /**
     * On load failure the default image is shown, but photoUrl is not changed, so Save still
     * stores the URL that failed to load. The click listener is re-set after each load request.
     */
    private fun loadPhoto(url: String) {
        ImageDisplayer.displayWithListener(attendeePhotoIV, url, object : ImageLoadingListener {
            override fun onLoadStarted(s: String, view: View) {
            }

            override fun onLoadFailed(s: String, view: View, failReason: FailReason) {
                showDefaultPhoto()
            }

            override fun onLoadComplete(s: String, view: View, bitmap: Bitmap) {
            }

            override fun onLoadCancelled(s: String, view: View) {
            }
        })
        attendeePhotoIV.setOnClickListener { showPhotoDialog() }
    }

    private fun showDefaultPhoto() {
        ImageDisplayer.display(attendeePhotoIV, defaultPhotoUri)
        attendeePhotoIV.setOnClickListener { showPhotoDialog() }
        // Also reruns the Save comparison, so this needs lead to be assigned.
        updateSaveButtonState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        // Only RESULT_OK results are handled; anything else leaves the photo state untouched.
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                // cropped image
                203 -> {
                    val cropResult = result?.getParcelableExtra<CropImage.ActivityResult>(CropImage.CROP_IMAGE_EXTRA_RESULT)
                    val resultUri: Uri? = cropResult?.uriContent
                    try {
                        // loadPhoto runs before photoUrl and the flag are set. If it throws
                        // FileNotFoundException, the previous photo state is kept and the error is
                        // only logged.
                        loadPhoto(resultUri.toString())
                        photoUrl = resultUri.toString()
                        photoDeleteFlag = "0"
                    } catch (e: FileNotFoundException) {

                        timber.log.Timber.e(e)
                    } catch (e: NullPointerException) {
                        val transformedPath = FileUtils.getPath(applicationContext, resultUri)
                        loadPhoto("file://$transformedPath")
                        photoUrl = "file://$transformedPath"
                        photoDeleteFlag = "0"
                    }
                }
                // selected image
                5 -> {
                    // Uses the returned intent's data URI, as text, both to display and as the new
                    // photoUrl.
                    loadPhoto(result?.data.toString())
                    photoUrl = result?.data.toString()
                    photoDeleteFlag = "0"
                } else -> { }
            }

            // Runs for any RESULT_OK, including request codes that match neither branch.
            attendeePhotoIV.setOnClickListener { showPhotoDialog() }
            updateSaveButtonState()
        }
    }

    /**
     * Shows Save if any field, the photo URL or the delete flag differs from the loaded lead, and
     * hides it otherwise, so undoing an edit hides Save again. Text is compared trimmed, and null
     * lead fields are compared as "", so a null lead.city with an empty box counts as unchanged.
     * photoURL is compared as is, so null versus "" counts as a change.
     */
    private fun updateSaveButtonState() {
        // if any changes detected, then show the save button
        if (lead.photoURL != photoUrl ||
            emptyIfNull(lead.fn) != getTrimmedText(first_name_et) ||
            emptyIfNull(lead.ln) != getTrimmedText(last_name_et) ||
            emptyIfNull(lead.pos) != getTrimmedText(position_et) ||
            emptyIfNull(lead.org) != getTrimmedText(organization_et) ||
            emptyIfNull(lead.web) != getTrimmedText(organizationWebsite) ||
            emptyIfNull(lead.city) != getTrimmedText(city_et) ||
            emptyIfNull(lead.state) != getTrimmedText(state_et) ||
            emptyIfNull(lead.country) != countryText() ||
            emptyIfNull(lead.cell) != getTrimmedText(cell_phone_et) ||
            emptyIfNull(lead.office) != getTrimmedText(office_phone_et) ||
            emptyIfNull(lead.email) != getTrimmedText(email_et) ||
            emptyIfNull(lead.twitter) != getTrimmedText(twitter) ||
            emptyIfNull(lead.lin) != getTrimmedText(linkedIn) ||
            emptyIfNull(lead.bio) != getTrimmedText(bio_et) ||
            lead.photoDeleteFlag != photoDeleteFlag) {
            btnSave.visibility = View.VISIBLE
        } else {
            btnSave.visibility = View.GONE
        }
    }
}
