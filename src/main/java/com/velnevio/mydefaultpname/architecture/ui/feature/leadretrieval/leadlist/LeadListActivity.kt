/*
 * Shows a searchable list of leads with category radio buttons in the toolbar, section headers, a
 * side letter index, and a tap-through to each lead's profile. onCreate ties four LiveData results
 * of LeadListViewModel to the companion handlers and then requests the list data. The first
 * successful list result builds the adapter, header decoration, search watcher, click subscription
 * and toolbar. Later filter and group results only swap adapter data and headers through
 * refreshLeadList. The handlers share leads, selectedCategory, searchQuery, searchActive,
 * previousQuery and selectedGroupValue. Returning from a profile fetches that lead again, merges
 * it into leads and filters the list again.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.analytics.tracking.ScreenTracker
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadListData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.LeadProfileActivity
import com.velnevio.mydefaultpname.banners.BannerBuilder
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory
import com.velnevio.mydefaultpname.navigation.toolbar.ToolbarBuilder
import com.velnevio.mydefaultpname.recycler.IndexItem
import com.velnevio.mydefaultpname.recycler.SectionHeaderDecoration
import com.velnevio.mydefaultpname.utils.ui.ViewUtils
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import javax.inject.Inject

/**
 * Implements OnCheckedChangeListener because handleCategoriesResult hands this activity to the
 * toolbar as the listener for its category radio buttons.
 */
class LeadListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.loading)
    lateinit var loading: LinearLayout

    @BindView(R.id.search_box)
    lateinit var edtSearch: EditText

    @BindView(R.id.lead_list)
    lateinit var leadListView: RecyclerView

    @BindView(R.id.sideIndex)
    lateinit var sideIndex: LinearLayout

    @BindView(R.id.sideIndexHolder)
    lateinit var sideIndexHolder: View

    @BindView(R.id.tvSizerHeight)
    lateinit var tvSizer: View

    @BindView(R.id.tvSizerWidth)
    lateinit var tvSizerWidth: View

    private val textColor: Int = Color.WHITE
    private val backgroundColor: Int = Color.BLACK
    /**
     * Full lead list from the first list result; every filter call runs over it, and
     * handleLeadUpdateResult changes its entries in place.
     */
    var leads: List<Lead> = ArrayList()
        private set

    /**
     * Keyed by the radio button tag as a string; the value under key "0" is the category in which
     * a tap opens a profile directly.
     */
    private var categoryMap: Map<String, String> = HashMap()
    private var categoryName: String = ""
    /**
     * Value taken from categoryMap; every call into the view model forces it non-null with !!.
     */
    internal var selectedCategory: String? = null
    /**
     * Search text saved when a group view is entered, put back into the search box by
     * onBackPressed.
     */
    private var previousQuery: String? = ""
    internal var searchQuery: String = ""
    /**
     * Group value of the tapped lead, kept so a lead update can filter the same group again.
     */
    private var selectedGroupValue: String = ""

    /**
     * Subscription to the adapter's lead clicks, disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Last list delivered by a group filter result.
     */
    var allLeads: List<Lead> = ArrayList()
        private set

    /**
     * True while a group view is shown; set in onLeadSelected and cleared by a category change or
     * back press.
     */
    internal var searchActive: Boolean = false
    private lateinit var recyclerSectionHeaderDecoration: SectionHeaderDecoration

    internal lateinit var viewModel: LeadListViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED.
     */
    private val leadProfileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        fetchLeadFromResult(this, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills viewModelFactory, which ViewModelProvider needs a few lines below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_list)
        // Binds the @BindView fields, so it must follow setContentView.
        ButterKnife.bind(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(LeadListViewModel::class.java)

        // Observers use this activity as owner, so handlers run only while it is started and stop
        // once it is destroyed.
        viewModel.leadListResult.observe(this, Observer { handleCategoriesResult(this, it) })

        viewModel.filterResult.observe(this, Observer { handleInitialLeads(this, it) })

        viewModel.groupLeadsResult.observe(this, Observer { handleGroupLeadsResult(this, it) })

        viewModel.leadResult.observe(this, Observer { handleLeadUpdateResult(this, it) })

        viewModel.getLeadListData()
    }

    override fun setupBanners() {
        trackerId = ScreenTracker.getTrackerId(26, getEventId())
        setBanner(BannerBuilder(getAccountId(), getAppId(), bannerLayout, getBannerType()).build("Home"))
    }

    override fun showProgress() {
        // Results can arrive while the activity is closing, so the loading view is touched only
        // while it is still alive.
        if (!isDestroyed && !isFinishing)
            loading.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        if (!isDestroyed && !isFinishing)
            loading.visibility = View.INVISIBLE
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    @SuppressLint("InflateParams", "ResourceAsColor")
    private fun buildSideIndex(letters: List<IndexItem>) {

        this.sideIndex.removeAllViews()
        // Clears and recolors first, so each rebuild starts empty and an empty letter list leaves
        // a blank index.
        this.sideIndexHolder.background = ColorDrawable(this.backgroundColor)

        // if we have less than 1 lead
        if (letters.size < 1) return

        val height: Int = findViewById<View>(R.id.tvSizerHeight).height

        val totalLetters = letters.size
        // Letters per shown row, from how many sizer-height rows fit in the holder. Example: 26
        // letters, holder 400 px, sizer 20 px → 20 rows fit → step 1.3.
        var step = totalLetters / (sideIndexHolder.height.toDouble() / height.toDouble())

        // When every letter fits, step is held at 1 so no letter is drawn twice.
        if (step < 1) {
            step = 1.toDouble()
        }

        // One listener serves every letter view and gets the full letter list, not just the
        // letters shown.
        val touchListener = SideIndexTouchListener(this, letters)

        var i = 1.toDouble()
        // With step 1.3, i runs 1, 2.3, 3.6, … up to 25.7, giving indexes 0, 1, 2, … 24: 20
        // letters with some skipped.
        while (i <= totalLetters) {
            val letter: String = letters[i.toInt() - 1].letter
            val textView = TextView(this)
            textView.text = letter
            textView.setTextColor(textColor)
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.standard_text_small))
            val tvLayout = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f)
            textView.layoutParams = tvLayout
            textView.setOnTouchListener(touchListener)
            this.sideIndex.addView(textView)
            i += step
        }

        this.sideIndex.gravity = Gravity.CENTER

        val sizerWidth = findViewById<View>(R.id.tvSizerWidth)
        // measure(0, 0) passes UNSPECIFIED for both sizes, giving the sizer's natural width; the
        // holder gets that plus 10 dp.
        sizerWidth.measure(0, 0)

        ViewUtils.setWidth(this.sideIndexHolder,
                sizerWidth.measuredWidth + AppUtils.dpToPx(10f))
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * One-time setup on the first successful list load; later data arrives through
         * handleInitialLeads and handleGroupLeadsResult.
         */
        private fun handleCategoriesResult(activity: LeadListActivity, result: Result<LeadListData>) {

            when (result.status) {
                Result.Status.LOADING -> activity.showProgress()

                Result.Status.ERROR -> {
                    activity.hideProgress()
                    val error = result.error
                    activity.showAlert("Alert", error?.message)
                }

                Result.Status.SUCCESS -> {
                    activity.hideProgress()

                    val data: LeadListData = result.data!!

                    activity.leads = data.leads
                    activity.categoryMap = data.categories
                    activity.selectedCategory = data.selectedCategory

                    val searchTextWatcher = SearchListener(activity)

                    activity.edtSearch.addTextChangedListener(SearchWatcher(activity, searchTextWatcher))

                    // refreshLeadList later casts the RecyclerView adapter back to
                    // LeadListAdapter, so this adapter must be set before any filter result is
                    // shown.
                    val adapter = LeadListAdapter(activity.leads, activity.selectedCategory!!)

                    val layoutManager = LinearLayoutManager(activity)

                    activity.leadListView.setLayoutManager(layoutManager)

                    val headerHeight = activity.resources.getDimensionPixelSize(R.dimen.recycler_header_height)

                    // Sets the lateinit decoration that refreshLeadList reads; a filter result
                    // handled before this point would throw UninitializedPropertyAccessException.
                    activity.recyclerSectionHeaderDecoration = SectionHeaderDecoration(headerHeight, true)

                    activity.recyclerSectionHeaderDecoration.setHeaders(data.headers)

                    activity.leadListView.addItemDecoration(activity.recyclerSectionHeaderDecoration)

                    activity.leadListView.setAdapter(adapter)

                    // Each lead click goes to onLeadSelected; the subscription is kept so
                    // onDestroy can dispose it.
                    activity.disposable = adapter.leadClicks.subscribe { onLeadSelected(activity, adapter, it) }

                    activity.buildSideIndex(data.indexItems)

                    val leadCategoryMap = data.categories

                    val builder = ToolbarBuilder(activity)
                    builder.setHomeScreenVersion(activity.getAppInfo().getHomeScreenVersion())
                    builder.setNavFgColor(activity.getAppInfo().getNavFgColor())
                    builder.setNavBgColor(activity.getAppInfo().getNavBgColor())
                    // Category radio changes come back to onCheckedChanged, which filters the list
                    // again.
                    builder.setOnCheckedChangeListener(activity)
                    builder.setHolder(activity.findViewById(R.id.holder))
                    builder.setSearchLayout(activity.findViewById<View>(R.id.default_search_layout) as ViewGroup)

                    builder.setCategories(leadCategoryMap)
                    builder.setSelectedCategory(activity.selectedCategory)

                    val toolbar = builder.build()
                    toolbar.setup()
                }
            }
        }

        /**
         * Handles the lead fetched again after its profile closes.
         */
        private fun handleLeadUpdateResult(activity: LeadListActivity, result: Result<Lead>) {
            when (result.status) {
                Result.Status.LOADING -> activity.showProgress()

                Result.Status.ERROR -> {
                    activity.hideProgress()
                    val error = result.error
                    activity.showAlert("Alert", error?.message)
                }

                Result.Status.SUCCESS -> {
                    activity.hideProgress()
                    val lead: Lead = result.data!!

                    Timber.d("lead = " + lead)

                    // Finds the list entry with the same account id and copies the fetched lead
                    // into it. If nothing matches, leads stays as it was, but the list is still
                    // filtered again.
                    var i = 0
                    while (i < activity.leads.size) {
                        if (lead.getAccountID()!! == activity.leads[i].getAccountID()) {
                            activity.leads[i].copy(lead)
                            break
                        }
                        i += 1
                    }

                    // Filters again in whichever mode is showing, by search text or by the saved
                    // group value, so the visible list shows the change.
                    if (!activity.searchActive) {
                        activity.viewModel.filterLeads(activity.leads, activity.selectedCategory!!, activity.searchQuery)

                    } else {
                        activity.viewModel.filterLeadsByGroup(activity.leads, activity.selectedCategory!!, activity.selectedGroupValue)
                    }

                }
            }

        }

        /**
         * Filter results only replace the adapter data, headers and side index; the adapter and
         * toolbar stay as they are.
         */
        private fun handleInitialLeads(activity: LeadListActivity, result: Result<LeadListData>) {

            when (result.status) {

                Result.Status.ERROR -> {
                    activity.hideProgress()
                    val error = result.error
                    activity.showAlert("Alert", error?.message)
                }

                Result.Status.LOADING -> activity.showProgress()

                Result.Status.SUCCESS -> {
                    activity.hideProgress()
                    val data: LeadListData = result.data!!
                    activity.refreshLeadList(data.leads, data.headers, data.selectedCategory)
                    activity.buildSideIndex(data.indexItems)
                }
            }
        }

        /**
         * A tap opens the profile when a group view is shown or the selected category is the one
         * under key "0". Any other category enters a group view for the tapped lead's group value.
         */
        private fun onLeadSelected(activity: LeadListActivity, adapter: LeadListAdapter, lead: Lead) {

            if (!activity.searchActive) {

                if (activity.selectedCategory == activity.categoryMap["0"]) {

                    // load profile
                    val accountID = lead.getAccountID()
                    val profileIntent = Intent(activity, LeadProfileActivity::class.java)
                    profileIntent.putExtra("LeadAccountID", accountID)
                    activity.leadProfileLauncher.launch(profileIntent, null)

                } else {
                    // The query is saved before the search box is cleared, so a back press can
                    // restore it.
                    activity.previousQuery = activity.searchQuery
                    activity.categoryName = activity.categoryMap["0"]!!
                    activity.searchActive = true
                    activity.selectedGroupValue = adapter.getGroupValue(lead)
                    activity.edtSearch.getEditableText().clear()
                    activity.viewModel.filterLeadsByGroup(activity.leads, activity.selectedCategory!!, adapter.getGroupValue(lead))
                }
            } else {

                // load profile
                val accountID = lead.getAccountID()
                val profileIntent = Intent(activity, LeadProfileActivity::class.java)
                profileIntent.putExtra("LeadAccountID", accountID)
                activity.leadProfileLauncher.launch(profileIntent, null)
            }

        }

        /**
         * The result code is not checked. A result with no intent gives a null account id, which
         * is still passed to getLead.
         */
        private fun fetchLeadFromResult(activity: LeadListActivity, result: ActivityResult) {

            // try to fetch the lead by account id
            val accountID = result.data?.getStringExtra("LeadAccountID")

            Timber.d("fetching lead with lead Account Id = " + accountID)

            activity.viewModel.getLead(accountID)
        }

        /**
         * Stores the group's leads in allLeads, then shows them the same way as a filter result.
         */
        private fun handleGroupLeadsResult(activity: LeadListActivity, result: Result<LeadListData>) {

            when (result.status) {
                Result.Status.LOADING -> activity.showProgress()

                Result.Status.ERROR -> {
                    activity.hideProgress()
                    val error = result.error
                    activity.showAlert("Alert", error?.message)
                }

                Result.Status.SUCCESS -> {
                    activity.hideProgress()
                    val data: LeadListData = result.data!!
                    activity.allLeads = data.leads
                    activity.refreshLeadList(activity.allLeads, data.headers, data.selectedCategory)
                    activity.buildSideIndex(data.indexItems)
                }
            }
        }

    }

    /**
     * Reuses the adapter and decoration built in handleCategoriesResult, changing only their data.
     */
    private fun refreshLeadList(leadList: List<Lead>, headers: List<SectionHeaderDecoration.Header>, selectedCategory: String?) {
        this.recyclerSectionHeaderDecoration.setHeaders(headers)
        val adapter = this.leadListView.getAdapter() as LeadListAdapter
        adapter.updateLeads(leadList, selectedCategory)
    }

    override fun onDestroy() {
        // Stops click delivery before the activity is torn down.
        this.disposable?.dispose()
        super.onDestroy()
    }

    @SuppressLint("NewApi", "ResourceAsColor")
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The checked button's tag is the categoryMap key. A tag with no entry leaves
        // selectedCategory null, and the !! below then throws.
        val button = group?.findViewById<View>(checkedId) as View
        val tag = button.tag

        this.selectedCategory = this.categoryMap[tag.toString()]

        // A category change always leaves any group view and clears the search text.
        this.searchActive = false
        this.edtSearch.getEditableText().clear()
        this.searchQuery = ""

        this.viewModel.filterLeads(leads, this.selectedCategory!!, this.searchQuery)

        // Jumps to the top, since the old scroll position does not match the new list.
        this.leadListView.scrollToPosition(0)

    }

    override fun onBackPressed() {
        // With exactly one fragment on the back stack, back goes straight to the default handling.
        if (this.supportFragmentManager.backStackEntryCount == 1) {
            super.onBackPressed()
        } else if (this.searchActive) {
            this.searchActive = false

            // Leaves the group view: the search text saved on entering it is put back, the cursor
            // goes to its end, and the list is filtered again by that text.
            this.edtSearch.setText(this.previousQuery)
            this.edtSearch.setSelection(this.edtSearch.length())

            // Filters by the restored text, as if it had just been typed.
            viewModel.filterLeads(leads, this.selectedCategory!!, this.edtSearch.text.toString())

        } else {
            super.onBackPressed()
        }
    }
}
