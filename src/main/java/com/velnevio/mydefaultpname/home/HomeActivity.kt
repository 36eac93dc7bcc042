package com.velnevio.mydefaultpname.home

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.google.gson.JsonParser
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.actions.AppActions
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner.LeadRetrievalController
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.reporting.ReportingData
import com.velnevio.mydefaultpname.repository.QueryParams
import com.velnevio.mydefaultpname.tiles.ActionRouter
import com.velnevio.mydefaultpname.tiles.WidgetActionHandler
import com.velnevio.mydefaultpname.tiles.WidgetTracker

/**
 * The app's home after the launch: a button for each tile of the saved login event, whose clicks
 * [WidgetActionHandler] handles, and one for lead retrieval when the event offers it. It is the handler's
 * router and tracker.
 */
class HomeActivity : BaseActivity(), ActionRouter, WidgetTracker {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = Conference.getConference(getEventId())?.config ?: ConfigInfo()
        val handler = WidgetActionHandler(this, this, EventScribeApplication.getAccountInfoInstance(), this, config)
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        config.homeScreenWidgets.forEach { widget ->
            buttons.addView(Button(this).apply { text = widget.title; setOnClickListener(handler.createClickListener(widget)) })
        }
        val stored = AppsNavigator(this).query(QueryParams().put("eventID", getEventId()))?.config
        if (stored != null && JsonParser.parseString(stored).asJsonObject.has("leadRetrieval")) {
            buttons.addView(Button(this).apply {
                setText(R.string.lead_retrieval)
                setOnClickListener { LeadRetrievalController(this@HomeActivity).observeViewModel() }
            })
        }
        setContentView(ScrollView(this).apply { addView(buttons) })
    }

    /** Opens the numbered screen of [action], as [AppActions] opens the others. */
    override fun route(activity: Activity, action: Int) = AppActions.openScreen(activity, action, HashMap())

    /** Records the click as a view of the tile. */
    override fun trackClick(widget: HomeScreenWidget) = AppActions.reportViews(ReportingData().apply {
        appEventID = getEventId(); dataId = widget.id.toString(); dataType = "HomeScreenWidget"
    })
}
