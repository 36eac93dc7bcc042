/*
 * Shows a lead's action tags in a grid, lets the user toggle several of them, and saves the
 * combined tag list for the lead account passed in the "LeadAccountID" extra. onCreate tints the
 * header with the config colours, registers observers on the view model's tagsResult and
 * updateResult, and then requests the lead's tags. When the tags arrive, a LeadActionsAdapter is
 * built, and its tagClicks stream feeds selectedTagIds, which controls whether the save button
 * shows. Saving merges the selection into the current tag string. On success, the screen returns
 * the account id to the caller with RESULT_OK and closes.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.ActionSpanSizeLookup
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.core.presentation.viewmodel.factory.ViewModelFactory

import dagger.android.AndroidInjection
import io.reactivex.rxjava3.disposables.Disposable

import javax.inject.Inject

class LeadActionsActivity: BaseActivity() {

    companion object {
        internal const val DEFAULT_CODE = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @BindView(R.id.loading)
    lateinit var loading: LinearLayout
    @BindView(R.id.btnSave)
    lateinit var saveButton: TextView
    @BindView(R.id.tagsRecyclerView)
    lateinit var tagsRecyclerView: RecyclerView

    private lateinit var viewModel: LeadActionsViewModel
    /**
     * Keeps the subscription to the adapter's tagClicks that is made when the tags are loaded.
     */
    private var tagsSubscription: Disposable? = null
    /**
     * Comma-separated tag ids last received from tagsResult. It stays empty until that load
     * succeeds, and the save handler picks its merge path based on it.
     */
    private var leadTags = ""
    /**
     * Tag ids the user has toggled on this screen. Each id is present at most once, because a
     * click either removes it or adds it.
     */
    private val selectedTagIds : ArrayList<Int> = arrayListOf()

    @OnClick(R.id.back_icon)
    fun closeScreen() {
        finish()
    }

    override fun hideLoading() {
        // Observers can fire after finish(), as the update SUCCESS branch calls hideLoading right
        // after it, so the views are left alone once the activity is going away.
        if (!isDestroyed && !isFinishing) {
            loading.visibility = View.INVISIBLE
        }
    }

    override fun showLoading() {
        if (!isDestroyed && !isFinishing) {
            loading.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that viewModelFactory is set before anything
        // uses it. ButterKnife.bind must follow setContentView so that the bound views exist.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_profile_actions)
        ButterKnife.bind(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(LeadActionsViewModel::class.java)
        val configInfo = configInfo()
        val topLayout = findViewById<ConstraintLayout>(R.id.header)
        val layoutCount = topLayout.childCount
        // Only the direct children of the header are tinted. Color.parseColor throws
        // IllegalArgumentException if a config colour string cannot be parsed.
        for (i in 0 until layoutCount) {
            val childView = topLayout.getChildAt(i)
            if (childView is TextView) {
                childView.setTextColor(Color.parseColor(configInfo.navFgColor))
            } else if (childView is ImageView) {
                childView.drawable.setTint(Color.parseColor(configInfo.navFgColor))
            }
        }
        topLayout.background = ColorDrawable(Color.parseColor(configInfo.navBgColor))
        saveButton.setOnClickListener {
            // With no selection the click does nothing, although the button is only shown while
            // the selection is non-empty.
            if (selectedTagIds.isNotEmpty()) {
                val leadAccountId = intent.getStringExtra("LeadAccountID")
                if (leadTags.isNotEmpty()) {
                    // Selected ids that are already tagged are removed, the others are added
                    val leadTagList = if (leadTags.contains(","))
                        leadTags.replace(" ", "").split(",") as ArrayList<String>
                      else
                        ArrayList<String>().apply {add(leadTags) }
                    selectedTagIds.forEach {
                        if (leadTagList.contains(it.toString())) {
                            leadTagList.remove(it.toString())
                        } else {
                            leadTagList.add(it.toString())
                        }
                    }
                    val formattedTagString = TextUtils.join(",", leadTagList)
                    viewModel.updateActionTags(leadAccountId!!, formattedTagString)
                } else {
                    // There are no existing tags, so the selection is sent as it is; for example,
                    // [4, 9] becomes "4,9".
                    val formattedTagString = TextUtils.join(",", selectedTagIds)
                    viewModel.updateActionTags(leadAccountId!!, formattedTagString)
                }
            }
        }
        // LOADING shows the spinner. ERROR only hides it and keeps the screen open, so the user
        // can press save again.
        viewModel.updateResult.observe(this) { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    val leadAccountId = intent.getStringExtra("LeadAccountID").toString()
                    val resultIntent = Intent().apply { putExtra("LeadAccountID", leadAccountId) }
                    // The caller receives the same account id back in the result intent.
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                    hideLoading()
                }
                Result.Status.ERROR -> hideLoading()
                Result.Status.LOADING -> showLoading()
            }
        }
        viewModel.tagsResult.observe(this) { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    result.data?.let {
                        leadTags = it
                        val adapter = LeadActionsAdapter()
                        // setTags receives the raw tag string. A result of -1 starts the delayed
                        // close below, and the grid is still set up in the meantime.
                        val selectedPosition = adapter.setTags(it, false)
                        if (selectedPosition == -1) {
                            // Leave the screen after a short delay when there is nothing to show
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                finish()
                            }, 3000)
                        }
                        adapter.setMultiSelect(true)
                        adapter.setTextColor(resources.getColor(R.color.black, null))
                        // Each emitted tag id toggles its membership in selectedTagIds, alongside
                        // the adapter's own string set that TagClickListener updates.
                        tagsSubscription = adapter.tagClicks.subscribe{ tagId ->
                            if (selectedTagIds.contains(tagId)) {
                                selectedTagIds.remove(tagId)
                            } else {
                                selectedTagIds.add(tagId)
                            }
                            if (selectedTagIds.isNotEmpty()) {
                                saveButton.visibility = View.VISIBLE
                            } else {
                                saveButton.visibility = View.GONE
                            }
                        }

                        // Each row has 100 spans, and ActionSpanSizeLookup decides how many of them
                        // each tag takes.
                        val layoutManager = GridLayoutManager(this, 100)
                        layoutManager.spanSizeLookup = ActionSpanSizeLookup(adapter)
                        tagsRecyclerView.setHasFixedSize(true)
                        tagsRecyclerView.layoutManager = layoutManager
                        tagsRecyclerView.adapter = adapter
                    }
                    hideLoading()
                }
                Result.Status.ERROR -> hideLoading()
                Result.Status.LOADING -> showLoading()
            }
        }
        // Tags are requested only after both observers are registered. Without the extra, nothing
        // is loaded.
        val leadAccountId = intent.getStringExtra("LeadAccountID")
        leadAccountId?.let {
            viewModel.getLeadTags(it)
        }
    }

    override fun initViews() {}
}
