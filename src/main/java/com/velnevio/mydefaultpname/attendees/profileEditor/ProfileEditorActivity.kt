package com.velnevio.mydefaultpname.attendees.profileEditor

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.account.AccountStore
import com.velnevio.mydefaultpname.account.AccountSyncer
import com.velnevio.mydefaultpname.actions.AppActions
import com.velnevio.mydefaultpname.adapters.AttendeeSpinnerAdapter
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.appusers.AppUserRepository
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.config.categories.Categories
import com.velnevio.mydefaultpname.config.ribbons.ListItem
import com.velnevio.mydefaultpname.config.ribbons.RibbonConfig
import com.velnevio.mydefaultpname.config.tracks.Tracks
import com.velnevio.mydefaultpname.databinding.ProfileEditorBinding
import com.velnevio.mydefaultpname.popups.PopupMessage
import com.velnevio.mydefaultpname.repository.AppUserStore
import com.velnevio.mydefaultpname.repository.QueryParams
import com.velnevio.mydefaultpname.sync.FileUploader
import com.velnevio.mydefaultpname.sync.PhotoUploader
import com.velnevio.mydefaultpname.sync.SyncManager
import com.velnevio.mydefaultpname.utils.GradientBackground
import com.velnevio.mydefaultpname.utils.IntentUtils
import com.velnevio.mydefaultpname.utils.ui.ViewUtils
import com.google.android.material.card.MaterialCardView
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class ProfileEditorActivity : BaseActivity() {
    // When set, the activity just finishes after the last page instead of opening the next screen.
    private var justFinish = false

    override fun setupNavigation() {
    }

    // View Binding for the activity layout.
    private val binding: ProfileEditorBinding by lazy(LazyThreadSafetyMode.NONE) { ProfileEditorBinding.inflate(layoutInflater) }

    // Data models.
    private lateinit var profileEditorData: ProfileEditorData
    private lateinit var ribbonConfigData: RibbonConfig
    private var categories: Categories? = null
    private var tracks: Tracks? = null

    // UI state variables.
    private var currentPageIndex = 0

    // Placeholder item shown first in each ribbon list.
    private val titleItem = ListItem(-1, "", "title")
    /**
     * Each list starts with the placeholder at index 0, so spinner position 0 means nothing was
     * chosen. The config ribbons are appended after it in onCreate.
     */
    private val funRibbons: MutableList<ListItem> = mutableListOf(titleItem)
    private val professionalRibbons: MutableList<ListItem> = mutableListOf(titleItem)
    private val exclusiveRibbons: MutableList<ListItem> = mutableListOf(titleItem)

    // Selection state.
    private var initialRibbonIds: MutableList<String> = ArrayList()
    internal val selectedRibbons: MutableList<String> = ArrayList()
    private var pendingRibbonIds: MutableList<String> = ArrayList()
    private var selectedTrackIds: MutableList<String> = ArrayList()
    private var selectedCategoryIds: MutableList<String> = ArrayList()

    // UI collections.
    private val spinnerPairs: MutableList<Pair<Spinner, TextView>> = ArrayList()

    // Keys used to persist state between configuration changes.
    private val pageIndexKey = "currentPageIndex"
    private val selectedRibbonsKey = "selectedRibbons"
    private val selectedCategoriesKey = "selectedCategories"
    private val selectedTracksKey = "selectedTracks"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 1) Check if the intent has "justFinish"
        justFinish = intent.getBooleanExtra("justFinish", false)

        // 2) Load Ribbon data from configInfo
        ribbonConfigData = configInfo().ribbonData!!
        funRibbons.addAll(ribbonConfigData.funRibbons)
        professionalRibbons.addAll(ribbonConfigData.professionalRibbons)
        exclusiveRibbons.addAll(ribbonConfigData.exclusiveRibbons)

        // 3) Load other data from configInfo
        profileEditorData = configInfo()?.profileEditorData!!
        categories = configInfo()?.categories
        tracks = configInfo()?.tracks

        // 4) Restore from savedInstanceState if available
        if (savedInstanceState == null) {
            // First time creating. Use current accountDetails data.
            initialRibbonIds = EventScribeApplication.accountDetails().ribbonIDs?.split(",")?.toMutableList() ?: ArrayList()
            selectedCategoryIds = EventScribeApplication.accountDetails().categoryIDs?.split(",")?.toMutableList() ?: ArrayList()
            selectedTrackIds = EventScribeApplication.accountDetails().trackIDs?.split(",")?.toMutableList() ?: ArrayList()
            // The share flags start as the account's own, so a save that skips the privacy page keeps them.
            with(EventScribeApplication.accountDetails()) {
                if (AppUtils.hasText(accountShareCompaniesFlag)) shareCompaniesFlag = accountShareCompaniesFlag!!
                if (AppUtils.hasText(accountShareFlag)) shareFlag = accountShareFlag!!
                if (AppUtils.hasText(accountShareFavFlag)) shareFavFlag = accountShareFavFlag!!
            }
        } else {
            // Restore from the saved bundle.
            initialRibbonIds = savedInstanceState.getString(selectedRibbonsKey)
                ?.split(",")
                ?.toMutableList() ?: ArrayList()

            selectedCategoryIds = savedInstanceState.getString(selectedCategoriesKey)
                ?.split(",")
                ?.toMutableList() ?: ArrayList()

            selectedTrackIds = savedInstanceState.getString(selectedTracksKey)
                ?.split(",")
                ?.toMutableList() ?: ArrayList()
        }
        // An empty id string splits to [""], which is no id.
        listOf(initialRibbonIds, selectedCategoryIds, selectedTrackIds).forEach { ids -> ids.removeAll { it.isEmpty() } }

        // Copy them into selectedRibbons so the spinner has the correct selections.
        selectedRibbons.addAll(initialRibbonIds)

        // Show first page unless there is savedInstanceState and pageIndexKey
        val restoredPageIndex = savedInstanceState?.getInt(pageIndexKey, DEFAULT_PAGE_INDEX) ?: DEFAULT_PAGE_INDEX
        showPage(restoredPageIndex)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Store the current page index
        outState.putInt(pageIndexKey, currentPageIndex)

        // Convert the selected ribbons list to a single, comma-separated string
        outState.putString(selectedRibbonsKey, selectedRibbons.joinToString(","))

        // Do the same for categories/tracks
        outState.putString(selectedCategoriesKey, selectedCategoryIds.joinToString(","))
        outState.putString(selectedTracksKey, selectedTrackIds.joinToString(","))
    }

    override fun onBackPressed() {
        // If on the first page, save & exit.
        if (currentPageIndex == 0) {
            saveProfile()
            AppActions.goHome(this, false)
            finish()
        }
        // Otherwise navigate to the previous section.
        else {
            showPage(currentPageIndex - 1)
        }
    }

    // Saves profile data to the account and attendee, then triggers synchronizations.
    private fun saveProfile() {
        val account = EventScribeApplication.accountDetails()
        val syncManager = SyncManager(applicationContext, eventInfo())
        val photoUploader = PhotoUploader(applicationContext)
        val fileUploader = FileUploader(applicationContext)
        val attendeeRepository: AppUserStore<AppUser, String> = AppUserRepository(this)

        // Update attendee if one exists for this account.
        attendeeRepository.findOne(
            QueryParams().apply {
                put("appEventID", eventInfo().eventId)
                put("accountID", account.accountID)
            }
        )?.also { attendee ->
            attendee.ribbonIDs = selectedRibbons.joinToString(",")
            attendeeRepository.save(attendee)
        }

        val accountRepository: AppUserStore<AccountDetails, Int> = AccountStore(this)
        // Setting isShareProfileEntered makes later privacy spinners read the companion flags
        // instead of the account's own flags.
        account.apply {
            isShareProfileEntered = true
            isShareProfilePosted = true
            accountShareCompaniesFlag = shareCompaniesFlag
            accountShareFlag = shareFlag
            accountShareFavFlag = shareFavFlag
            trackIDs = selectedTrackIds.joinToString(",")
            categoryIDs = selectedCategoryIds.joinToString(",")
            ribbonIDs = selectedRibbons.joinToString(",")
        }
        accountRepository.save(account)

        // The sync runs after the account is saved, so it sends the joined ids and flags set
        // above.
        AccountSyncer(syncManager, photoUploader, fileUploader).sync(account, account.accountSharePhoto, false)
        AppActions.refreshEvent(applicationContext, eventInfo().eventId)
    }

    /**
     * Renders each "subpage" of the section at the given index and wires up the back and next buttons.
     */
    private fun showPage(pageIndex: Int) {
        // The page is rebuilt from scratch, so spinners from the previous page must not take part
        // in the Next validation.
        spinnerPairs.clear()
        currentPageIndex = pageIndex
        // pageIndex must be a valid section index. Back on page 0 exits instead of asking for
        // index -1.
        val section = profileEditorData.sections[currentPageIndex]

        // Apply background, header color, and set the status bar color
        val fullBgColor = AppUtils.parseColor(section.backgroundColor, Color.WHITE)
        binding.pageLayout.background = ColorDrawable(fullBgColor)

        val pagePrimaryColor = AppUtils.parseColor(section.primaryColor, Color.BLACK)
        val pageSecondaryColor = AppUtils.parseColor(section.secondaryColor, Color.WHITE)
        GradientBackground(pageSecondaryColor, pagePrimaryColor).applyTo(binding.headerView)
        window.statusBarColor = pagePrimaryColor

        // Update navigation buttons and labels.
        binding.stepsText.text = getString(R.string.steps_of, currentPageIndex + 2, profileEditorData.sections.size + 1)
        binding.titleText.text = section.title

        // Handle back button clicks.
        binding.backButton.setOnClickListener {
            if (currentPageIndex == 0) {
                saveProfile()
                AppActions.goHome(this, false)
                finish()
            } else {
                showPage(currentPageIndex - 1)
            }
        }

        // For the last page, change the button label to "Finish".
        if (currentPageIndex == profileEditorData.sections.size - 1) {
            binding.nextButton.text = getString(R.string.finish)
        } else {
            binding.nextButton.text = getString(R.string.next)
        }

        binding.nextButton.setOnClickListener {
            var allSpinnersSelected = true
            if (spinnerPairs.isNotEmpty()) {
                for (pair in spinnerPairs) {
                    val spinner = pair.first
                    val label = pair.second
                    // Position 0 is the empty entry added first to every privacy spinner's
                    // options. Only privacy spinners are added to spinnerPairs.
                    if (spinner.selectedItemPosition == 0) {
                        allSpinnersSelected = false
                        label.setTextColor(Color.RED)
                    }
                }
                if (!allSpinnersSelected) {
                    EventBus.getDefault().post(
                        PopupMessage(
                            "Please make selections for items highlighted in red.",
                            2500,
                            configInfo().navBgColor,
                            configInfo().navFgColor
                        )
                    )
                }
            }
            if (allSpinnersSelected) {
                if (currentPageIndex == profileEditorData.sections.size - 1) {
                    saveProfile()
                    // With justFinish set, the activity closes after saving without opening the
                    // profile target.
                    if (!justFinish) {
                        val account = EventScribeApplication.accountDetails()
                        startActivity(IntentUtils.buildIntent(this, account, profileTarget(), false))
                    }
                    finish()
                } else {
                    showPage(currentPageIndex + 1)
                }
            }
        }

        // Display the instruction text if provided.
        if (section.instruction.isNullOrBlank()) {
            ViewUtils.setZeroSize(binding.instruction)
        } else {
            val params = binding.instruction.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            binding.instruction.layoutParams = params
            binding.instruction.setTextColor(AppUtils.parseColor(section.instructionColor, Color.BLACK))
            binding.instruction.text = Html.fromHtml(section.instruction)
        }

        // Copy the current ribbon selections so each ribbon selector can pre-select one of them.
        pendingRibbonIds = ArrayList(selectedRibbons)

        // Clear previous subpages UI.
        binding.container.removeAllViews()

        // Dynamically add subpage UI elements based on the current section data.
        for (subpage in section.subpages) {
            val labelView = layoutInflater.inflate(R.layout.attendee_spinner_label, binding.container, false)
            // Load the subpage icon using Glide.
            Glide.with(this).load(subpage.imageUrl).into(labelView.findViewById<ImageView>(R.id.iV))
            val color = AppUtils.parseColor(subpage.iconColor, Color.BLACK)
            labelView.findViewById<ImageView>(R.id.iV).imageTintList = ColorStateList.valueOf(color)
            labelView.findViewById<TextView>(R.id.tV).text = Html.fromHtml(subpage.labelHtml)
            labelView.findViewById<TextView>(R.id.tV).setTextColor(color)
            binding.container.addView(labelView)

            when (subpage.type) {
                ProfileInputType.ribbon -> {
                    // Determine which ribbon list to use based on subpage.key.
                    val keyLower = subpage.key.lowercase(Locale.ROOT)
                    var ribbons: List<ListItem> = listOf()
                    when {
                        keyLower.contains("fun") -> ribbons = funRibbons
                        keyLower.contains("professional") -> ribbons = professionalRibbons
                        keyLower.contains("exclusive") -> ribbons = exclusiveRibbons
                    }

                    // Create as many ribbon selector widgets as repeatCount.
                    for (i in 1..subpage.repeatCount) {
                        val ribbonSelector = layoutInflater.inflate(R.layout.ribbon_selector, binding.container, false)
                        // When a color fails to parse, the card falls back to transparent rather
                        // than the page colors.
                        val secondaryColor = AppUtils.parseColor(section.secondaryColor, Color.TRANSPARENT)
                        val strokeColor = AppUtils.parseColor(subpage.strokeColor, Color.TRANSPARENT)
                        ribbonSelector.findViewById<MaterialCardView>(R.id.mcv).apply {
                            setCardBackgroundColor(secondaryColor)
                            setStrokeColor(strokeColor)
                            radius = 8.0f
                        }
                        // Set custom icons for arrow and spinner background.
                        ribbonSelector.findViewById<ImageButton>(R.id.btn).background =
                            resources.getDrawable(R.drawable.ic_action_next_item, null)
                        ribbonSelector.findViewById<Spinner>(R.id.sp).background =
                            resources.getDrawable(R.drawable.ic_transparent, null)

                        val spinnerPrompt = getString(R.string.select_data, subpage.dataLabel)

                        // Setup the ribbon spinner adapter.
                        val dataAdapter = RibbonSpinnerAdapter(
                            this,
                            R.layout.ribbion_spinner_item,
                            ribbons.toMutableList(),
                            spinnerPrompt
                        )

                        ribbonSelector.findViewById<Spinner>(R.id.sp).apply {
                            adapter = dataAdapter
                            prompt = spinnerPrompt
                        }

                        // Pre-select the first pending ribbon found in this list; otherwise (or on invalid IDs) the first item.
                        var pendingRibbonIndex = 0
                        // toInt() throws on any id that is not a number. The catch then leaves
                        // pendingRibbonIndex at 0 (the title item) unless a match was already
                        // found.
                        try {
                            // The break right after the removal ends both loops, so the changed
                            // list is never iterated again. Removing the matched id means the next
                            // selector on this page starts from the remaining ids. For example,
                            // pending ["12","7"] with two fun selectors pre-selects 12 in the
                            // first and 7 in the second.
                            outer@ for (pendingRibbon in pendingRibbonIds) {
                                for (ribbon in ribbons.withIndex()) {
                                    if (pendingRibbon.toInt() == ribbon.value.id) {
                                        pendingRibbonIds.remove(pendingRibbon)
                                        pendingRibbonIndex = ribbon.index
                                        break@outer
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            timber.log.Timber.e(e)
                        }
                        ribbonSelector.findViewById<Spinner>(R.id.sp).setSelection(pendingRibbonIndex)

                        // Listen for selection changes.
                        ribbonSelector.findViewById<Spinner>(R.id.sp).onItemSelectedListener =
                            RibbonSelectionListener(
                                ribbons,
                                pendingRibbonIndex,
                                ribbonSelector,
                                section,
                                this
                            )

                        // Listen for touch events to recalculate available ribbons, leaving out those chosen by other spinners.
                        ribbonSelector.findViewById<Spinner>(R.id.sp).setOnTouchListener { view, event ->
                            if (event.action == MotionEvent.ACTION_UP) {
                                // Get the currently selected ribbon.
                                val currentRibbonId = ((view as Spinner).selectedItem as ListItem).id
                                val filteredRibbons = ArrayList<ListItem>()

                                // Filter out ribbons already selected by other spinners.
                                for (ribbon in ribbons) {
                                    // A ribbon is offered unless another spinner already holds it.
                                    // The spinner's own current ribbon always stays in the list,
                                    // so the current choice never disappears.
                                    if (!(selectedRibbons.contains(ribbon.id.toString()) && currentRibbonId != ribbon.id)) {
                                        filteredRibbons.add(ribbon)
                                    }
                                }
                                // The adapter was given its own copy of the list, so clearing it
                                // here leaves the shared ribbon list untouched.
                                dataAdapter.clear()
                                dataAdapter.addAll(filteredRibbons)
                                dataAdapter.notifyDataSetChanged()
                                // Positions shift as the list changes, so the current ribbon is selected again.
                                view.setSelection(filteredRibbons.indexOfFirst { it.id == currentRibbonId })
                                // The drop-down opens once, on the filtered list.
                                view.performClick()
                            }
                            // Returning false lets the spinner still handle the touch itself (its own
                            // click finds the drop-down open).
                            false
                        }
                        binding.container.addView(ribbonSelector)
                    }
                }

                ProfileInputType.category -> {
                    val keyLower = subpage.key.lowercase(Locale.ROOT)
                    var selectedList: MutableList<String> = ArrayList()
                    var dataList: List<Triple<Int, String, Boolean>>? = null

                    if (keyLower.contains("categories")) {
                        // selectedList points at the same list object as selectedCategoryIds.
                        // Checkbox changes therefore land directly in the list that saveProfile
                        // joins and that onSaveInstanceState stores.
                        selectedList = selectedCategoryIds
                        // Build a list of Triples (id, name, isChecked).
                        dataList = categories?.filter { it.flag == 1 }?.map {
                            Triple(it.id, it.name, selectedCategoryIds.contains(it.id.toString()))
                        }
                    } else if (keyLower.contains("tracks")) {
                        selectedList = selectedTrackIds
                        dataList = tracks?.filter { it.flag == 1 }?.map {
                            Triple(it.id, it.name, selectedTrackIds.contains(it.id.toString()))
                        }
                    }

                    // Create a checkbox for each item in dataList.
                    dataList?.forEachIndexed { index, triple ->
                        val checkBox = layoutInflater.inflate(R.layout.attendee_profile_checkbox2, binding.container, false) as CheckBox
                        checkBox.text = triple.second
                        // Tags are numbered per list, so the categories and tracks subpages can
                        // reuse the same tags.
                        checkBox.tag = "category$index"
                        // When toggled, update the selected list for either categories or tracks.
                        checkBox.setOnCheckedChangeListener(
                            CategoryCheckedListener(
                                subpage,
                                selectedList,
                                triple.first,
                                this
                            )
                        )
                        // The listener is attached before isChecked is set, so it is also called
                        // for each box that starts checked.
                        checkBox.isChecked = triple.third
                        binding.container.addView(checkBox)
                    }
                }

                ProfileInputType.privacy -> {
                    // "Privacy" type is for single-select drop-down lists (e.g. share favorites, share info, etc.).
                    val keyName = subpage.key
                    for (i in 1..subpage.repeatCount) {
                        val spinnerLayout = layoutInflater.inflate(R.layout.attendee_spinner_layout2, binding.container, false)
                        val spinner = spinnerLayout.findViewById<Spinner>(R.id.single_select_spinner)
                        val labelTV = spinnerLayout.findViewById<TextView>(R.id.labels)
                        labelTV.text = subpage.dataLabel
                        spinnerPairs.add(spinner to labelTV)
                        val options = subpage.options
                        val spinnerOptions = ArrayList<String>()
                        if (!options.isNullOrEmpty()) {
                            spinnerOptions.add("")
                            for (profOption in options) {
                                spinnerOptions.add(profOption.name)
                            }
                        }
                        spinner.adapter = AttendeeSpinnerAdapter(this, R.layout.spinner_item, spinnerOptions, 0)
                        spinner.selectedItemPosition

                        // Until the profile has been entered, use the flag stored on the account if it has one;
                        // otherwise use the value chosen on this screen.
                        when (keyName) {
                            "shareFavesWithAttendeees" -> when (
                                if (EventScribeApplication.accountDetails().isShareProfileEntered || !AppUtils.hasText(EventScribeApplication.accountDetails().accountShareFavFlag)) {
                                    shareFavFlag
                                } else EventScribeApplication.accountDetails().accountShareFavFlag
                            ) {
                                "" -> spinner.setSelection(0)
                                "1" -> spinner.setSelection(1)
                                else -> spinner.setSelection(2)
                            }

                            "shareInfoWithExhibitors" -> when (
                                if (EventScribeApplication.accountDetails().isShareProfileEntered || !AppUtils.hasText(EventScribeApplication.accountDetails().accountShareCompaniesFlag)) {
                                    shareCompaniesFlag
                                } else EventScribeApplication.accountDetails().accountShareCompaniesFlag
                            ) {
                                "" -> spinner.setSelection(0)
                                "1" -> spinner.setSelection(1)
                                else -> spinner.setSelection(2)
                            }

                            "shareInfoWithAttendees" -> when (
                                if (EventScribeApplication.accountDetails().isShareProfileEntered || !AppUtils.hasText(EventScribeApplication.accountDetails().accountShareFlag)) {
                                    shareFlag
                                } else EventScribeApplication.accountDetails().accountShareFlag
                            ) {
                                "" -> spinner.setSelection(0)
                                "1" -> spinner.setSelection(1)
                                else -> spinner.setSelection(2)
                            }
                        }

                        // Listen for changes so we can update the underlying variable.
                        spinner.onItemSelectedListener = SpinnerSelectionListener(keyName)
                        binding.container.addView(spinnerLayout)

                        // Optional help text below the spinner.
                        val textView = layoutInflater.inflate(R.layout.attendee_profile_textview, binding.container, false) as TextView
                        textView.setTextColor(Color.BLACK)
                        textView.text = subpage.helpText
                        binding.container.addView(textView)
                    }
                }
            }

            // Add a tiny margin after each subpage block.
            val marginView = View(this).apply { layoutParams = LinearLayout.LayoutParams(0, 100) }
            binding.container.addView(marginView)
        }
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 0

        // Values for share flags.
        internal var shareCompaniesFlag = "0"
        internal var shareFlag = "0"
        internal var shareFavFlag = "0"
    }
}
