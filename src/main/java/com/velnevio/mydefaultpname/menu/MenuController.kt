package com.velnevio.mydefaultpname.menu

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.images.ImageLoader
import com.velnevio.mydefaultpname.menu.items.MenuBuilder

/**
 * A screen's icon menu: the button codes of the menu JSON (a JSON list), less those missing from
 * the buttons when they are given, each shown by the item the menu builder makes for it.
 */
class MenuController private constructor(private val config: MenuConfigBuilder) {
    fun show() {
        val context = config.context!!
        val icons = config.iconLayout!!
        icons.removeAllViews()
        val codes = config.menuJson?.let { Gson().fromJson(it, Array<String>::class.java) }.orEmpty()
        codes.filter { config.buttons?.contains(it) ?: true }.mapNotNull { config.menuBuilder?.build(it) }.forEach { item ->
            icons.addView(TextView(context).apply {
                text = item.getTitle(context)
                setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
                setOnClickListener(item.createClickListener())
            })
        }
        runCatching { config.backgroundView?.setBackgroundColor(Color.parseColor(config.eventData?.config?.navBgColor)) }
        config.menuLayout?.visibility = View.VISIBLE
    }

    class MenuConfigBuilder {
        internal var context: Context? = null
        internal var imageLoader: ImageLoader? = null
        internal var eventData: Conference? = null
        internal var menuJson: String? = null
        internal var backgroundView: ImageView? = null
        internal var menuLayout: RelativeLayout? = null
        internal var iconLayout: LinearLayout? = null
        internal var menuBuilder: MenuBuilder.Builder? = null
        internal var buttons: List<String>? = null

        fun setContext(context: Context) = apply { this.context = context }
        fun setImageLoader(imageLoader: ImageLoader?) = apply { this.imageLoader = imageLoader }
        fun setEventData(eventData: Conference?) = apply { this.eventData = eventData }
        fun setMenuJson(menuJson: String?) = apply { this.menuJson = menuJson }
        fun setBackgroundView(view: ImageView?) = apply { backgroundView = view }
        fun setMenuLayout(layout: RelativeLayout?) = apply { menuLayout = layout }
        fun setIconLayout(layout: LinearLayout?) = apply { iconLayout = layout }
        fun setMenuBuilder(builder: MenuBuilder.Builder?) = apply { menuBuilder = builder }
        fun setButtons(buttons: List<String>?) = apply { this.buttons = buttons }
        fun build() = MenuController(this)
    }
}
