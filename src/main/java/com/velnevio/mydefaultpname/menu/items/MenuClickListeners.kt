/*
 * Click listeners for secondary-menu buttons. One goes back and one shows the time as a toast. The
 * lead-profile buttons post an event on the default EventBus for the lead profile screen to
 * handle. No listener keeps state, so each class hides its constructor and offers one shared
 * instance through its companion.
 */
package com.velnevio.mydefaultpname.menu.items

import android.app.Activity
import android.text.format.DateFormat
import android.view.View
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.events.EngagementEvent
import com.velnevio.mydefaultpname.events.NotesEditEvent
import com.velnevio.mydefaultpname.events.OpenActionsEvent
import com.velnevio.mydefaultpname.events.OpenEditEvent
import com.velnevio.mydefaultpname.events.OpenQuestionsEvent
import org.greenrobot.eventbus.EventBus
import java.util.Date

/** Goes back from the screen the button is on. */
class BackClickListener private constructor() : View.OnClickListener {
	/**
	 * The button's context must be an Activity for this cast to succeed.
	 */
	override fun onClick(view: View) = (view.context as Activity).onBackPressed()

	companion object {
		val instance = BackClickListener()
	}
}

/** Shows the current time. */
class TimeClickListener private constructor() : View.OnClickListener {
	/**
	 * Formats the current time with the device's locale and its 12- or 24-hour setting.
	 */
	override fun onClick(view: View) = AppUtils.showToast(view.context, DateFormat.getTimeFormat(view.context).format(Date()))

	companion object {
		val instance = TimeClickListener()
	}
}

/** Each lead-profile button posts the event the lead profile screen answers. */
open class PostEventClickListener(private val event: () -> Any) : View.OnClickListener {
	/**
	 * Calls the lambda on every click, so each post carries a new event object.
	 */
	override fun onClick(view: View) = EventBus.getDefault().post(event())
}

class LeadNotesClickListener private constructor() : PostEventClickListener({ NotesEditEvent() }) {
	companion object {
		val instance = LeadNotesClickListener()
	}
}

class LeadProfileClickListener private constructor() : PostEventClickListener({ OpenEditEvent() }) {
	companion object {
		val instance = LeadProfileClickListener()
	}
}

class LeadQuestionsClickListener private constructor() : PostEventClickListener({ OpenQuestionsEvent() }) {
	companion object {
		val instance = LeadQuestionsClickListener()
	}
}

/**
 * The tags button posts OpenActionsEvent.
 */
class LeadTagsClickListener private constructor() : PostEventClickListener({ OpenActionsEvent() }) {
	companion object {
		val instance = LeadTagsClickListener()
	}
}

class LeadEngagementClickListener private constructor() : PostEventClickListener({ EngagementEvent() }) {
	companion object {
		val instance = LeadEngagementClickListener()
	}
}
